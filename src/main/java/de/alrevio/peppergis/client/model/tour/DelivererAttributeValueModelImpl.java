/*
 * Client-side model for one deliverer attribute value, which holds one or more typed values
 * (string, number, boolean, text, image or PDF bytes, choices) plus links to its deliverer,
 * descriptor and the users who created or deleted it. Each getter first asks the shared
 * CommonCaller to fetch data while the instance is still a proxy, then returns the field. Each
 * public setter routes through a private overload that skips equal values, marks the model dirty,
 * brackets the assignment in a ChangeSet change, and fires a value-changed event. The server DTO
 * fills fields through updateByDto, and the model is turned back into full or proxy DTOs with
 * createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueFullDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Implements the generic AbstractModel contract with a full DTO for complete data and a proxy DTO
 * that carries only identity.
 */
public class DelivererAttributeValueModelImpl extends AbstractModel<DelivererAttributeValueFullDto, DelivererAttributeValueProxyDto> implements DelivererAttributeValueModel {

	/**
	 * One constant per persistent property, each carrying the bean-style property name used for
	 * ChangeSet entries and fired as the changed property in value-changed events.
	 */
	public static enum DelivererAttributeValueModelEnum {
		STRING_VALUE("stringValue"),
		INTEGER_VALUE("integerValue"),
		LONG_VALUE("longValue"),
		BOOLEAN_VALUE("booleanValue"),
		TEXT_VALUE("textValue"),
		IMAGE_VALUE("imageValue"),
		STATIC_CHOICE_VALUE("staticChoiceValue"),
		MULTIPLE_LIST_CHOICE_VALUES("multipleListChoiceValues"),
		SELECTED_MULTIPLE_LIST_CHOICE_VALUES("selectedMultipleListChoiceValues"),
		DELIVERER("deliverer"),
		DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR("delivererAttributeValueDescriptor"),
		FLOAT_VALUE("floatValue"),
		PDF_VALUE("pdfValue"),
		VALID_FROM("validFrom"),
		USER_CREATE("userCreate"),
		USER_DELETE("userDelete"),
		DATE_DELETE("dateDelete"),
		HISTORY_CHANGE_TYPE("historyChangeType"),
		;
		
		/**
		 * Fixed at construction, so each constant's property name never changes.
		 */
		private String propertyName;

		private DelivererAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Backing fields are read only after a possible fetch in the getters and are written either by
	 * the setters or in bulk by updateByDto.
	 */
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	private byte[] imageValue;
	private DelivererStaticChoiceAttributeValueModel staticChoiceValue;
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private DelivererModel deliverer;
	private DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptor;
	private Double floatValue;
	private byte[] pdfValue;
	private Date validFrom;
	private UserModel userCreate;
	private UserModel userDelete;
	private Date dateDelete;
	private HistoryChangeType historyChangeType;

	/**
	 * Builds a fresh instance with no id or CommonCaller, and records one change for it in
	 * ChangeSet with a null property name rather than a single field.
	 */
	public DelivererAttributeValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds an instance bound to an id and the caller that getters use for fetchModel, so the
	 * instance can load its data on first access.
	 */
	public DelivererAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getStringValue() {
		// While this is still a proxy, only identity is known, so the caller is asked to fetch the
		// rest before the field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stringValue;
	}

	@Override
	public void  setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}

