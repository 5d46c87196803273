/*
 * Client-side model of one parcel attribute value, holding one slot per value type plus links to
 * its parcel, its descriptor, a static choice and the creating and deleting users. Each getter
 * first loads the full state through commonCaller when the instance is still a proxy. Each public
 * setter runs through a private overload that skips unchanged values, records the change in
 * ChangeSet and then fires a value-changed event keyed by the nested enum. updateByDto loads state
 * from a server DTO without any of that bookkeeping, checkStaleByDto checks the linked models
 * against their DTOs, and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueFullDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueProxyDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Generic over the full DTO, which carries every field, and the proxy DTO, which carries only id
 * and version or a temporary UUID. The same two types appear in updateByDto, createDto and
 * createProxy.
 */
public class ParcelAttributeValueModelImpl extends AbstractModel<ParcelAttributeValueFullDto, ParcelAttributeValueProxyDto> implements ParcelAttributeValueModel {

	/**
	 * Value slots are only filled by updateByDto or the setters. Reading them directly, as
	 * updateByDto's callers might, skips the proxy load that every getter performs first.
	 */
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	private byte[] imageValue;
	/**
	 * Reference-typed fields (this one, parcel, the descriptor and both users) are compared by
	 * identity in their setters, not by equals, and are resolved through the model cache in
	 * updateByDto.
	 */
	private ParcelStaticChoiceAttributeValueModel staticChoiceValue;
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	/**
	 * Kept in step with the parcel's own collection by setParcel, which detaches this value from
	 * the old parcel and attaches it to the new one.
	 */
	private ParcelModel parcel;
	private ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor;
	private Double floatValue;
	private byte[] pdfValue;
	private Date validFrom;
	private UserModel userCreate;
	private UserModel userDelete;
	private Date dateDelete;

	/**
	 * Each constant's property name is exactly the matching field name. The setters pass it to
	 * ChangeSet.startChange and pass the constant itself to fireValueChanged, so renaming a field
	 * without updating its constant desynchronises change records from events.
	 */
	public static enum ParcelAttributeValueModelEnum {
		STRING_VALUE("stringValue"),
		INTEGER_VALUE("integerValue"),
		LONG_VALUE("longValue"),
		BOOLEAN_VALUE("booleanValue"),
		TEXT_VALUE("textValue"),
		IMAGE_VALUE("imageValue"),
		STATIC_CHOICE_VALUE("staticChoiceValue"),
		MULTIPLE_LIST_CHOICE_VALUES("multipleListChoiceValues"),
		SELECTED_MULTIPLE_LIST_CHOICE_VALUES("selectedMultipleListChoiceValues"),
		PARCEL("parcel"),
		PARCEL_ATTRIBUTE_VALUE_DESCRIPTOR("parcelAttributeValueDescriptor"),
		FLOAT_VALUE("floatValue"),
		PDF_VALUE("pdfValue"),
		VALID_FROM("validFrom"),
		USER_CREATE("userCreate"),
		USER_DELETE("userDelete"),
		DATE_DELETE("dateDelete"),
		;
		
		/**
		 * Set once by the constant constructor and only read through getPropertyName.
		 */
		private String propertyName;
		private ParcelAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	};

	
	/**
	 * Opens and at once closes a ChangeSet change for this new instance with a null property name,
	 * whereas every setter passes a real one. The id-taking constructor below does not touch
	 * ChangeSet at all.
	 */
	public ParcelAttributeValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Builds a model for an existing id, handing id and caller to AbstractModel. The commonCaller
	 * it supplies is what the getters later use to fetch full state when isProxy() is true.
	 */
	public ParcelAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getStringValue()
	 */
	@Override
	public String getStringValue() {
		// Lazy load: while this instance is only a proxy, commonCaller.fetchModel(this) is asked
		// to fill the fields before the field is returned. Every getter in this class repeats the
		// same guard.
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.stringValue;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setStringValue(java.lang.String)
	 */
	@Override
	public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}
	
