/*
 * Client-side model of a simple attribute value filter: a key, a service value type, a relation,
 * one field per value type (string, integer, long, boolean, text, static choice, ref key, float),
 * two special keys and a link to an attribute value filter. Every getter first loads the full
 * state through the common caller when the model is still a proxy. Every setter skips equal
 * values, marks the model dirty, records the change in ChangeSet between startChange and
 * finishChange, and then fires a value-changed event with the new and old value. updateByDto
 * overwrites the fields from a full DTO without events. createDto and createProxy go the other way
 * and identify the model by id and version, or by a temporary UUID while it has no id.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.dto.filter.SimpleAttributeValueFilterFullDto;
import de.alrevio.peppergis.dto.filter.SimpleAttributeValueFilterProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.Relation;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The full DTO type feeds updateByDto, checkStaleByDto and createDto, while the proxy DTO type is
 * what createProxy returns.
 */
public class SimpleAttributeValueFilterModelImpl extends
		AbstractModel<SimpleAttributeValueFilterFullDto, SimpleAttributeValueFilterProxyDto> implements
		SimpleAttributeValueFilterModel {

	private String key;

	private AttributeValueType serviceValueType;

	private String stringValue;

	private Integer integerValue;

	private Long longValue;

	private Boolean booleanValue;

	private String textValue;

	private String staticChoiceValue;

	private String refKeyValue;

	private Relation relation;

	/**
	 * Two-way link: the setter also sets this model as the linked filter's simple filter and
	 * clears that reference on a filter it replaces.
	 */
	private AttributeValueFilterModel attributeValueFilter;

	private Double floatValue;

	private SpecialAttributeValueKey specialKey;

	private SpecialAttributeValueKey specialRefKey;

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange, and the constant
	 * itself is the key passed to fireValueChanged.
	 */
	public static enum SimpleAttributeValueFilterModelEnum {

		KEY("key"),

		SERVICE_VALUE_TYPE("serviceValueType"),

		STRING_VALUE("stringValue"),

		INTEGER_VALUE("integerValue"),

		LONG_VALUE("longValue"),

		BOOLEAN_VALUE("booleanValue"),

		TEXT_VALUE("textValue"),

		STATIC_CHOICE_VALUE("staticChoiceValue"),

		REF_KEY_VALUE("refKeyValue"),

		RELATION("relation"),

		ATTRIBUTE_VALUE_FILTER("attributeValueFilter"),

		FLOAT_VALUE("floatValue"),

		SPECIAL_KEY("specialKey"),

		SPECIAL_REF_KEY("specialRefKey");

		private String propertyName;

		private SimpleAttributeValueFilterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * A model built this way has no id, so createDto and createProxy identify it by its temporary
	 * UUID.
	 */
	public SimpleAttributeValueFilterModelImpl() {
		// opens and immediately closes an empty change for this new model
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * The caller passed here is the one the getters use to fetch state while the model is a proxy.
	 */
	public SimpleAttributeValueFilterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Every getter in this class follows this pattern, so reading any property of a proxy triggers
	 * a fetch that fills all fields before the value is returned.
	 */
	@Override()
	public String getKey() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.key;
	}

	@Override()
	public void setKey(String key) {
		setKey(key, true);
	}

	/**
	 * The public setter always passes true. With false, the field still changes and the event
	 * still fires, but the model is not marked dirty and ChangeSet gets no entry. The old value is
	 * read through the getter, so setting a value on a proxy fetches its state first.
	 */
	private void setKey(String key, boolean setDirty) {
		String oldKey = getKey();
		// EqualsBuilder treats two nulls as equal, so setting null on a null key returns here with
		// no dirty flag and no event.
		if (new EqualsBuilder().append(oldKey, key).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The change is opened before the assignment and closed right after it, so ChangeSet
			// sees exactly this one property change.
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.KEY.getPropertyName());
		}
		this.key = key;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the change has been closed and the field already holds the new
		// value.
		fireValueChanged(SimpleAttributeValueFilterModelEnum.KEY, key, oldKey);
	}

	@Override()
	public AttributeValueType getServiceValueType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.serviceValueType;
	}

	@Override()
	public void setServiceValueType(AttributeValueType serviceValueType) {
		setServiceValueType(serviceValueType, true);
	}

	private void setServiceValueType(AttributeValueType serviceValueType, boolean setDirty) {
		AttributeValueType oldServiceValueType = getServiceValueType();
		// The same early return as for the key applies here and in the other value setters: an
		// unchanged value leaves the dirty flag and ChangeSet untouched.
		if (new EqualsBuilder().append(oldServiceValueType, serviceValueType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.SERVICE_VALUE_TYPE.getPropertyName());
		}
		this.serviceValueType = serviceValueType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.SERVICE_VALUE_TYPE, serviceValueType, oldServiceValueType);
	}

	@Override()
	public String getStringValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.stringValue;
	}

	@Override()
	public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}

	private void setStringValue(String stringValue, boolean setDirty) {
		String oldStringValue = getStringValue();
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.STRING_VALUE.getPropertyName());
		}
		this.stringValue = stringValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.STRING_VALUE, stringValue, oldStringValue);
	}

	@Override()
	public Integer getIntegerValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.integerValue;
	}

	@Override()
	public void setIntegerValue(Integer integerValue) {
		setIntegerValue(integerValue, true);
	}

	private void setIntegerValue(Integer integerValue, boolean setDirty) {
		Integer oldIntegerValue = getIntegerValue();
		// Boxed values are compared with equals, so Integer 5 and a new Integer 5 count as equal
		// and nothing happens.
		if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.INTEGER_VALUE.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);
	}

	@Override()
	public Long getLongValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.longValue;
	}

	@Override()
	public void setLongValue(Long longValue) {
		setLongValue(longValue, true);
	}

	private void setLongValue(Long longValue, boolean setDirty) {
		Long oldLongValue = getLongValue();
		if (new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.LONG_VALUE.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.LONG_VALUE, longValue, oldLongValue);
	}

	@Override()
	public Boolean getBooleanValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.booleanValue;
	}

	@Override()
	public void setBooleanValue(Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}

	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
		Boolean oldBooleanValue = getBooleanValue();
		if (new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.BOOLEAN_VALUE.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);
	}

	@Override()
	public String getTextValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.textValue;
	}

	@Override()
	public void setTextValue(String textValue) {
		setTextValue(textValue, true);
	}

	private void setTextValue(String textValue, boolean setDirty) {
		String oldTextValue = getTextValue();
		if (new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.TEXT_VALUE.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.TEXT_VALUE, textValue, oldTextValue);
	}

	@Override()
	public String getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.staticChoiceValue;
	}

	@Override()
	public void setStaticChoiceValue(String staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}

	private void setStaticChoiceValue(String staticChoiceValue, boolean setDirty) {
		String oldStaticChoiceValue = getStaticChoiceValue();
		if (new EqualsBuilder().append(oldStaticChoiceValue, staticChoiceValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue,
				oldStaticChoiceValue);
	}

	@Override()
	public String getRefKeyValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.refKeyValue;
	}

	@Override()
	public void setRefKeyValue(String refKeyValue) {
		setRefKeyValue(refKeyValue, true);
	}

	private void setRefKeyValue(String refKeyValue, boolean setDirty) {
		String oldRefKeyValue = getRefKeyValue();
		if (new EqualsBuilder().append(oldRefKeyValue, refKeyValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.REF_KEY_VALUE.getPropertyName());
		}
		this.refKeyValue = refKeyValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.REF_KEY_VALUE, refKeyValue, oldRefKeyValue);
	}

	@Override()
	public Relation getRelation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.relation;
	}

	@Override()
	public void setRelation(Relation relation) {
		setRelation(relation, true);
	}

	private void setRelation(Relation relation, boolean setDirty) {
		Relation oldRelation = getRelation();
		// An unchanged relation, including null to null, returns here without firing an event.
		if (new EqualsBuilder().append(oldRelation, relation).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.RELATION.getPropertyName());
		}
		this.relation = relation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.RELATION, relation, oldRelation);
	}

	@Override()
	public AttributeValueFilterModel getAttributeValueFilter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.attributeValueFilter;
	}

	@Override()
	public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter) {
		setAttributeValueFilter(attributeValueFilter, true);
	}

	private void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter, boolean setDirty) {
		AttributeValueFilterModel oldAttributeValueFilter = getAttributeValueFilter();
		// Compares by identity rather than equals, so a distinct but equal filter instance still
		// replaces the current one.
		if (oldAttributeValueFilter == attributeValueFilter) {
			return;
		}
		// The old filter's back-reference is cleared before the swap, even when setDirty is false.
		if (oldAttributeValueFilter != null) {
			oldAttributeValueFilter.setSimpleAttriubteValueFilter(null);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.ATTRIBUTE_VALUE_FILTER.getPropertyName());
		}
		this.attributeValueFilter = attributeValueFilter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.ATTRIBUTE_VALUE_FILTER, attributeValueFilter,
				oldAttributeValueFilter);
		// The back-reference is set after the event. Example: moving from filter A to B clears A's
		// link, stores B, fires the event with (B, A) and then points B at this model.
		if (this.attributeValueFilter != null) {
			this.attributeValueFilter.setSimpleAttriubteValueFilter(this);
		}
	}

	@Override()
	public Double getFloatValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.floatValue;
	}

	@Override()
	public void setFloatValue(Double floatValue) {
		setFloatValue(floatValue, true);
	}

	private void setFloatValue(Double floatValue, boolean setDirty) {
		Double oldFloatValue = getFloatValue();
		// EqualsBuilder uses Double.equals here, so NaN set over NaN is a no-op, while 0.0
		// replacing -0.0 counts as a change and fires an event.
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.FLOAT_VALUE.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);
	}

	@Override()
	public SpecialAttributeValueKey getSpecialKey() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.specialKey;
	}

	@Override()
	public void setSpecialKey(SpecialAttributeValueKey specialKey) {
		setSpecialKey(specialKey, true);
	}

	private void setSpecialKey(SpecialAttributeValueKey specialKey, boolean setDirty) {
		SpecialAttributeValueKey oldSpecialKey = getSpecialKey();
		if (new EqualsBuilder().append(oldSpecialKey, specialKey).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.SPECIAL_KEY.getPropertyName());
		}
		this.specialKey = specialKey;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.SPECIAL_KEY, specialKey, oldSpecialKey);
	}

	@Override()
	public SpecialAttributeValueKey getSpecialRefKey() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.specialRefKey;
	}

	@Override()
	public void setSpecialRefKey(SpecialAttributeValueKey specialRefKey) {
		setSpecialRefKey(specialRefKey, true);
	}

	private void setSpecialRefKey(SpecialAttributeValueKey specialRefKey, boolean setDirty) {
		SpecialAttributeValueKey oldSpecialRefKey = getSpecialRefKey();
		if (new EqualsBuilder().append(oldSpecialRefKey, specialRefKey).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SimpleAttributeValueFilterModelEnum.SPECIAL_REF_KEY.getPropertyName());
		}
		this.specialRefKey = specialRefKey;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SimpleAttributeValueFilterModelEnum.SPECIAL_REF_KEY, specialRefKey, oldSpecialRefKey);
	}

	/**
	 * Assigns fields directly instead of calling the setters, so this raises no dirty flag, no
	 * ChangeSet entry, no events and no back-link update on the attribute value filter.
	 */
	@Override()
	protected void updateByDto(SimpleAttributeValueFilterFullDto simpleAttributeValueFilterDto) {
		key = simpleAttributeValueFilterDto.getKey();
		serviceValueType = simpleAttributeValueFilterDto.getServiceValueType();
		stringValue = simpleAttributeValueFilterDto.getStringValue();
		integerValue = simpleAttributeValueFilterDto.getIntegerValue();
		longValue = simpleAttributeValueFilterDto.getLongValue();
		booleanValue = simpleAttributeValueFilterDto.getBooleanValue();
		textValue = simpleAttributeValueFilterDto.getTextValue();
		staticChoiceValue = simpleAttributeValueFilterDto.getStaticChoiceValue();
		refKeyValue = simpleAttributeValueFilterDto.getRefKeyValue();
		relation = simpleAttributeValueFilterDto.getRelation();

		// The model cache turns the nested DTO into the model instance it holds, which is then
		// cast to the filter model interface.
		attributeValueFilter = (AttributeValueFilterModel) getModelCache().getModel(
				simpleAttributeValueFilterDto.getAttributeValueFilter());
		floatValue = simpleAttributeValueFilterDto.getFloatValue();
		specialKey = simpleAttributeValueFilterDto.getSpecialKey();
		specialRefKey = simpleAttributeValueFilterDto.getSpecialRefKey();

	}

	/**
	 * The override is empty, so nothing is updated here for this type.
	 */
	@Override()
	protected void updateMasterRelationsByDto(SimpleAttributeValueFilterFullDto simpleAttributeValueFilterDto) {
	}

	/**
	 * Checks only the linked attribute value filter. It is skipped when the DTO has no filter,
	 * when the filter has no id yet, or when the cache holds no model for that id. A
	 * StaleStateException from the nested check propagates to the caller.
	 */
	@Override
	protected void checkStaleByDto(SimpleAttributeValueFilterFullDto simpleAttributeValueFilterDto)
			throws StaleStateException {
		AttributeValueFilterDto attributeValueFilterDto = simpleAttributeValueFilterDto.getAttributeValueFilter();
		if (attributeValueFilterDto != null && attributeValueFilterDto.getId() != null) {
			AttributeValueFilterModelImpl attributeValueFilterModel = (AttributeValueFilterModelImpl) getModelCache()
					.getModel(AttributeValueFilterModel.class, attributeValueFilterDto.getId());
			if (attributeValueFilterModel != null) {
				attributeValueFilterModel.checkStaleState(attributeValueFilterDto);
			}
		}
	}

	/**
	 * A model without an id gets a DTO keyed by its temporary UUID. Otherwise the DTO carries the
	 * id and version. Values are read through the getters, so a proxy model is fetched before it
	 * is serialized.
	 */
	@Override()
	public SimpleAttributeValueFilterFullDto createDto() {
		Long id = getId();
		SimpleAttributeValueFilterFullDto simpleAttributeValueFilterDto;
		if (id == null) {
			simpleAttributeValueFilterDto = new SimpleAttributeValueFilterFullDto(getTempUUID());
		} else {
			simpleAttributeValueFilterDto = new SimpleAttributeValueFilterFullDto(id, getVersion());
		}
		simpleAttributeValueFilterDto.setKey(this.getKey());
		simpleAttributeValueFilterDto.setServiceValueType(this.getServiceValueType());
		simpleAttributeValueFilterDto.setStringValue(this.getStringValue());
		simpleAttributeValueFilterDto.setIntegerValue(this.getIntegerValue());
		simpleAttributeValueFilterDto.setLongValue(this.getLongValue());
		simpleAttributeValueFilterDto.setBooleanValue(this.getBooleanValue());
		simpleAttributeValueFilterDto.setTextValue(this.getTextValue());
		simpleAttributeValueFilterDto.setStaticChoiceValue(this.getStaticChoiceValue());
		simpleAttributeValueFilterDto.setRefKeyValue(this.getRefKeyValue());
		simpleAttributeValueFilterDto.setRelation(this.getRelation());
		// The nested filter goes out as a proxy DTO carrying only its identity. When there is
		// none, the DTO field is left unset.
		AttributeValueFilterModelImpl attributeValueFilter = (AttributeValueFilterModelImpl) this.getAttributeValueFilter();
		if (attributeValueFilter != null) {
			simpleAttributeValueFilterDto.setAttributeValueFilter(attributeValueFilter.createProxy());
		}
		simpleAttributeValueFilterDto.setFloatValue(this.getFloatValue());
		simpleAttributeValueFilterDto.setSpecialKey(this.getSpecialKey());
		simpleAttributeValueFilterDto.setSpecialRefKey(this.getSpecialRefKey());

		return simpleAttributeValueFilterDto;
	}

	/**
	 * Carries identity only: id and version, or the temporary UUID. It reads no property getters,
	 * so building it never fetches a proxy.
	 */
	@Override()
	public SimpleAttributeValueFilterProxyDto createProxy() {
		Long id = getId();
		SimpleAttributeValueFilterProxyDto simpleAttributeValueFilterDto;
		if (id == null) {
			simpleAttributeValueFilterDto = new SimpleAttributeValueFilterProxyDto(getTempUUID());
		} else {
			simpleAttributeValueFilterDto = new SimpleAttributeValueFilterProxyDto(id, getVersion());
		}

		return simpleAttributeValueFilterDto;
	}

}
