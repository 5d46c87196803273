/*
 * Client-side model of one POI attribute value: a set of typed value slots, plus links to a POI, a
 * descriptor, a static choice value and the users who created and deleted it. Every getter first
 * loads the full state through commonCaller while the instance is still a proxy. Each public
 * setter goes through a private variant that compares the old and new value, marks the model
 * dirty, brackets the assignment in a ChangeSet start/finish pair and then fires a value-change
 * event keyed by the property enum. updateByDto copies a full DTO into the fields, resolving
 * referenced models through the model cache, while createDto and createProxy build DTOs in the
 * other direction. checkStaleByDto hands the incoming referenced DTOs to any cached related models
 * so they can run their own stale checks.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueProxyDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.PoiStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Fields are meant to be read through their getters, which load a proxy first; the direct field
 * reads in this class happen only right after such a getter call or inside updateByDto, which
 * itself fills the fields.
 */
public class PoiAttributeValueModelImpl extends AbstractModel<PoiAttributeValueFullDto, PoiAttributeValueProxyDto> 
		implements PoiAttributeValueModel {

	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * Held by reference: the setter and updateByDto store the given array itself, so later changes
	 * to that array by a caller show up here without any event.
	 */
	private byte[] imageValue;
	private PoiStaticChoiceAttributeValueModel staticChoiceValue;
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private PoiModel poi;
	private PoiAttributeValueDescriptorModel poiAttributeValueDescriptor;
	private Double floatValue;
	private byte[] pdfValue;
	private Date validFrom;
	private UserModel userCreate;
	private UserModel userDelete;
	private Date dateDelete;
	
	/**
	 * Each constant carries the property name that the setters pass to ChangeSet.startChange; the
	 * constant itself is the key given to fireValueChanged. Every name matches the field it stands
	 * for.
	 */
	public static enum PoiAttributeValueModelEnum {
		
			STRING_VALUE ("stringValue"),
			INTEGER_VALUE ("integerValue"),
			LONG_VALUE ("longValue"),
			BOOLEAN_VALUE ("booleanValue"),
			TEXT_VALUE ("textValue"),
			IMAGE_VALUE ("imageValue"),
			STATIC_CHOICE_VALUE ("staticChoiceValue"),
			MULTIPLE_LIST_CHOICE_VALUES ("multipleListChoiceValues"),
			SELECTED_MULTIPLE_LIST_CHOICE_VALUES ("selectedMultipleListChoiceValues"),
			POI ("poi"),
			POI_ATTRIBUTE_VALUE_DESCRIPTOR ("poiAttributeValueDescriptor"),
			FLOAT_VALUE ("floatValue"),
			PDF_VALUE ("pdfValue"),
			VALID_FROM ("validFrom"),
			USER_CREATE ("userCreate"),
			USER_DELETE ("userDelete"),
			DATE_DELETE ("dateDelete");
		
		private String propertyName;
		
		PoiAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}
	
	/**
	 * Default constructor for a new model; registers it with the change set.
	 */
	public PoiAttributeValueModelImpl() {
		// A start/finish pair with a null property name records the creation of this new instance
		// as one change, rather than a change to any single property.
		ChangeSet.startChange(this,null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Used for instances backed by a stored record. Unlike the default constructor it records
	 * nothing in the ChangeSet; commonCaller is kept so the getters can load the full state on
	 * demand.
	 */
	public PoiAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getStringValue() {
		// While the model is only a proxy, its fields are not filled yet, so the full state is
		// fetched before the field is read; once loaded, isProxy is expected to be false and later
		// calls skip the fetch.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stringValue;
	}
	
	@Override
	public void setStringValue(String stringValue) {
		// The public path always tracks the change; with setDirty false the private variant still
		// assigns the value and fires the event, but leaves the dirty flag and the ChangeSet
		// untouched.
		setStringValue(stringValue, true);
	}
	
	private void setStringValue(String stringValue, boolean setDirty) {
		// The old value is read through the getter, not the field, so a proxy is loaded first;
		// otherwise the comparison and the event's old value would see an unloaded field.
		final String oldStringValue = getStringValue();
		// EqualsBuilder treats two nulls as equal and otherwise uses equals, so setting "a" over
		// "a", or null over null, returns here with no dirty flag, no ChangeSet entry and no
		// event.
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}
		
		// The dirty flag and startChange come before the assignment and finishChange after it, so
		// the ChangeSet brackets exactly this one property change.
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.STRING_VALUE.getPropertyName());
		}
		this.stringValue = stringValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		// The event goes out after the field is set, so a listener reading the getter already sees
		// the new value; it receives the new value first and the old one second.
		fireValueChanged(PoiAttributeValueModelEnum.STRING_VALUE,stringValue,oldStringValue);
	}
	
	
	@Override
	public Integer getIntegerValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return integerValue;
	}
	
	@Override
	public void setIntegerValue(Integer integerValue) {
		setIntegerValue(integerValue, true);
	}
	
	private void setIntegerValue(Integer integerValue, boolean setDirty) {
		final Integer oldIntegerValue = getIntegerValue();
		// Integer.equals compares by value, so a different Integer object holding the same number
		// counts as no change.
		if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.INTEGER_VALUE.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.INTEGER_VALUE,integerValue,oldIntegerValue);
	}
	
	
	@Override
	public Long getLongValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return longValue;
	}
	
	@Override
	public void setLongValue(Long longValue) {
		setLongValue(longValue, true);
	}
	
	private void setLongValue(Long longValue, boolean setDirty) {
		final Long oldLongValue = getLongValue();
		if (new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.LONG_VALUE.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.LONG_VALUE,longValue,oldLongValue);
	}
	
	
	@Override
	public Boolean getBooleanValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return booleanValue;
	}
	
	@Override
	public void setBooleanValue(Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}
	
	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
		final Boolean oldBooleanValue = getBooleanValue();
		// Boolean values compare by value; going from null to Boolean.FALSE is a real change and
		// fires an event.
		if (new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.BOOLEAN_VALUE.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.BOOLEAN_VALUE,booleanValue,oldBooleanValue);
	}
	
	
	@Override
	public String getTextValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return textValue;
	}
	
	@Override
	public void setTextValue(String textValue) {
		setTextValue(textValue, true);
	}
	
	private void setTextValue(String textValue, boolean setDirty) {
		final String oldTextValue = getTextValue();
		if (new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.TEXT_VALUE.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.TEXT_VALUE,textValue,oldTextValue);
	}
	
	
	@Override
	public byte[] getImageValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return imageValue;
	}
	
	@Override
	public void setImageValue(byte[] imageValue) {
		setImageValue(imageValue, true);
	}
	
	private void setImageValue(byte[] imageValue, boolean setDirty) {
		final byte[] oldImageValue = getImageValue();
		// For arrays EqualsBuilder compares contents, not references: old {1,2} and a new copy
		// {1,2} return here, and the field keeps the old array object.
		if (new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.IMAGE_VALUE.getPropertyName());
		}
		this.imageValue = imageValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.IMAGE_VALUE,imageValue,oldImageValue);
	}
	
	
	@Override
	public PoiStaticChoiceAttributeValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue;
	}
	
	@Override
	public void setStaticChoiceValue(PoiStaticChoiceAttributeValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}
	
	private void setStaticChoiceValue(PoiStaticChoiceAttributeValueModel staticChoiceValue, boolean setDirty) {
		final PoiStaticChoiceAttributeValueModel oldStaticChoiceValue = getStaticChoiceValue();
		// Referenced models are compared by identity: a distinct instance standing for the same
		// record still counts as a change and fires an event.
		if (oldStaticChoiceValue == staticChoiceValue) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.STATIC_CHOICE_VALUE,staticChoiceValue,oldStaticChoiceValue);
	}
	
	
	@Override
	public String getMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return multipleListChoiceValues;
	}
	
	@Override
	public void setMultipleListChoiceValues(String multipleListChoiceValues) {
		setMultipleListChoiceValues(multipleListChoiceValues, true);
	}
	
	private void setMultipleListChoiceValues(String multipleListChoiceValues, boolean setDirty) {
		final String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldMultipleListChoiceValues, multipleListChoiceValues).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES,multipleListChoiceValues,oldMultipleListChoiceValues);
	}
	
	
	@Override
	public String getSelectedMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return selectedMultipleListChoiceValues;
	}
	
	@Override
	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues, true);
	}
	
	private void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues, boolean setDirty) {
		final String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues, selectedMultipleListChoiceValues).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES,selectedMultipleListChoiceValues,oldSelectedMultipleListChoiceValues);
	}
	
	
	@Override
	public PoiModel getPoi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return poi;
	}
	
	@Override
	public void setPoi(PoiModel poi) {
		setPoi(poi, true);
	}
	
	private void setPoi(PoiModel poi, boolean setDirty) {
		// Goes through the getter so the POI link is loaded before it is compared and unlinked.
		final PoiModel oldPoi = getPoi();
		if (oldPoi == poi) {
			return;
		}
		
		// The POI side is kept in step by hand: this value leaves the old POI's collection before
		// the field changes. This also happens when setDirty is false.
		if (oldPoi != null) {
			oldPoi.removePoiAttributeValue(this);
		}
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.POI.getPropertyName());
		}
		this.poi = poi;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.POI,poi,oldPoi);
		// The new POI picks this value up only after listeners have been told, so a listener that
		// reads the POI's collection at that moment does not find this value in it yet.
		if (this.poi != null) {
			this.poi.addPoiAttributeValue(this);
		}
	}
	
	
	@Override
	public PoiAttributeValueDescriptorModel getPoiAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return poiAttributeValueDescriptor;
	}
	
	@Override
	public void setPoiAttributeValueDescriptor(PoiAttributeValueDescriptorModel poiAttributeValueDescriptor) {
		setPoiAttributeValueDescriptor(poiAttributeValueDescriptor, true);
	}
	
	private void setPoiAttributeValueDescriptor(PoiAttributeValueDescriptorModel poiAttributeValueDescriptor, boolean setDirty) {
		final PoiAttributeValueDescriptorModel oldPoiAttributeValueDescriptor = getPoiAttributeValueDescriptor();
		// Compared by identity like the other model references; setting null over a loaded
		// descriptor counts as a change.
		if (oldPoiAttributeValueDescriptor == poiAttributeValueDescriptor) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.POI_ATTRIBUTE_VALUE_DESCRIPTOR.getPropertyName());
		}
		this.poiAttributeValueDescriptor = poiAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.POI_ATTRIBUTE_VALUE_DESCRIPTOR,poiAttributeValueDescriptor,oldPoiAttributeValueDescriptor);
	}
	
	
	@Override
	public Double getFloatValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return floatValue;
	}
	
	@Override
	public void setFloatValue(Double floatValue) {
		setFloatValue(floatValue, true);
	}
	
	private void setFloatValue(Double floatValue, boolean setDirty) {
		final Double oldFloatValue = getFloatValue();
		// Double.equals compares bit patterns, so NaN over NaN is no change, while 0.0 over -0.0
		// counts as a change and fires an event.
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.FLOAT_VALUE.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.FLOAT_VALUE,floatValue,oldFloatValue);
	}
	
	
	@Override
	public byte[] getPdfValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return pdfValue;
	}
	
	@Override
	public void setPdfValue(byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}
	
	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
		final byte[] oldPdfValue = getPdfValue();
		// Content comparison as for images; a large PDF array is scanned element by element on
		// each set until the first differing byte.
		if (new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.PDF_VALUE.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.PDF_VALUE,pdfValue,oldPdfValue);
	}
	
	
	@Override
	public Date getValidFrom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}
	
	@Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}
	
	private void setValidFrom(Date validFrom, boolean setDirty) {
		final Date oldValidFrom = getValidFrom();
		// Date.equals compares millisecond times, so a new Date with the same time as the stored
		// one returns here.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.VALID_FROM,validFrom,oldValidFrom);
	}
	
	
	@Override
	public UserModel getUserCreate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userCreate;
	}
	
	@Override
	public void setUserCreate(UserModel userCreate) {
		setUserCreate(userCreate, true);
	}
	
	private void setUserCreate(UserModel userCreate, boolean setDirty) {
		final UserModel oldUserCreate = getUserCreate();
		// Identity comparison: another UserModel instance for the same user still counts as a
		// change.
		if (oldUserCreate == userCreate) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.USER_CREATE.getPropertyName());
		}
		this.userCreate = userCreate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.USER_CREATE,userCreate,oldUserCreate);
	}
	
	
	@Override
	public UserModel getUserDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return userDelete;
	}
	
	@Override
	public void setUserDelete(UserModel userDelete) {
		setUserDelete(userDelete, true);
	}
	
	private void setUserDelete(UserModel userDelete, boolean setDirty) {
		final UserModel oldUserDelete = getUserDelete();
		if (oldUserDelete == userDelete) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.USER_DELETE.getPropertyName());
		}
		this.userDelete = userDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.USER_DELETE,userDelete,oldUserDelete);
	}
	
	
	@Override
	public Date getDateDelete() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return dateDelete;
	}
	
	@Override
	public void setDateDelete(Date dateDelete) {
		setDateDelete(dateDelete, true);
	}
	
	private void setDateDelete(Date dateDelete, boolean setDirty) {
		final Date oldDateDelete = getDateDelete();
		// Clearing a set deletion date to null counts as a change; null over null does not.
		if (new EqualsBuilder().append(oldDateDelete, dateDelete).isEquals()) {
			return;
		}
		
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this,PoiAttributeValueModelEnum.DATE_DELETE.getPropertyName());
		}
		this.dateDelete = dateDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		
		fireValueChanged(PoiAttributeValueModelEnum.DATE_DELETE,dateDelete,oldDateDelete);
	}
	
	

	@Override
	protected void updateByDto(PoiAttributeValueFullDto poiAttributeValueDto) {
		// Writes the fields directly, so a DTO load does not mark the model dirty, records nothing
		// in the ChangeSet, fires no events and does not touch any POI's collection of values.
		// Byte arrays are taken over by reference from the DTO.
		this.stringValue = poiAttributeValueDto.getStringValue();
		this.integerValue = poiAttributeValueDto.getIntegerValue();
		this.longValue = poiAttributeValueDto.getLongValue();
		this.booleanValue = poiAttributeValueDto.getBooleanValue();
		this.textValue = poiAttributeValueDto.getTextValue();
		this.imageValue = poiAttributeValueDto.getImageValue();
		// Referenced DTOs are turned into models through the model cache, so the field holds
		// whatever instance the cache returns for that DTO.
		this.staticChoiceValue = (PoiStaticChoiceAttributeValueModel) this.getModelCache().getModel(poiAttributeValueDto.getStaticChoiceValue());
		this.multipleListChoiceValues = poiAttributeValueDto.getMultipleListChoiceValues();
		this.selectedMultipleListChoiceValues = poiAttributeValueDto.getSelectedMultipleListChoiceValues();
		this.poi = (PoiModel) this.getModelCache().getModel(poiAttributeValueDto.getPoi());
		this.poiAttributeValueDescriptor = (PoiAttributeValueDescriptorModel) this.getModelCache().getModel(poiAttributeValueDto.getPoiAttributeValueDescriptor());
		this.floatValue = poiAttributeValueDto.getFloatValue();
		this.pdfValue = poiAttributeValueDto.getPdfValue();
		this.validFrom = poiAttributeValueDto.getValidFrom();
		this.userCreate = (UserModel) this.getModelCache().getModel(poiAttributeValueDto.getUserCreate());
		this.userDelete = (UserModel) this.getModelCache().getModel(poiAttributeValueDto.getUserDelete());
		this.dateDelete = poiAttributeValueDto.getDateDelete();
	}

	/**
	 * Does nothing here, so a DTO load leaves the related models' own collections as they were.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			PoiAttributeValueFullDto poiAttributeValueDto) {
	}

	/**
	 * Checks only the referenced models, not this model's own fields: each referenced DTO with an
	 * id is matched to a cached model of the same class and id, whose checkStaleState may throw
	 * StaleStateException. The first throw ends the method, so the later references are not
	 * checked.
	 */
	@Override
	protected void checkStaleByDto(PoiAttributeValueFullDto poiAttributeValueDto)
			throws StaleStateException {
		
		// Check static choice value
		PoiStaticChoiceAttributeValueDto staticChoiceValueDto = poiAttributeValueDto.getStaticChoiceValue();
		// A null DTO means no reference, and a null id means there is no stored record to look up
		// by id, so both cases are skipped.
		if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
			PoiStaticChoiceAttributeValueModelImpl staticChoiceValueModel = 
					(PoiStaticChoiceAttributeValueModelImpl) getModelCache().getModel(PoiStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());
			// A related model that is not in the cache has no local state to compare, so no check
			// is made for it.
			if (staticChoiceValueModel != null) {
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}
		
		// Check poi
		PoiDto poiDto = poiAttributeValueDto.getPoi();
		if (poiDto != null && poiDto.getId() != null) {
			PoiModelImpl poiModel = 
					(PoiModelImpl) getModelCache().getModel(PoiModel.class, poiDto.getId());
			if (poiModel != null) {
				poiModel.checkStaleState(poiDto);
			}
		}
		
		// Check poi attribute value descriptor
		PoiAttributeValueDescriptorDto poiAttributeValueDescriptorDto = poiAttributeValueDto.getPoiAttributeValueDescriptor();
		if (poiAttributeValueDescriptorDto != null && poiAttributeValueDescriptorDto.getId() != null) {
			PoiAttributeValueDescriptorModelImpl poiAttributeValueDescriptorModel = 
					(PoiAttributeValueDescriptorModelImpl) getModelCache().getModel(PoiAttributeValueDescriptorModel.class, poiAttributeValueDescriptorDto.getId());
			if (poiAttributeValueDescriptorModel != null) {
				poiAttributeValueDescriptorModel.checkStaleState(poiAttributeValueDescriptorDto);
			}
		}
		
		// Check user create
		UserDto userCreateDto = poiAttributeValueDto.getUserCreate();
		if (userCreateDto != null && userCreateDto.getId() != null) {
			UserModelImpl userCreateModel = 
					(UserModelImpl) getModelCache().getModel(UserModel.class, userCreateDto.getId());
			if (userCreateModel != null) {
				userCreateModel.checkStaleState(userCreateDto);
			}
		}
		
		// Check user delete
		UserDto userDeleteDto = poiAttributeValueDto.getUserDelete();
		if (userDeleteDto != null && userDeleteDto.getId() != null) {
			UserModelImpl userDeleteModel = 
					(UserModelImpl) getModelCache().getModel(UserModel.class, userDeleteDto.getId());
			if (userDeleteModel != null) {
				userDeleteModel.checkStaleState(userDeleteDto);
			}
		}
	}
	
	@Override
	public PoiAttributeValueFullDto createDto() {
		// A model without an id is sent with its temporary UUID; one with an id is sent with id
		// and version, which the receiver can use to detect stale writes.
		Long id = getId();
		
		PoiAttributeValueFullDto poiAttributeValueDto;
		if (id == null) {
			poiAttributeValueDto = new PoiAttributeValueFullDto(getTempUUID());
		} else {
			poiAttributeValueDto = new PoiAttributeValueFullDto(id,getVersion());
		}
		
		// Values are read through the getters, so a proxy is fully loaded before being turned into
		// a DTO.
		poiAttributeValueDto.setStringValue(getStringValue());
		poiAttributeValueDto.setIntegerValue(getIntegerValue());
		poiAttributeValueDto.setLongValue(getLongValue());
		poiAttributeValueDto.setBooleanValue(getBooleanValue());
		poiAttributeValueDto.setTextValue(getTextValue());
		poiAttributeValueDto.setImageValue(getImageValue());
		// The cast assumes the cached model is this Impl class; any other implementation would
		// throw ClassCastException here.
		PoiStaticChoiceAttributeValueModelImpl staticChoiceValue = (PoiStaticChoiceAttributeValueModelImpl) getStaticChoiceValue();
		if (staticChoiceValue != null) {
			// Related models go in as proxy DTOs, so this DTO carries only their identity and not
			// their fields; a null reference leaves the DTO field unset.
			poiAttributeValueDto.setStaticChoiceValue(staticChoiceValue.createProxy());
		}
		poiAttributeValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		poiAttributeValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		PoiModelImpl poi = (PoiModelImpl) getPoi();
		if (poi != null) {
			poiAttributeValueDto.setPoi(poi.createProxy());
		}
		PoiAttributeValueDescriptorModelImpl poiAttributeValueDescriptor = (PoiAttributeValueDescriptorModelImpl) getPoiAttributeValueDescriptor();
		if (poiAttributeValueDescriptor != null) {
			poiAttributeValueDto.setPoiAttributeValueDescriptor(poiAttributeValueDescriptor.createProxy());
		}
		poiAttributeValueDto.setFloatValue(getFloatValue());
		poiAttributeValueDto.setPdfValue(getPdfValue());
		poiAttributeValueDto.setValidFrom(getValidFrom());
		UserModelImpl userCreate = (UserModelImpl) getUserCreate();
		if (userCreate != null) {
			poiAttributeValueDto.setUserCreate(userCreate.createProxy());
		}
		UserModelImpl userDelete = (UserModelImpl) getUserDelete();
		if (userDelete != null) {
			poiAttributeValueDto.setUserDelete(userDelete.createProxy());
		}
		poiAttributeValueDto.setDateDelete(getDateDelete());
		
		return poiAttributeValueDto;
	}
	
	@Override
	public PoiAttributeValueProxyDto createProxy() {
		// Carries identity only (id and version, or the temporary UUID) and reads no other getter,
		// so building a proxy never triggers a fetch.
		Long id = getId();
		
		PoiAttributeValueProxyDto poiAttributeValueDto;
		if (id == null) {
			poiAttributeValueDto = new PoiAttributeValueProxyDto(getTempUUID());
		} else {
			poiAttributeValueDto = new PoiAttributeValueProxyDto(id,getVersion());
		}
		
		return poiAttributeValueDto;
	}

}
