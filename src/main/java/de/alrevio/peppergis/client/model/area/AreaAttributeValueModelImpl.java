/*
 * Client-side model of one area attribute value. It holds typed value slots (text, numbers, a
 * flag, image and PDF bytes, dates, list-choice strings) and links to a static choice, an area
 * object, a descriptor and the creating and deleting users. Each getter first loads a proxy
 * through commonCaller.fetchModel. Each public setter goes through a private one that skips
 * unchanged values, marks the model dirty, wraps the field write in a ChangeSet start/finish pair
 * and then fires a value-changed event. updateByDto copies a full DTO into the fields, resolving
 * related models through the model cache; createDto and createProxy turn the model back into a
 * full or identity-only DTO.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueFullDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueProxyDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaAttributeValueModelImpl extends
		AbstractModel<AreaAttributeValueFullDto, AreaAttributeValueProxyDto>
		implements AreaAttributeValueModel {
	/**
	 * Names each tracked property. Setters pass the constant to fireValueChanged and its
	 * propertyName string to ChangeSet.startChange, so that string is what the change set records
	 * for the field.
	 */
	public enum AreaAttributeValueModelEnum {
		STRING_VALUE("stringValue"), INTEGER_VALUE("integerValue"), LONG_VALUE(
				"longValue"), BOOLEAN_VALUE("booleanValue"), TEXT_VALUE(
				"textValue"), IMAGE_VALUE("imageValue"), STATIC_CHOICE_VALUE(
				"staticChoiceValue"), MULTIPLE_LIST_CHOICE_VALUES(
				"multipleListChoiceValues"), SELECTED_MULTIPLE_LIST_CHOICE_VALUES(
				"selectedMultipleListChoiceValues"), AREA_OBJECT("areaObject"), AREA_ATTRIBUTE_VALUE_DESCRIPTOR(
				"areaAttributeValueDescriptor"), FLOAT_VALUE("floatValue"), PDF_VALUE(
				"pdfValue"), VALID_FROM("validFrom"), USER_CREATE("userCreate"), USER_DELETE(
				"userDelete"), DATE_DELETE("dateDelete");

		private String propertyName;

		private AreaAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Backing fields are read only through the getters after a possible fetch. They are written by
	 * the setters, with events, or by updateByDto, with no events, dirty flag or ChangeSet
	 * bracketing.
	 */
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	private byte[] imageValue;
	private AreaStaticChoiceAttributeValueModel staticChoiceValue;
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private AreaObjectModel areaObject;
	private AreaAttributeValueDescriptorModel areaAttributeValueDescriptor;
	private Double floatValue;
	private byte[] pdfValue;
	private Date validFrom;
	private UserModel userCreate;
	private UserModel userDelete;
	private Date dateDelete;

	/**
	 * Opens and at once closes a ChangeSet change on this instance with a null property name
	 * instead of a field name; no field is written between the two calls.
	 */
	public AreaAttributeValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Sets no field values itself; reads rely on the isProxy check in each getter and on
	 * commonCaller.fetchModel to fill the fields.
	 */
	public AreaAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getStringValue() {
		// While the model is still a proxy, the fields are loaded before reading, so the value
		// returned comes from fetched data rather than the unset default; every getter in this
		// class follows the same pattern.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.stringValue;
	}

	@Override
	public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}

	/**
	 * Reads the old value through the getter, so a proxy is fetched before comparing. With
	 * setDirty false, the dirty flag and the ChangeSet bracketing are skipped but listeners are
	 * still notified. In this class each private setter is reached only through its public one,
	 * with setDirty true.
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
		String oldStringValue = getStringValue();

		// EqualsBuilder compares with equals and treats two nulls as equal: old "a" and new "a"
		// returns with no event, while old null and new "" counts as a change.
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}

		if (setDirty) {
			// The dirty flag is raised before the change is opened. The single field write sits
			// between startChange and finishChange, so the change set brackets exactly that
			// property.
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaAttributeValueModelEnum.STRING_VALUE
									.getPropertyName());
		}
		this.stringValue = stringValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event fires after the change is closed and carries the new value first, then the old
		// one.
		fireValueChanged(AreaAttributeValueModelEnum.STRING_VALUE, stringValue,
				oldStringValue);
	}

	@Override
	public Integer getIntegerValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.integerValue;
	}

	@Override
	public void setIntegerValue(Integer integerValue) {
		setIntegerValue(integerValue, true);
	}

	private void setIntegerValue(Integer integerValue, boolean setDirty) {
		Integer oldIntegerValue = getIntegerValue();

		// The comparison uses equals, not identity, so two distinct Integer objects both holding
		// 128 count as unchanged and fire nothing.
		if (new EqualsBuilder().append(oldIntegerValue, integerValue)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaAttributeValueModelEnum.INTEGER_VALUE
									.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.INTEGER_VALUE,
				integerValue, oldIntegerValue);
	}

	@Override
	public Long getLongValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.longValue;
	}

	@Override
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
			ChangeSet
					.startChange(this,
							AreaAttributeValueModelEnum.LONG_VALUE
									.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.LONG_VALUE, longValue,
				oldLongValue);
	}

	@Override
	public Boolean getBooleanValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.booleanValue;
	}

	@Override
	public void setBooleanValue(Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}

	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
		Boolean oldBooleanValue = getBooleanValue();

		// Boolean is compared as an object, so null, TRUE and FALSE are three distinct states;
		// replacing null with FALSE fires an event.
		if (new EqualsBuilder().append(oldBooleanValue, booleanValue)
				.isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaAttributeValueModelEnum.BOOLEAN_VALUE
									.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.BOOLEAN_VALUE,
				booleanValue, oldBooleanValue);
	}

	@Override
	public String getTextValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.textValue;
	}

	@Override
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
			ChangeSet.startChange(this,
					AreaAttributeValueModelEnum.TEXT_VALUE.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.TEXT_VALUE, textValue,
				oldTextValue);
	}

	@Override
	public byte[] getImageValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.imageValue;
	}

	@Override
	public void setImageValue(byte[] imageValue) {
		setImageValue(imageValue, true);
	}

	private void setImageValue(byte[] imageValue, boolean setDirty) {
		byte[] oldImageValue = getImageValue();

		// For arrays, EqualsBuilder compares element by element. A new array with the same bytes
		// is a no-op that keeps the old reference. The field stores the caller's array itself, so
		// later writes into that array change the stored value without an event.
		if (new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaAttributeValueModelEnum.IMAGE_VALUE
									.getPropertyName());
		}
		this.imageValue = imageValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.IMAGE_VALUE, imageValue,
				oldImageValue);
	}

	@Override
	public AreaStaticChoiceAttributeValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.staticChoiceValue;
	}

	@Override
	public void setStaticChoiceValue(
			AreaStaticChoiceAttributeValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}

	private void setStaticChoiceValue(
			AreaStaticChoiceAttributeValueModel staticChoiceValue,
			boolean setDirty) {
		AreaStaticChoiceAttributeValueModel oldStaticChoiceValue = getStaticChoiceValue();

		// Compared by identity, not equals: a different instance with equal content is treated as
		// a change and replaces the stored reference.
		if (oldStaticChoiceValue == staticChoiceValue) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							AreaAttributeValueModelEnum.STATIC_CHOICE_VALUE
									.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.STATIC_CHOICE_VALUE,
				staticChoiceValue, oldStaticChoiceValue);
	}

	@Override
	public String getMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.multipleListChoiceValues;
	}

	@Override
	public void setMultipleListChoiceValues(String multipleListChoiceValues) {
		setMultipleListChoiceValues(multipleListChoiceValues, true);
	}

	private void setMultipleListChoiceValues(String multipleListChoiceValues,
			boolean setDirty) {
		// The choices are kept as one string and compared as a whole; this class neither parses
		// nor validates its content.
		String oldMultipleListChoiceValues = getMultipleListChoiceValues();

		if (new EqualsBuilder().append(oldMultipleListChoiceValues,
				multipleListChoiceValues).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES,
				multipleListChoiceValues, oldMultipleListChoiceValues);
	}

	@Override
	public String getSelectedMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.selectedMultipleListChoiceValues;
	}

	@Override
	public void setSelectedMultipleListChoiceValues(
			String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues,
				true);
	}

	private void setSelectedMultipleListChoiceValues(
			String selectedMultipleListChoiceValues, boolean setDirty) {
		String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();

		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues,
				selectedMultipleListChoiceValues).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES,
				selectedMultipleListChoiceValues,
				oldSelectedMultipleListChoiceValues);
	}

	@Override
	public AreaObjectModel getAreaObject() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();

		// Identity check. If addAreaAttributeValue calls back into this setter with the same
		// object, it returns here, because the field already holds that object.
		if (oldAreaObject == areaObject) {
			return;
		}

		// The old area object drops this value before the field changes. Setting null therefore
		// detaches the value from its previous owner and attaches it to none.
		if (oldAreaObject != null) {
			oldAreaObject.removeAreaAttributeValue(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaAttributeValueModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.AREA_OBJECT, areaObject,
				oldAreaObject);
		// The new owner is told only after the field is set and listeners are notified, so it
		// already sees this value pointing at it.
		if (this.areaObject != null) {
			this.areaObject.addAreaAttributeValue(this);
		}
	}

	@Override
	public AreaAttributeValueDescriptorModel getAreaAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.areaAttributeValueDescriptor;
	}

	@Override
	public void setAreaAttributeValueDescriptor(
			AreaAttributeValueDescriptorModel areaAttributeValueDescriptor) {
		setAreaAttributeValueDescriptor(areaAttributeValueDescriptor, true);
	}

	private void setAreaAttributeValueDescriptor(
			AreaAttributeValueDescriptorModel areaAttributeValueDescriptor,
			boolean setDirty) {
		AreaAttributeValueDescriptorModel oldAreaAttributeValueDescriptor = getAreaAttributeValueDescriptor();

		// Identity comparison as for the area object, but no back-reference is kept: the
		// descriptor is not told that it gained or lost this value.
		if (oldAreaAttributeValueDescriptor == areaAttributeValueDescriptor) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaAttributeValueModelEnum.AREA_ATTRIBUTE_VALUE_DESCRIPTOR
									.getPropertyName());
		}
		this.areaAttributeValueDescriptor = areaAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaAttributeValueModelEnum.AREA_ATTRIBUTE_VALUE_DESCRIPTOR,
				areaAttributeValueDescriptor, oldAreaAttributeValueDescriptor);
	}

	@Override
	public Double getFloatValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.floatValue;
	}

	@Override
	public void setFloatValue(Double floatValue) {
		setFloatValue(floatValue, true);
	}

	private void setFloatValue(Double floatValue, boolean setDirty) {
		Double oldFloatValue = getFloatValue();

		// Double.equals decides here, so setting NaN over NaN is a no-op, while setting -0.0 over
		// 0.0 counts as a change and fires an event.
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaAttributeValueModelEnum.FLOAT_VALUE.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.FLOAT_VALUE, floatValue,
				oldFloatValue);
	}

	@Override
	public byte[] getPdfValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.pdfValue;
	}

	@Override
	public void setPdfValue(byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}

	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
		byte[] oldPdfValue = getPdfValue();

		// Same content-based array comparison as the image value: an identical byte copy does not
		// mark the model dirty.
		if (new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaAttributeValueModelEnum.PDF_VALUE.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.PDF_VALUE, pdfValue,
				oldPdfValue);
	}

	@Override
	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.validFrom;
	}

	@Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	private void setValidFrom(Date validFrom, boolean setDirty) {
		Date oldValidFrom = getValidFrom();

		// Date.equals compares the millisecond instants. The stored Date is the caller's object,
		// so mutating it later changes this field silently.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaAttributeValueModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.VALID_FROM, validFrom,
				oldValidFrom);
	}

	@Override
	public UserModel getUserCreate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.userCreate;
	}

	@Override
	public void setUserCreate(UserModel userCreate) {
		setUserCreate(userCreate, true);
	}

	private void setUserCreate(UserModel userCreate, boolean setDirty) {
		UserModel oldUserCreate = getUserCreate();

		// Users are compared by identity, so a different UserModel instance for the same user
		// still counts as a change.
		if (oldUserCreate == userCreate) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaAttributeValueModelEnum.USER_CREATE.getPropertyName());
		}
		this.userCreate = userCreate;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.USER_CREATE, userCreate,
				oldUserCreate);
	}

	@Override
	public UserModel getUserDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.userDelete;
	}

	@Override
	public void setUserDelete(UserModel userDelete) {
		setUserDelete(userDelete, true);
	}

	private void setUserDelete(UserModel userDelete, boolean setDirty) {
		UserModel oldUserDelete = getUserDelete();

		// Same identity rule as the creating user.
		if (oldUserDelete == userDelete) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaAttributeValueModelEnum.USER_DELETE.getPropertyName());
		}
		this.userDelete = userDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.USER_DELETE, userDelete,
				oldUserDelete);
	}

	@Override
	public Date getDateDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.dateDelete;
	}

	@Override
	public void setDateDelete(Date dateDelete) {
		setDateDelete(dateDelete, true);
	}

	private void setDateDelete(Date dateDelete, boolean setDirty) {
		Date oldDateDelete = getDateDelete();

		// Compared with Date.equals like validFrom; null to null is a no-op.
		if (new EqualsBuilder().append(oldDateDelete, dateDelete).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaAttributeValueModelEnum.DATE_DELETE.getPropertyName());
		}
		this.dateDelete = dateDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaAttributeValueModelEnum.DATE_DELETE, dateDelete,
				oldDateDelete);
	}

	/**
	 * Assigns fields directly instead of calling the setters, so loading server data raises no
	 * dirty flag, opens no ChangeSet change and fires no events. Related DTOs become models
	 * through getModelCache().getModel, and each result is cast to the field's interface type.
	 */
	@Override
	protected void updateByDto(AreaAttributeValueFullDto areaAttributeValueDto) {
		this.stringValue = areaAttributeValueDto.getStringValue();

		this.integerValue = areaAttributeValueDto.getIntegerValue();

		this.longValue = areaAttributeValueDto.getLongValue();

		this.booleanValue = areaAttributeValueDto.getBooleanValue();

		this.textValue = areaAttributeValueDto.getTextValue();

		this.imageValue = areaAttributeValueDto.getImageValue();

		this.staticChoiceValue = (AreaStaticChoiceAttributeValueModel) getModelCache()
				.getModel(areaAttributeValueDto.getStaticChoiceValue());

		this.multipleListChoiceValues = areaAttributeValueDto
				.getMultipleListChoiceValues();

		this.selectedMultipleListChoiceValues = areaAttributeValueDto
				.getSelectedMultipleListChoiceValues();

		// Unlike setAreaObject, this assignment neither detaches the value from its previous area
		// object nor registers it with the new one.
		this.areaObject = (AreaObjectModel) getModelCache().getModel(
				areaAttributeValueDto.getAreaObject());

		this.areaAttributeValueDescriptor = (AreaAttributeValueDescriptorModel) getModelCache()
				.getModel(
						areaAttributeValueDto.getAreaAttributeValueDescriptor());

		this.floatValue = areaAttributeValueDto.getFloatValue();

		this.pdfValue = areaAttributeValueDto.getPdfValue();

		this.validFrom = areaAttributeValueDto.getValidFrom();

		this.userCreate = (UserModel) getModelCache().getModel(
				areaAttributeValueDto.getUserCreate());

		this.userDelete = (UserModel) getModelCache().getModel(
				areaAttributeValueDto.getUserDelete());

		this.dateDelete = areaAttributeValueDto.getDateDelete();
	}

	@Override
	protected void updateMasterRelationsByDto(
			AreaAttributeValueFullDto areaAttributeValueDto) {
	}

	/**
	 * Checks each of the five related DTOs in turn: static choice, area object, descriptor,
	 * creating user, deleting user. A DTO is checked only when it has an id and its model is
	 * already in the cache; new DTOs without an id and uncached models are skipped. The first
	 * checkStaleState that throws StaleStateException stops the remaining checks.
	 */
	@Override
	protected void checkStaleByDto(
			AreaAttributeValueFullDto areaAttributeValueDto)
			throws StaleStateException {
		AreaStaticChoiceAttributeValueDto staticChoiceValueDto = areaAttributeValueDto
				.getStaticChoiceValue();
		// The null-id test keeps unsaved related objects out of the cache lookup.
		if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
			AreaStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (AreaStaticChoiceAttributeValueModelImpl) getModelCache()
					.getModel(AreaStaticChoiceAttributeValueModel.class,
							staticChoiceValueDto.getId());
			if (staticChoiceValueModel != null) {
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}

		AreaObjectDto areaObjectDto = areaAttributeValueDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache()
					.getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}

		AreaAttributeValueDescriptorDto areaAttributeValueDescriptorDto = areaAttributeValueDto
				.getAreaAttributeValueDescriptor();
		if (areaAttributeValueDescriptorDto != null
				&& areaAttributeValueDescriptorDto.getId() != null) {
			AreaAttributeValueDescriptorModelImpl areaAttributeValueDescriptorModel = (AreaAttributeValueDescriptorModelImpl) getModelCache()
					.getModel(AreaAttributeValueDescriptorModel.class,
							areaAttributeValueDescriptorDto.getId());
			if (areaAttributeValueDescriptorModel != null) {
				areaAttributeValueDescriptorModel
						.checkStaleState(areaAttributeValueDescriptorDto);
			}
		}

		UserDto userCreateDto = areaAttributeValueDto.getUserCreate();
		if (userCreateDto != null && userCreateDto.getId() != null) {
			UserModelImpl userCreateModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, userCreateDto.getId());
			if (userCreateModel != null) {
				userCreateModel.checkStaleState(userCreateDto);
			}
		}

		UserDto userDeleteDto = areaAttributeValueDto.getUserDelete();
		if (userDeleteDto != null && userDeleteDto.getId() != null) {
			UserModelImpl userDeleteModel = (UserModelImpl) getModelCache()
					.getModel(UserModel.class, userDeleteDto.getId());
			if (userDeleteModel != null) {
				userDeleteModel.checkStaleState(userDeleteDto);
			}
		}

	}

	/**
	 * Builds the full DTO sent to the server. Because every value is read through a getter,
	 * calling this on a proxy first fetches the model. Related models are cast to their Impl
	 * classes, so another implementation of those interfaces would fail with ClassCastException.
	 */
	@Override
	public AreaAttributeValueFullDto createDto() {
		AreaAttributeValueFullDto areaAttributeValueDto;
		Long id = getId();
		// A model with no id is identified by its temporary UUID; a model with id 42 is sent as 42
		// together with its current version.
		if (id == null) {
			areaAttributeValueDto = new AreaAttributeValueFullDto(
					getTempUUID());
		} else {
			areaAttributeValueDto = new AreaAttributeValueFullDto(id,
					getVersion());
		}

		areaAttributeValueDto.setStringValue(getStringValue());

		areaAttributeValueDto.setIntegerValue(getIntegerValue());

		areaAttributeValueDto.setLongValue(getLongValue());

		areaAttributeValueDto.setBooleanValue(getBooleanValue());

		areaAttributeValueDto.setTextValue(getTextValue());

		areaAttributeValueDto.setImageValue(getImageValue());

		AreaStaticChoiceAttributeValueModelImpl staticChoiceValue = (AreaStaticChoiceAttributeValueModelImpl) getStaticChoiceValue();
		// Related models are sent only as proxies carrying their identity. A null link leaves the
		// DTO field unset instead of sending an empty proxy.
		if (staticChoiceValue != null) {
			areaAttributeValueDto.setStaticChoiceValue(staticChoiceValue
					.createProxy());
		}

		areaAttributeValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());

		areaAttributeValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());

		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			areaAttributeValueDto.setAreaObject(areaObject.createProxy());
		}

		AreaAttributeValueDescriptorModelImpl areaAttributeValueDescriptor = (AreaAttributeValueDescriptorModelImpl) getAreaAttributeValueDescriptor();
		if (areaAttributeValueDescriptor != null) {
			areaAttributeValueDto
					.setAreaAttributeValueDescriptor(areaAttributeValueDescriptor
							.createProxy());
		}

		areaAttributeValueDto.setFloatValue(getFloatValue());

		areaAttributeValueDto.setPdfValue(getPdfValue());

		areaAttributeValueDto.setValidFrom(getValidFrom());

		UserModelImpl userCreate = (UserModelImpl) getUserCreate();
		if (userCreate != null) {
			areaAttributeValueDto.setUserCreate(userCreate.createProxy());
		}

		UserModelImpl userDelete = (UserModelImpl) getUserDelete();
		if (userDelete != null) {
			areaAttributeValueDto.setUserDelete(userDelete.createProxy());
		}

		areaAttributeValueDto.setDateDelete(getDateDelete());

		return areaAttributeValueDto;
	}

	/**
	 * Carries only identity, as an id plus version or a temporary UUID. No getter is called, so
	 * building a proxy never triggers a fetch.
	 */
	@Override
	public AreaAttributeValueProxyDto createProxy() {
		AreaAttributeValueProxyDto areaAttributeValueDto;
		Long id = getId();
		if (id == null) {
			areaAttributeValueDto = new AreaAttributeValueProxyDto(
					getTempUUID());
		} else {
			areaAttributeValueDto = new AreaAttributeValueProxyDto(id,
					getVersion());
		}
		return areaAttributeValueDto;
	}

}