	/**
	 * Reads the old value through the getter, so a proxy is fetched first and the equality check
	 * compares against loaded data rather than an unloaded null.
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
		String oldStringValue = getStringValue();
		// EqualsBuilder compares two nulls as equal, so setting null on a null field does nothing,
		// fires no event and leaves the dirty flag untouched.
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}
		// The dirty flag is set before the ChangeSet bracket opens, and the assignment happens
		// inside the bracket so ChangeSet can attribute it to this property.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.STRING_VALUE.getPropertyName());
		}
		this.stringValue = stringValue;
		// Only a bracket opened above is closed here, keeping startChange and finishChange paired
		// for both values of setDirty.
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified even when setDirty is false, with the new value first and the old
		// value second.
		fireValueChanged(DelivererAttributeValueModelEnum.STRING_VALUE, stringValue, oldStringValue);
	}

	@Override
	public Integer getIntegerValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValue;
	}

	@Override
	public void  setIntegerValue(Integer integerValue) {
		setIntegerValue(integerValue, true);
	}

	private void setIntegerValue(Integer integerValue, boolean setDirty) {
		Integer oldIntegerValue = getIntegerValue();
		// Boxed Integers are compared by value, so setting 5 when 5 is stored returns early even
		// if the two objects differ.
		if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.INTEGER_VALUE.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);
	}

	@Override
	public Long getLongValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValue;
	}

	@Override
	public void  setLongValue(Long longValue) {
		setLongValue(longValue, true);
	}

	private void setLongValue(Long longValue, boolean setDirty) {
		Long oldLongValue = getLongValue();
		if (new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.LONG_VALUE.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.LONG_VALUE, longValue, oldLongValue);
	}

	@Override
	public Boolean getBooleanValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return booleanValue;
	}

	@Override
	public void  setBooleanValue(Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}

	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
		Boolean oldBooleanValue = getBooleanValue();
		if (new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.BOOLEAN_VALUE.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);
	}

	@Override
	public String getTextValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return textValue;
	}

	@Override
	public void  setTextValue(String textValue) {
		setTextValue(textValue, true);
	}

	private void setTextValue(String textValue, boolean setDirty) {
		String oldTextValue = getTextValue();
		if (new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.TEXT_VALUE.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.TEXT_VALUE, textValue, oldTextValue);
	}

	@Override
	public byte[] getImageValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return imageValue;
	}

	@Override
	public void  setImageValue(byte[] imageValue) {
		setImageValue(imageValue, true);
	}

	private void setImageValue(byte[] imageValue, boolean setDirty) {
		byte[] oldImageValue = getImageValue();
		// EqualsBuilder compares arrays element by element, so passing a new byte array with the
		// same bytes, e.g. two arrays holding {1, 2}, counts as equal and changes nothing.
		if (new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.IMAGE_VALUE.getPropertyName());
		}
		// The array reference is stored as given, so later edits to the caller's array also show
		// in this model without any event.
		this.imageValue = imageValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.IMAGE_VALUE, imageValue, oldImageValue);
	}

	@Override
	public DelivererStaticChoiceAttributeValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue;
	}

	@Override
	public void  setStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}

	private void setStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue, boolean setDirty) {
		DelivererStaticChoiceAttributeValueModel oldStaticChoiceValue = getStaticChoiceValue();
		// Model references are compared by identity, not with equals, so a different instance for
		// the same record still counts as a change.
		if (oldStaticChoiceValue == staticChoiceValue) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue, oldStaticChoiceValue);
	}

	@Override
	public String getMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return multipleListChoiceValues;
	}

	@Override
	public void  setMultipleListChoiceValues(String multipleListChoiceValues) {
		setMultipleListChoiceValues(multipleListChoiceValues, true);
	}

	private void setMultipleListChoiceValues(String multipleListChoiceValues, boolean setDirty) {
		String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldMultipleListChoiceValues, multipleListChoiceValues).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES, multipleListChoiceValues, oldMultipleListChoiceValues);
	}

	@Override
	public String getSelectedMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return selectedMultipleListChoiceValues;
	}

	@Override
	public void  setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues, true);
	}

	private void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues, boolean setDirty) {
		String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues, selectedMultipleListChoiceValues).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES, selectedMultipleListChoiceValues, oldSelectedMultipleListChoiceValues);
	}

	@Override
	public DelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	@Override
	public void  setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	/**
	 * Keeps the two-way link with the deliverer: this value leaves the old deliverer's collection
	 * before the field changes and joins the new one after the event.
	 */
	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();
		// The identity check also stops repeated calls with the same deliverer from removing and
		// adding the value again.
		if (oldDeliverer == deliverer) {
			return;
		}
		// Detachment happens before the dirty flag and ChangeSet bracket, so that call runs
		// outside the change recorded for this property.
		if (oldDeliverer != null) {
			oldDeliverer.removeDelivererAttributeValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.DELIVERER, deliverer, oldDeliverer);
		// Reads the field rather than the parameter, which hold the same value here; null means
		// the value is simply detached with no new owner.
		if (this.deliverer != null) {
			this.deliverer.addDelivererAttributeValue(this);
		}
	}

	@Override
	public DelivererAttributeValueDescriptorModel getDelivererAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererAttributeValueDescriptor;
	}

	@Override
	public void  setDelivererAttributeValueDescriptor(DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptor) {
		setDelivererAttributeValueDescriptor(delivererAttributeValueDescriptor, true);
	}

	private void setDelivererAttributeValueDescriptor(DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptor, boolean setDirty) {
		DelivererAttributeValueDescriptorModel oldDelivererAttributeValueDescriptor = getDelivererAttributeValueDescriptor();
		// Identity comparison as for the other references; setting the same descriptor instance is
		// a no-op.
		if (oldDelivererAttributeValueDescriptor == delivererAttributeValueDescriptor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR.getPropertyName());
		}
		this.delivererAttributeValueDescriptor = delivererAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR, delivererAttributeValueDescriptor, oldDelivererAttributeValueDescriptor);
	}

	@Override
	public Double getFloatValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValue;
	}

	@Override
	public void  setFloatValue(Double floatValue) {
		setFloatValue(floatValue, true);
	}

	private void setFloatValue(Double floatValue, boolean setDirty) {
		Double oldFloatValue = getFloatValue();
		// Double values go through EqualsBuilder's object comparison, so two boxed doubles with
		// the same value are equal and the setter returns early.
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.FLOAT_VALUE.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);
	}

	@Override
	public byte[] getPdfValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return pdfValue;
	}

	@Override
	public void  setPdfValue(byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}

	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
		byte[] oldPdfValue = getPdfValue();
		// Same content comparison as for the image bytes, so reassigning an identical PDF array
		// fires no event.
		if (new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.PDF_VALUE.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.PDF_VALUE, pdfValue, oldPdfValue);
	}

	@Override
	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	@Override
	public void  setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	private void setValidFrom(Date validFrom, boolean setDirty) {
		Date oldValidFrom = getValidFrom();
		// Dates are compared with Date.equals, i.e. by their millisecond value, so a new Date for
		// the same instant is ignored.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	@Override
	public UserModel getUserCreate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userCreate;
	}

	@Override
	public void  setUserCreate(UserModel userCreate) {
		setUserCreate(userCreate, true);
	}

	private void setUserCreate(UserModel userCreate, boolean setDirty) {
		UserModel oldUserCreate = getUserCreate();
		// Identity comparison: only a different UserModel instance, or a change to or from null,
		// counts as a change.
		if (oldUserCreate == userCreate) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.USER_CREATE.getPropertyName());
		}
		this.userCreate = userCreate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.USER_CREATE, userCreate, oldUserCreate);
	}

	@Override
	public UserModel getUserDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userDelete;
	}

	@Override
	public void  setUserDelete(UserModel userDelete) {
		setUserDelete(userDelete, true);
	}

	private void setUserDelete(UserModel userDelete, boolean setDirty) {
		UserModel oldUserDelete = getUserDelete();
		if (oldUserDelete == userDelete) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.USER_DELETE.getPropertyName());
		}
		this.userDelete = userDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.USER_DELETE, userDelete, oldUserDelete);
	}

	@Override
	public Date getDateDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dateDelete;
	}

	@Override
	public void  setDateDelete(Date dateDelete) {
		setDateDelete(dateDelete, true);
	}

	private void setDateDelete(Date dateDelete, boolean setDirty) {
		Date oldDateDelete = getDateDelete();
		if (new EqualsBuilder().append(oldDateDelete, dateDelete).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.DATE_DELETE.getPropertyName());
		}
		this.dateDelete = dateDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.DATE_DELETE, dateDelete, oldDateDelete);
	}

	@Override
	public HistoryChangeType getHistoryChangeType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return historyChangeType;
	}

	@Override
	public void  setHistoryChangeType(HistoryChangeType historyChangeType) {
		setHistoryChangeType(historyChangeType, true);
	}

	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		// Enum constants are singletons, so EqualsBuilder here effectively compares by identity.
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererAttributeValueModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererAttributeValueModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}

	/**
	 * Overwrites every field straight from the DTO, bypassing the setters, so no dirty flag,
	 * ChangeSet entry or value-changed event results and the deliverer's collection is not
	 * updated.
	 */
	@Override
	protected void updateByDto(DelivererAttributeValueFullDto delivererAttributeValueDto) {
		// Scalar and byte-array values are taken as the DTO holds them, including nulls.
		stringValue = delivererAttributeValueDto.getStringValue();
		integerValue = delivererAttributeValueDto.getIntegerValue();
		longValue = delivererAttributeValueDto.getLongValue();
		booleanValue = delivererAttributeValueDto.getBooleanValue();
		textValue = delivererAttributeValueDto.getTextValue();
		imageValue = delivererAttributeValueDto.getImageValue();
		// Referenced objects come as DTOs and are turned into models through the model cache, so
		// each reference points at the cache's model for that DTO.
		staticChoiceValue = (DelivererStaticChoiceAttributeValueModel) getModelCache().getModel(delivererAttributeValueDto.getStaticChoiceValue());
		multipleListChoiceValues = delivererAttributeValueDto.getMultipleListChoiceValues();
		selectedMultipleListChoiceValues = delivererAttributeValueDto.getSelectedMultipleListChoiceValues();
		deliverer = (DelivererModel) getModelCache().getModel(delivererAttributeValueDto.getDeliverer());
		delivererAttributeValueDescriptor = (DelivererAttributeValueDescriptorModel) getModelCache().getModel(delivererAttributeValueDto.getDelivererAttributeValueDescriptor());
		floatValue = delivererAttributeValueDto.getFloatValue();
		pdfValue = delivererAttributeValueDto.getPdfValue();
		validFrom = delivererAttributeValueDto.getValidFrom();
		userCreate = (UserModel) getModelCache().getModel(delivererAttributeValueDto.getUserCreate());
		userDelete = (UserModel) getModelCache().getModel(delivererAttributeValueDto.getUserDelete());
		dateDelete = delivererAttributeValueDto.getDateDelete();
		historyChangeType = delivererAttributeValueDto.getHistoryChangeType();
	}

	/**
	 * Empty: no relation of this model needs an extra update from the DTO beyond what updateByDto
	 * already sets.
	 */
	@Override
	protected void updateMasterRelationsByDto(DelivererAttributeValueFullDto delivererAttributeValueDto) {
	}

	/**
	 * Checks for staleness only in the related objects, not in this model's own fields: each
	 * referenced DTO that has an id is checked against its cached model, and StaleStateException
	 * is declared for a failing check.
	 */
	@Override
	protected void checkStaleByDto(DelivererAttributeValueFullDto delivererAttributeValueDto) throws StaleStateException {
		DelivererStaticChoiceAttributeValueDto staticChoiceValueDto = delivererAttributeValueDto.getStaticChoiceValue();
		// A reference with no DTO or with a null id, e.g. an unsaved object, is skipped because it
		// cannot be looked up in the cache.
		if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
			DelivererStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (DelivererStaticChoiceAttributeValueModelImpl) getModelCache().getModel(DelivererStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());
			// Only models already in the cache are checked; a reference the client has never
			// loaded has no local state to be stale.
			if (staticChoiceValueModel != null) {
				// The cache lookup by interface class and id is cast to the implementation class,
				// so the cached object must be that implementation or a ClassCastException
				// follows.
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}
		// Same lookup and check for the owning deliverer.
		DelivererDto delivererDto = delivererAttributeValueDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		// Same lookup and check for the descriptor.
		DelivererAttributeValueDescriptorDto delivererAttributeValueDescriptorDto = delivererAttributeValueDto.getDelivererAttributeValueDescriptor();
		if (delivererAttributeValueDescriptorDto != null && delivererAttributeValueDescriptorDto.getId() != null) {
			DelivererAttributeValueDescriptorModelImpl delivererAttributeValueDescriptorModel = (DelivererAttributeValueDescriptorModelImpl) getModelCache().getModel(DelivererAttributeValueDescriptorModel.class, delivererAttributeValueDescriptorDto.getId());
			if (delivererAttributeValueDescriptorModel != null) {
				delivererAttributeValueDescriptorModel.checkStaleState(delivererAttributeValueDescriptorDto);
			}
		}
		// Both user references are checked independently; they may be the same user and would then
		// be checked twice.
		UserDto userCreateDto = delivererAttributeValueDto.getUserCreate();
		if (userCreateDto != null && userCreateDto.getId() != null) {
			UserModelImpl userCreateModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userCreateDto.getId());
			if (userCreateModel != null) {
				userCreateModel.checkStaleState(userCreateDto);
			}
		}
		UserDto userDeleteDto = delivererAttributeValueDto.getUserDelete();
		if (userDeleteDto != null && userDeleteDto.getId() != null) {
			UserModelImpl userDeleteModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userDeleteDto.getId());
			if (userDeleteModel != null) {
				userDeleteModel.checkStaleState(userDeleteDto);
			}
		}
	}

	/**
	 * Builds a full DTO for sending to the server, reading every value through the getters so a
	 * proxy is fetched before its data is copied.
	 */
	@Override
	public DelivererAttributeValueFullDto createDto() {
		Long id = getId();
		DelivererAttributeValueFullDto delivererAttributeValueDto;
		// An instance with no id yet is identified by its temporary UUID; one with an id also
		// carries its version, e.g. id 42 with version 3.
		if (id == null) {
			delivererAttributeValueDto = new DelivererAttributeValueFullDto(getTempUUID());
		} else {
			delivererAttributeValueDto = new DelivererAttributeValueFullDto(id, getVersion());
		}
		delivererAttributeValueDto.setStringValue(getStringValue());
		delivererAttributeValueDto.setIntegerValue(getIntegerValue());
		delivererAttributeValueDto.setLongValue(getLongValue());
		delivererAttributeValueDto.setBooleanValue(getBooleanValue());
		delivererAttributeValueDto.setTextValue(getTextValue());
		delivererAttributeValueDto.setImageValue(getImageValue());
		// References are sent as proxy DTOs carrying only identity, never as full nested objects,
		// and a null reference leaves the DTO field unset.
		DelivererStaticChoiceAttributeValueModelImpl staticChoiceValue = (DelivererStaticChoiceAttributeValueModelImpl) getStaticChoiceValue();
		if (staticChoiceValue != null) {
			delivererAttributeValueDto.setStaticChoiceValue(staticChoiceValue.createProxy());
		}
		delivererAttributeValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		delivererAttributeValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		// The cast requires the deliverer to be a DelivererModelImpl, since createProxy is called
		// on the implementation.
		DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
		if (deliverer != null) {
			delivererAttributeValueDto.setDeliverer(deliverer.createProxy());
		}
		DelivererAttributeValueDescriptorModelImpl delivererAttributeValueDescriptor = (DelivererAttributeValueDescriptorModelImpl) getDelivererAttributeValueDescriptor();
		if (delivererAttributeValueDescriptor != null) {
			delivererAttributeValueDto.setDelivererAttributeValueDescriptor(delivererAttributeValueDescriptor.createProxy());
		}
		// Remaining scalar values and the byte arrays are copied unchanged, in the same order as
		// in updateByDto.
		delivererAttributeValueDto.setFloatValue(getFloatValue());
		delivererAttributeValueDto.setPdfValue(getPdfValue());
		delivererAttributeValueDto.setValidFrom(getValidFrom());
		// The creating and deleting users are sent as user proxies under the same null rule as the
		// other references.
		UserModelImpl userCreate = (UserModelImpl) getUserCreate();
		if (userCreate != null) {
			delivererAttributeValueDto.setUserCreate(userCreate.createProxy());
		}
		UserModelImpl userDelete = (UserModelImpl) getUserDelete();
		if (userDelete != null) {
			delivererAttributeValueDto.setUserDelete(userDelete.createProxy());
		}
		delivererAttributeValueDto.setDateDelete(getDateDelete());
		delivererAttributeValueDto.setHistoryChangeType(getHistoryChangeType());
		return delivererAttributeValueDto;
	}

	/**
	 * Builds an identity-only DTO with no field data, using the same id-or-temporary-UUID rule as
	 * createDto; other models call it when they send a reference to this value.
	 */
	@Override
	public DelivererAttributeValueProxyDto createProxy() {
		Long id = getId();
		DelivererAttributeValueProxyDto  delivererAttributeValueDto;
		// Without an id the temporary UUID alone identifies the object; with an id the version
		// goes along, e.g. id 42 and version 3.
		if (id == null) {
			delivererAttributeValueDto = new DelivererAttributeValueProxyDto(getTempUUID());
		} else {
			delivererAttributeValueDto = new DelivererAttributeValueProxyDto(id, getVersion());
		}
		return delivererAttributeValueDto;
	}
}