	/**
	 * Shared setter pattern: read the old value, return early if unchanged, optionally flag dirty
	 * and bracket the assignment in a ChangeSet change, then fire the change event. With setDirty
	 * false the value is still stored and the event still fires, but neither the dirty flag nor
	 * ChangeSet sees it.
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
		// Uses the getter rather than the field, so a proxy is fetched before comparison. Without
		// that, a proxy's empty field would be compared against the new value and the change could
		// be misjudged.
		String oldStringValue = getStringValue();
		// EqualsBuilder compares null-safely. For example, old null and new null are equal and
		// return early; old "a" and new null are unequal and proceed; old "a" and a different
		// String instance "a" are equal by equals and return early.
		if (new EqualsBuilder().append(oldStringValue, stringValue).isEquals())
			return;
		// Dirty marking comes before startChange, and the property name passed is the enum's field
		// name, here "stringValue".
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.STRING_VALUE.getPropertyName());
		}
		// The assignment sits between startChange and finishChange so the ChangeSet change
		// encloses exactly this write.
		this.stringValue = stringValue;
		if (setDirty) 
			ChangeSet.finishChange();
		// Fired after finishChange and after the field is written, so a listener that calls
		// getStringValue sees the new value; the old value is passed along for comparison.
		fireValueChanged(ParcelAttributeValueModelEnum.STRING_VALUE, stringValue, oldStringValue);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getIntegerValue()
	 */
	@Override
	public Integer getIntegerValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.integerValue;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setIntegerValue(java.lang.Integer)
	 */
	@Override
	public void setIntegerValue(Integer integerValue) {
		// Public setters always record the change; only the private overload can skip dirty
		// marking.
		setIntegerValue(integerValue, true);
	}
	
	private void setIntegerValue(Integer integerValue, boolean setDirty) {
		Integer oldIntegerValue = getIntegerValue();
		// Integer equality goes through equals, so setting 5 when the current value is 5 returns
		// before marking dirty or firing anything.
		if (new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.INTEGER_VALUE.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getLongValue()
	 */
	@Override
	public Long getLongValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.longValue;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setLongValue(java.lang.Long)
	 */
	@Override
	public void setLongValue(Long longValue) {
		setLongValue(longValue, true);
	}
	
	private void setLongValue(Long longValue, boolean setDirty) {
		Long oldLongValue = getLongValue();
		if (new EqualsBuilder().append(oldLongValue, longValue).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.LONG_VALUE.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.LONG_VALUE, longValue, oldLongValue);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getBooleanValue()
	 */
	@Override
	public Boolean getBooleanValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.booleanValue;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setBooleanValue(java.lang.Boolean)
	 */
	@Override
	public void setBooleanValue(Boolean booleanValue) {
		setBooleanValue(booleanValue, true);
	}
	
	/**
	 * Boolean is compared null-safely too, so moving from null to false counts as a change and is
	 * recorded.
	 */
	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
		Boolean oldBooleanValue = getBooleanValue();
		if (new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.BOOLEAN_VALUE.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getTextValue()
	 */
	@Override
	public String getTextValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.textValue;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setTextValue(java.lang.String)
	 */
	@Override
	public void setTextValue(String textValue) {
		setTextValue(textValue, true);
	}
	
	private void setTextValue(String textValue, boolean setDirty) {
		String oldTextValue = getTextValue();
		if (new EqualsBuilder().append(oldTextValue, textValue).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.TEXT_VALUE.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.TEXT_VALUE, textValue, oldTextValue);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getImageValue()
	 */
	@Override
	public byte[] getImageValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.imageValue;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setImageValue(byte[])
	 */
	@Override
	public void setImageValue(byte[] imageValue) {
		setImageValue(imageValue, true);
	}
	
	/**
	 * The byte[] overload of EqualsBuilder.append compares arrays element by element: a new array
	 * holding 1, 2 replacing a different array holding 1, 2 counts as unchanged and returns early,
	 * while arrays of different length or content proceed.
	 */
	private void setImageValue(byte[] imageValue, boolean setDirty) {
		byte[] oldImageValue = getImageValue();
		if (new EqualsBuilder().append(oldImageValue, imageValue).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.IMAGE_VALUE.getPropertyName());
		}
		// The array reference is stored as passed; later writes into that array by the caller
		// change this model's image without going through the setter.
		this.imageValue = imageValue;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.IMAGE_VALUE, imageValue, oldImageValue);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getStaticChoiceValue()
	 */
	@Override
	public ParcelStaticChoiceAttributeValueModel getStaticChoiceValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.staticChoiceValue;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setStaticChoiceValue(de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel)
	 */
	@Override
	public void setStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}
	
	/**
	 * Unlike the value setters, the comparison below is reference identity, so two distinct
	 * instances describing the same choice count as a change.
	 */
	private void setStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue , boolean setDirty) {
		ParcelStaticChoiceAttributeValueModel oldStaticChoiceValue = getStaticChoiceValue();
		if (oldStaticChoiceValue == staticChoiceValue)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.STATIC_CHOICE_VALUE.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue, oldStaticChoiceValue);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getMultipleListChoiceValues()
	 */
	@Override
	public String getMultipleListChoiceValues() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.multipleListChoiceValues;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setMultipleListChoiceValues(java.lang.String)
	 */
	@Override
	public void setMultipleListChoiceValues(String multipleListChoiceValues) {
		setMultipleListChoiceValues(multipleListChoiceValues, true);
	}
	
	private void setMultipleListChoiceValues(String multipleListChoiceValues, boolean setDirty) {
		String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldMultipleListChoiceValues, multipleListChoiceValues).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES, multipleListChoiceValues, oldMultipleListChoiceValues);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getSelectedMultipleListChoiceValues()
	 */
	@Override
	public String getSelectedMultipleListChoiceValues() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.selectedMultipleListChoiceValues;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setSelectedMultipleListChoiceValues(java.lang.String)
	 */
	@Override
	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues, true);
	}
	
	private void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues, boolean setDirty) {
		String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if (new EqualsBuilder().append(oldSelectedMultipleListChoiceValues, selectedMultipleListChoiceValues).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES, selectedMultipleListChoiceValues, oldSelectedMultipleListChoiceValues);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getParcel()
	 */
	@Override
	public ParcelModel getParcel() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.parcel;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setParcel(de.alrevio.peppergis.client.model.map.ParcelModel)
	 */
	@Override
	public void setParcel(ParcelModel parcel) {
		setParcel(parcel, true);
	}
	
	/**
	 * The same parcel instance returns at once, so no detach, re-attach, change record or event
	 * happens.
	 */
	private void setParcel(ParcelModel parcel , boolean setDirty) {
		ParcelModel oldParcel = getParcel();
		if (oldParcel == parcel)
			return;
		// Detaching from the old parcel happens before the field changes, while getParcel still
		// returns the old parcel.
		if (oldParcel != null)
			oldParcel.removeParcelAttributeValue(this);
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.PARCEL.getPropertyName());
		}
		this.parcel = parcel;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.PARCEL, parcel, oldParcel);
		// Attaching to the new parcel happens last, after the event, and reads the field rather
		// than the getter. Setting null only detaches, leaving this value attached to no parcel.
		if (this.parcel != null)
			this.parcel.addParcelAttributeValue(this);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getParcelAttributeValueDescriptor()
	 */
	@Override
	public ParcelAttributeValueDescriptorModel getParcelAttributeValueDescriptor() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.parcelAttributeValueDescriptor;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setParcelAttributeValueDescriptor(de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel)
	 */
	@Override
	public void setParcelAttributeValueDescriptor(ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor) {
		setParcelAttributeValueDescriptor(parcelAttributeValueDescriptor, true);
	}
	
	/**
	 * Identity comparison, like the other reference setters; no back-link is kept on the
	 * descriptor, unlike the parcel.
	 */
	private void setParcelAttributeValueDescriptor(ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor , boolean setDirty) {
		ParcelAttributeValueDescriptorModel oldParcelAttributeValueDescriptor = getParcelAttributeValueDescriptor();
		if (oldParcelAttributeValueDescriptor == parcelAttributeValueDescriptor)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.PARCEL_ATTRIBUTE_VALUE_DESCRIPTOR.getPropertyName());
		}
		this.parcelAttributeValueDescriptor = parcelAttributeValueDescriptor;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.PARCEL_ATTRIBUTE_VALUE_DESCRIPTOR, parcelAttributeValueDescriptor, oldParcelAttributeValueDescriptor);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getFloatValue()
	 */
	@Override
	public Double getFloatValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.floatValue;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setFloatValue(java.lang.Double)
	 */
	@Override
	public void setFloatValue(Double floatValue) {
		setFloatValue(floatValue, true);
	}
	
	/**
	 * Double comparison goes through Double.equals, so NaN against NaN counts as unchanged while
	 * 0.0 against -0.0 counts as a change.
	 */
	private void setFloatValue(Double floatValue, boolean setDirty) {
		Double oldFloatValue = getFloatValue();
		if (new EqualsBuilder().append(oldFloatValue, floatValue).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.FLOAT_VALUE.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getPdfValue()
	 */
	@Override
	public byte[] getPdfValue() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.pdfValue;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setPdfValue(byte[])
	 */
	@Override
	public void setPdfValue(byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}
	
	/**
	 * Same element-wise array comparison as the image setter, so replacing the PDF bytes with
	 * identical content is a no-op.
	 */
	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
		byte[] oldPdfValue = getPdfValue();
		if (new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.PDF_VALUE.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.PDF_VALUE, pdfValue, oldPdfValue);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getValidFrom()
	 */
	@Override
	public Date getValidFrom() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.validFrom;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setValidFrom(java.util.Date)
	 */
	@Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}
	
	/**
	 * Date equality goes through Date.equals, which compares millisecond instants, so a distinct
	 * Date for the same instant does not count as a change.
	 */
	private void setValidFrom(Date validFrom, boolean setDirty) {
		Date oldValidFrom = getValidFrom();
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getUserCreate()
	 */
	@Override
	public UserModel getUserCreate() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.userCreate;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setUserCreate(de.alrevio.peppergis.client.model.admin.UserModel)
	 */
	@Override
	public void setUserCreate(UserModel userCreate) {
		setUserCreate(userCreate, true);
	}
	
	/**
	 * Identity comparison on the user model; no back-link is maintained on the user, unlike the
	 * parcel.
	 */
	private void setUserCreate(UserModel userCreate , boolean setDirty) {
		UserModel oldUserCreate = getUserCreate();
		if (oldUserCreate == userCreate)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.USER_CREATE.getPropertyName());
		}
		this.userCreate = userCreate;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.USER_CREATE, userCreate, oldUserCreate);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getUserDelete()
	 */
	@Override
	public UserModel getUserDelete() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.userDelete;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setUserDelete(de.alrevio.peppergis.client.model.admin.UserModel)
	 */
	@Override
	public void setUserDelete(UserModel userDelete) {
		setUserDelete(userDelete, true);
	}
	
	private void setUserDelete(UserModel userDelete , boolean setDirty) {
		UserModel oldUserDelete = getUserDelete();
		if (oldUserDelete == userDelete)
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.USER_DELETE.getPropertyName());
		}
		this.userDelete = userDelete;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.USER_DELETE, userDelete, oldUserDelete);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#getDateDelete()
	 */
	@Override
	public Date getDateDelete() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return this.dateDelete;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel#setDateDelete(java.util.Date)
	 */
	@Override
	public void setDateDelete(Date dateDelete) {
		setDateDelete(dateDelete, true);
	}
	
	/**
	 * Null-safe comparison, so clearing a null delete date is a no-op and setting a first delete
	 * date is recorded.
	 */
	private void setDateDelete(Date dateDelete, boolean setDirty) {
		Date oldDateDelete = getDateDelete();
		if (new EqualsBuilder().append(oldDateDelete, dateDelete).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelAttributeValueModelEnum.DATE_DELETE.getPropertyName());
		}
		this.dateDelete = dateDelete;
		if (setDirty) 
			ChangeSet.finishChange();
		fireValueChanged(ParcelAttributeValueModelEnum.DATE_DELETE, dateDelete, oldDateDelete);
	}

	
	/**
	 * Overwrites every field directly from the DTO, bypassing the setters: no dirty flag, no
	 * ChangeSet entries, no events and no parcel back-link maintenance happen here.
	 */
	@Override
	protected void updateByDto(ParcelAttributeValueFullDto parcelAttributeValueDto) {
		this.stringValue = parcelAttributeValueDto.getStringValue();
		this.integerValue = parcelAttributeValueDto.getIntegerValue();
		this.longValue = parcelAttributeValueDto.getLongValue();
		this.booleanValue = parcelAttributeValueDto.getBooleanValue();
		this.textValue = parcelAttributeValueDto.getTextValue();
		this.imageValue = parcelAttributeValueDto.getImageValue();
		// Linked models are resolved through the model cache from their DTOs rather than built
		// here, so this field points at whatever model the cache returns for that DTO.
		this.staticChoiceValue = (ParcelStaticChoiceAttributeValueModel) getModelCache().getModel(parcelAttributeValueDto.getStaticChoiceValue());
		this.multipleListChoiceValues = parcelAttributeValueDto.getMultipleListChoiceValues();
		this.selectedMultipleListChoiceValues = parcelAttributeValueDto.getSelectedMultipleListChoiceValues();
		this.parcel = (ParcelModel) getModelCache().getModel(parcelAttributeValueDto.getParcel());
		this.parcelAttributeValueDescriptor = (ParcelAttributeValueDescriptorModel) getModelCache().getModel(parcelAttributeValueDto.getParcelAttributeValueDescriptor());
		this.floatValue = parcelAttributeValueDto.getFloatValue();
		this.pdfValue = parcelAttributeValueDto.getPdfValue();
		this.validFrom = parcelAttributeValueDto.getValidFrom();
		// Both users are resolved the same way as the other linked models and cast to UserModel.
		this.userCreate = (UserModel) getModelCache().getModel(parcelAttributeValueDto.getUserCreate());
		this.userDelete = (UserModel) getModelCache().getModel(parcelAttributeValueDto.getUserDelete());
		this.dateDelete = parcelAttributeValueDto.getDateDelete();
	}

	@Override
	protected void updateMasterRelationsByDto(ParcelAttributeValueFullDto parcelAttributeValueDto) {
	}

	/**
	 * Runs the stale-state check on each linked model the DTO mentions, in the order static
	 * choice, parcel, descriptor, creating user, deleting user; the first StaleStateException
	 * thrown propagates and the remaining checks do not run.
	 */
	@Override
	protected void checkStaleByDto(ParcelAttributeValueFullDto parcelAttributeValueDto) throws StaleStateException {
		ParcelStaticChoiceAttributeValueDto staticChoiceValueDto = parcelAttributeValueDto.getStaticChoiceValue();
		// Skips a link when the DTO is absent or has no id. The cache lookup below is by class and
		// id, so it needs that id.
		if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
				ParcelStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (ParcelStaticChoiceAttributeValueModelImpl) getModelCache().getModel(ParcelStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());
				// A linked model not present in the cache is not checked; only already-cached
				// models are compared against their DTOs.
				if (staticChoiceValueModel != null)
					staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
		}
		ParcelDto parcelDto = parcelAttributeValueDto.getParcel();
		if (parcelDto != null && parcelDto.getId() != null) {
				// The cached instance is cast to ParcelModelImpl because checkStaleState is called
				// on the implementation class.
				ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
				if (parcelModel != null)
					parcelModel.checkStaleState(parcelDto);
		}
		ParcelAttributeValueDescriptorDto parcelAttributeValueDescriptorDto = parcelAttributeValueDto.getParcelAttributeValueDescriptor();
		if (parcelAttributeValueDescriptorDto != null && parcelAttributeValueDescriptorDto.getId() != null) {
				ParcelAttributeValueDescriptorModelImpl parcelAttributeValueDescriptorModel = (ParcelAttributeValueDescriptorModelImpl) getModelCache().getModel(ParcelAttributeValueDescriptorModel.class, parcelAttributeValueDescriptorDto.getId());
				if (parcelAttributeValueDescriptorModel != null)
					parcelAttributeValueDescriptorModel.checkStaleState(parcelAttributeValueDescriptorDto);
		}
		UserDto userCreateDto = parcelAttributeValueDto.getUserCreate();
		if (userCreateDto != null && userCreateDto.getId() != null) {
				UserModelImpl userCreateModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userCreateDto.getId());
				if (userCreateModel != null)
					userCreateModel.checkStaleState(userCreateDto);
		}
		UserDto userDeleteDto = parcelAttributeValueDto.getUserDelete();
		if (userDeleteDto != null && userDeleteDto.getId() != null) {
				// Same lookup-and-check step as for the creating user, applied to the deleting
				// user's DTO.
				UserModelImpl userDeleteModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userDeleteDto.getId());
				if (userDeleteModel != null)
					userDeleteModel.checkStaleState(userDeleteDto);
		}
	}

	/**
	 * Builds a full DTO of this model's current state for sending to the server. Because every
	 * value is read through its getter, a proxy is fetched first.
	 */
	@Override
	public ParcelAttributeValueFullDto createDto() {
		ParcelAttributeValueFullDto parcelAttributeValueDto;
		Long id = getId();
		// A model not yet saved has no id, so the DTO is keyed by its temporary UUID; otherwise by
		// id and version, for example id 42 and version 3.
		if (id == null)
			parcelAttributeValueDto = new ParcelAttributeValueFullDto(this.getTempUUID());
		else
			parcelAttributeValueDto = new ParcelAttributeValueFullDto(id, getVersion());
		parcelAttributeValueDto.setStringValue(getStringValue());
		parcelAttributeValueDto.setIntegerValue(getIntegerValue());
		parcelAttributeValueDto.setLongValue(getLongValue());
		parcelAttributeValueDto.setBooleanValue(getBooleanValue());
		parcelAttributeValueDto.setTextValue(getTextValue());
		parcelAttributeValueDto.setImageValue(getImageValue());
		// Linked models travel as proxy DTOs carrying only their identity, not their full state.
		// The cast to the Impl class is needed to reach createProxy.
		ParcelStaticChoiceAttributeValueModelImpl staticChoiceValue = (ParcelStaticChoiceAttributeValueModelImpl) getStaticChoiceValue();
		if (staticChoiceValue != null)
			parcelAttributeValueDto.setStaticChoiceValue(staticChoiceValue.createProxy());
		parcelAttributeValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());
		parcelAttributeValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
		// A null link leaves the DTO's field unset rather than writing a null proxy.
		if (parcel != null)
			parcelAttributeValueDto.setParcel(parcel.createProxy());
		ParcelAttributeValueDescriptorModelImpl parcelAttributeValueDescriptor = (ParcelAttributeValueDescriptorModelImpl) getParcelAttributeValueDescriptor();
		if (parcelAttributeValueDescriptor != null)
			parcelAttributeValueDto.setParcelAttributeValueDescriptor(parcelAttributeValueDescriptor.createProxy());
		parcelAttributeValueDto.setFloatValue(getFloatValue());
		parcelAttributeValueDto.setPdfValue(getPdfValue());
		parcelAttributeValueDto.setValidFrom(getValidFrom());
		// Both user links follow the same cast, null check and proxy step as the other linked
		// models.
		UserModelImpl userCreate = (UserModelImpl) getUserCreate();
		if (userCreate != null)
			parcelAttributeValueDto.setUserCreate(userCreate.createProxy());
		UserModelImpl userDelete = (UserModelImpl) getUserDelete();
		if (userDelete != null)
			parcelAttributeValueDto.setUserDelete(userDelete.createProxy());
		parcelAttributeValueDto.setDateDelete(getDateDelete());
		return parcelAttributeValueDto;
	}

	/**
	 * Carries only identity: the temporary UUID when there is no id yet, otherwise id and version.
	 * createDto uses the same rule when this model is linked from another model.
	 */
	@Override
	public ParcelAttributeValueProxyDto createProxy() {
		ParcelAttributeValueProxyDto parcelAttributeValueDto;
		Long id = getId();
		if (id == null)
			parcelAttributeValueDto = new ParcelAttributeValueProxyDto(this.getTempUUID());
		else
			parcelAttributeValueDto = new ParcelAttributeValueProxyDto(id, getVersion());
		return parcelAttributeValueDto;
	}

	
}
