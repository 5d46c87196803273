/*
 * Client-side model of one subscription attribute value record, holding seventeen slots (strings,
 * numbers, a flag, binary content, dates and links to other models) and converting them to and
 * from transfer objects. Each getter first asks commonCaller to fetch the full data while the
 * instance is still a proxy, so reading any property can trigger a load. Each public setter
 * compares old and new value, marks the model dirty, wraps the field write in a ChangeSet change
 * keyed by the enum's property name, and then fires a value-changed event. On the transfer side,
 * updateByDto overwrites fields directly without events or dirty marking, checkStaleByDto checks
 * the cached linked models against incoming data, and createDto and createProxy build outgoing
 * objects in which linked models appear only as proxies.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The first type argument is the full transfer object that updateByDto reads and createDto builds;
 * the second is the light proxy object that createProxy builds and that other models embed when
 * they reference this one.
 */
public class SubscriptionAttributeValueModelImpl extends
		AbstractModel<SubscriptionAttributeValueFullDto, SubscriptionAttributeValueProxyDto> implements
		SubscriptionAttributeValueModel {

	/**
	 * Maps each stored slot to the property name string passed to ChangeSet.startChange, and
	 * supplies the constant passed to fireValueChanged. The strings match the field names, so
	 * renaming one changes the key that change records and listeners see.
	 */
	public enum SubscriptionAttributeValueModelEnum {
		STRING_VALUE("stringValue"),
		INTEGER_VALUE("integerValue"),
		LONG_VALUE("longValue"),
		BOOLEAN_VALUE("booleanValue"),
		TEXT_VALUE("textValue"),
		IMAGE_VALUE("imageValue"),
		STATIC_CHOICE_VALUE("staticChoiceValue"),
		MULTIPLE_LIST_CHOICE_VALUES("multipleListChoiceValues"),
		SELECTED_MULTIPLE_LIST_CHOICE_VALUES("selectedMultipleListChoiceValues"),
		SUBSCRIPTION("subscription"),
		SUBSCRIPTION_ATTRIBUTE_VALUE_DESCRIPTOR("subscriptionAttributeValueDescriptor"),
		FLOAT_VALUE("floatValue"),
		PDF_VALUE("pdfValue"),
		VALID_FROM("validFrom"),
		USER_CREATE("userCreate"),
		USER_DELETE("userDelete"),
		DATE_DELETE("dateDelete");
		/**
		 * Set once by the constructor and never reassigned.
		 */
		private String propertyName;
		
		private SubscriptionAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * On an instance built from an id these fields keep their defaults until a fetch or
	 * updateByDto fills them. Code in this class therefore reads them through the getters, which
	 * load first, except in updateByDto, which is the loading path itself.
	 */
	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * The byte arrays, like the Date fields, are stored by reference with no copy. Changing an
	 * array's contents after setting it alters the model without marking it dirty or firing an
	 * event.
	 */
	private byte[] imageValue;
	/**
	 * Slots typed as other models are compared by identity in their setters, so a different
	 * instance standing for the same record still counts as a change.
	 */
	private SubscriptionStaticChoiceAttributeValueModel staticChoiceValue;
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private SubscriptionModel subscription;
	private SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor;
	private Double floatValue;
	private byte[] pdfValue;
	private Date validFrom;
	private UserModel userCreate;
	private UserModel userDelete;
	private Date dateDelete;


	/**
	 * A model built without an id opens and at once closes a ChangeSet change for itself with a
	 * null property name, so the change set sees the instance before any property is set.
	 */
	public SubscriptionAttributeValueModelImpl() {
		super();
        ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for instances that start out as proxies: only the id and caller are handed to the base
	 * class, no ChangeSet change is recorded, and the fields stay empty until the first getter
	 * triggers a fetch.
	 */
	public SubscriptionAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getStringValue() {
		// Loading before the return means a caller never sees the unloaded default of a proxy;
		// every getter in this class uses the same guard.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stringValue;
	}
	
	@Override
	public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}

	/**
	 * Shared pattern for all private setters: read the old value, return early when nothing
	 * changes, optionally mark dirty and bracket the write with startChange and finishChange, then
	 * fire the event. The public setter always passes true.
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
		// Reads through the getter rather than the field, so a proxy is loaded first and the
		// comparison and the event's old value use the real stored value instead of an unloaded
		// null.
		String oldStringValue = getStringValue();
		// EqualsBuilder treats two nulls as equal and otherwise uses equals, so setting "abc" over
		// "abc", or null over null, returns here with no dirty flag, no change record and no
		// event.
		if(new EqualsBuilder().append(oldStringValue, stringValue).isEquals()) {
			return;
		}
		// With setDirty false the field is still written and the event still fires, but the model
		// is not marked dirty and no ChangeSet change is opened.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.STRING_VALUE
					.getPropertyName());
		}
		this.stringValue = stringValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event goes out after finishChange has closed the change, passing the new value
		// before the old one, so listeners observe a completed change.
		fireValueChanged(SubscriptionAttributeValueModelEnum.STRING_VALUE, stringValue, oldStringValue);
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
		Integer oldIntegerValue = getIntegerValue();
		// Integer values are compared with equals, so 5 replacing a different Integer object also
		// holding 5 is no change.
		if(new EqualsBuilder().append(oldIntegerValue, integerValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.INTEGER_VALUE
					.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.INTEGER_VALUE, integerValue, oldIntegerValue);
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
		Long oldLongValue = getLongValue();
		if(new EqualsBuilder().append(oldLongValue, longValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.LONG_VALUE
					.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.LONG_VALUE, longValue, oldLongValue);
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
		// A null Boolean differs from false here: setting false over null records a change and
		// fires an event.
		Boolean oldBooleanValue = getBooleanValue();
		if(new EqualsBuilder().append(oldBooleanValue, booleanValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.BOOLEAN_VALUE
					.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.BOOLEAN_VALUE, booleanValue, oldBooleanValue);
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
		String oldTextValue = getTextValue();
		if(new EqualsBuilder().append(oldTextValue, textValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.TEXT_VALUE
					.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.TEXT_VALUE, textValue, oldTextValue);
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
		byte[] oldImageValue = getImageValue();
		// For byte arrays EqualsBuilder compares length and elements, not references. Setting a
		// new array {1, 2} over a stored {1, 2} returns early, while {1, 2} over {1, 3} records a
		// change.
		if(new EqualsBuilder().append(oldImageValue, imageValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.IMAGE_VALUE
					.getPropertyName());
		}
		this.imageValue = imageValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.IMAGE_VALUE, imageValue, oldImageValue);
	}
	
	@Override
	public SubscriptionStaticChoiceAttributeValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue;
	}
	
	@Override
	public void setStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}

	private void setStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue, boolean setDirty) {
		SubscriptionStaticChoiceAttributeValueModel oldStaticChoiceValue = getStaticChoiceValue();
		// Identity comparison: only the very same model instance, or null over null, counts as
		// unchanged.
		if(oldStaticChoiceValue == staticChoiceValue) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.STATIC_CHOICE_VALUE
					.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.STATIC_CHOICE_VALUE, staticChoiceValue, oldStaticChoiceValue);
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
		String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		if(new EqualsBuilder().append(oldMultipleListChoiceValues, multipleListChoiceValues).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES
					.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES, multipleListChoiceValues, oldMultipleListChoiceValues);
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
		String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if(new EqualsBuilder().append(oldSelectedMultipleListChoiceValues, selectedMultipleListChoiceValues).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES
					.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES, selectedMultipleListChoiceValues, oldSelectedMultipleListChoiceValues);
	}
	
	@Override
	public SubscriptionModel getSubscription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscription;
	}
	
	@Override
	public void setSubscription(SubscriptionModel subscription) {
		setSubscription(subscription, true);
	}

	/**
	 * Besides the usual pattern, this setter keeps the link on the subscription side in step,
	 * detaching this value from the old subscription and attaching it to the new one.
	 */
	private void setSubscription(SubscriptionModel subscription, boolean setDirty) {
		SubscriptionModel oldSubscription = getSubscription();
		// Returning on the same instance also skips the remove and add calls, so repeating a call
		// with the current subscription leaves both sides untouched.
		if(oldSubscription == subscription) {
			return;
		}
		if (oldSubscription != null) {
			// Detaching from the old subscription happens before the field changes and before the
			// dirty flag is set, so it runs even when setDirty is false.
			oldSubscription.removeSubscriptionAttributeValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.SUBSCRIPTION
					.getPropertyName());
		}
		this.subscription = subscription;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.SUBSCRIPTION, subscription, oldSubscription);
		// Attaching comes last, after the event, and reads the field, which now holds the new
		// subscription; passing null detaches from the old one and attaches to nothing.
		if(this.subscription != null) {
			this.subscription.addSubscriptionAttributeValue(this);
		}
	}
	
	@Override
	public SubscriptionAttributeValueDescriptorModel getSubscriptionAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscriptionAttributeValueDescriptor;
	}
	
	@Override
	public void setSubscriptionAttributeValueDescriptor(SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor) {
		setSubscriptionAttributeValueDescriptor(subscriptionAttributeValueDescriptor, true);
	}

	private void setSubscriptionAttributeValueDescriptor(SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor, boolean setDirty) {
		SubscriptionAttributeValueDescriptorModel oldSubscriptionAttributeValueDescriptor = getSubscriptionAttributeValueDescriptor();
		if(oldSubscriptionAttributeValueDescriptor == subscriptionAttributeValueDescriptor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUE_DESCRIPTOR
					.getPropertyName());
		}
		this.subscriptionAttributeValueDescriptor = subscriptionAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUE_DESCRIPTOR, subscriptionAttributeValueDescriptor, oldSubscriptionAttributeValueDescriptor);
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
		Double oldFloatValue = getFloatValue();
		// Double equality follows Double.equals: replacing NaN with NaN is no change, while
		// replacing 0.0 with -0.0 counts as a change because their bit patterns differ.
		if(new EqualsBuilder().append(oldFloatValue, floatValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.FLOAT_VALUE
					.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.FLOAT_VALUE, floatValue, oldFloatValue);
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
		byte[] oldPdfValue = getPdfValue();
		// Same element-wise comparison as for imageValue, so re-setting identical bytes in a fresh
		// array is not recorded.
		if(new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.PDF_VALUE
					.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.PDF_VALUE, pdfValue, oldPdfValue);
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
		Date oldValidFrom = getValidFrom();
		// Dates compare by their millisecond value, so a new Date object with the same time as the
		// stored one returns early.
		if(new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.VALID_FROM
					.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.VALID_FROM, validFrom, oldValidFrom);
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
		UserModel oldUserCreate = getUserCreate();
		// User models are compared by identity, like the other model-typed slots.
		if(oldUserCreate == userCreate) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.USER_CREATE
					.getPropertyName());
		}
		this.userCreate = userCreate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.USER_CREATE, userCreate, oldUserCreate);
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
		UserModel oldUserDelete = getUserDelete();
		if(oldUserDelete == userDelete) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.USER_DELETE
					.getPropertyName());
		}
		this.userDelete = userDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.USER_DELETE, userDelete, oldUserDelete);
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
		Date oldDateDelete = getDateDelete();
		// Same millisecond comparison as validFrom; setting null over a stored date records a
		// change and fires an event.
		if(new EqualsBuilder().append(oldDateDelete, dateDelete).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionAttributeValueModelEnum.DATE_DELETE
					.getPropertyName());
		}
		this.dateDelete = dateDelete;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionAttributeValueModelEnum.DATE_DELETE, dateDelete, oldDateDelete);
	}
	
	@Override
	protected void updateByDto(SubscriptionAttributeValueFullDto subscriptionAttributeValueDto) {
		// Every field is overwritten, including with null when the DTO leaves a value empty, so
		// local unsaved edits of the same fields are replaced.
		stringValue = subscriptionAttributeValueDto.getStringValue();

		integerValue = subscriptionAttributeValueDto.getIntegerValue();

		longValue = subscriptionAttributeValueDto.getLongValue();

		booleanValue = subscriptionAttributeValueDto.getBooleanValue();

		textValue = subscriptionAttributeValueDto.getTextValue();

		imageValue = subscriptionAttributeValueDto.getImageValue();

		// Linked DTOs are turned into model instances through the shared model cache, and the
		// result is cast to the expected model interface.
		staticChoiceValue = (SubscriptionStaticChoiceAttributeValueModel) getModelCache().getModel(subscriptionAttributeValueDto.getStaticChoiceValue());

		multipleListChoiceValues = subscriptionAttributeValueDto.getMultipleListChoiceValues();

		selectedMultipleListChoiceValues = subscriptionAttributeValueDto.getSelectedMultipleListChoiceValues();

		// Unlike setSubscription, this assignment does not call removeSubscriptionAttributeValue
		// or addSubscriptionAttributeValue on either subscription.
		subscription = (SubscriptionModel) getModelCache().getModel(subscriptionAttributeValueDto.getSubscription());

		subscriptionAttributeValueDescriptor = (SubscriptionAttributeValueDescriptorModel) getModelCache().getModel(subscriptionAttributeValueDto.getSubscriptionAttributeValueDescriptor());

		floatValue = subscriptionAttributeValueDto.getFloatValue();

		pdfValue = subscriptionAttributeValueDto.getPdfValue();

		validFrom = subscriptionAttributeValueDto.getValidFrom();

		userCreate = (UserModel) getModelCache().getModel(subscriptionAttributeValueDto.getUserCreate());

		userDelete = (UserModel) getModelCache().getModel(subscriptionAttributeValueDto.getUserDelete());

		dateDelete = subscriptionAttributeValueDto.getDateDelete();
	}
	
	@Override
	protected void updateMasterRelationsByDto(SubscriptionAttributeValueFullDto subscriptionAttributeValueDto) {
	}

	@Override
	protected void checkStaleByDto(SubscriptionAttributeValueFullDto subscriptionAttributeValueDto) throws StaleStateException {
		SubscriptionStaticChoiceAttributeValueDto staticChoiceValueDto = subscriptionAttributeValueDto.getStaticChoiceValue();
		// A reference that is null or has no id is skipped, as is a model not found in the cache,
		// so only known, already saved records are checked.
		if (staticChoiceValueDto != null && staticChoiceValueDto.getId() != null) {
			// The cached model is cast to the implementation class to reach checkStaleState; a
			// different implementation in the cache would raise ClassCastException.
			SubscriptionStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (SubscriptionStaticChoiceAttributeValueModelImpl) getModelCache().getModel(SubscriptionStaticChoiceAttributeValueModel.class, staticChoiceValueDto.getId());
			if (staticChoiceValueModel != null) {
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}
		SubscriptionDto subscriptionDto = subscriptionAttributeValueDto.getSubscription();
		// Same guard-lookup-check sequence, repeated for the subscription, descriptor and both
		// user references.
		if (subscriptionDto != null && subscriptionDto.getId() != null) {
			SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class, subscriptionDto.getId());
			if (subscriptionModel != null) {
				subscriptionModel.checkStaleState(subscriptionDto);
			}
		}
		SubscriptionAttributeValueDescriptorDto subscriptionAttributeValueDescriptorDto = subscriptionAttributeValueDto.getSubscriptionAttributeValueDescriptor();
		if (subscriptionAttributeValueDescriptorDto != null && subscriptionAttributeValueDescriptorDto.getId() != null) {
			SubscriptionAttributeValueDescriptorModelImpl subscriptionAttributeValueDescriptorModel = (SubscriptionAttributeValueDescriptorModelImpl) getModelCache().getModel(SubscriptionAttributeValueDescriptorModel.class, subscriptionAttributeValueDescriptorDto.getId());
			if (subscriptionAttributeValueDescriptorModel != null) {
				subscriptionAttributeValueDescriptorModel.checkStaleState(subscriptionAttributeValueDescriptorDto);
			}
		}
		UserDto userCreateDto = subscriptionAttributeValueDto.getUserCreate();
		if (userCreateDto != null && userCreateDto.getId() != null) {
			UserModelImpl userCreateModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userCreateDto.getId());
			if (userCreateModel != null) {
				userCreateModel.checkStaleState(userCreateDto);
			}
		}
		UserDto userDeleteDto = subscriptionAttributeValueDto.getUserDelete();
		if (userDeleteDto != null && userDeleteDto.getId() != null) {
			UserModelImpl userDeleteModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userDeleteDto.getId());
			if (userDeleteModel != null) {
				userDeleteModel.checkStaleState(userDeleteDto);
			}
		}
	}
	
	@Override
	public SubscriptionAttributeValueFullDto createDto() {
		SubscriptionAttributeValueFullDto subscriptionAttributeValueDto;
		
		Long id = getId();
		// A model never saved has no id and is identified by its temporary UUID; once saved, id
		// and version are sent, the version presumably letting the receiving side detect
		// concurrent edits.
		if (id == null) {
			subscriptionAttributeValueDto = new SubscriptionAttributeValueFullDto(getTempUUID());
		} else {
			subscriptionAttributeValueDto = new SubscriptionAttributeValueFullDto(id, getVersion());
		}
		
		subscriptionAttributeValueDto.setStringValue(getStringValue());

		subscriptionAttributeValueDto.setIntegerValue(getIntegerValue());

		subscriptionAttributeValueDto.setLongValue(getLongValue());

		subscriptionAttributeValueDto.setBooleanValue(getBooleanValue());

		subscriptionAttributeValueDto.setTextValue(getTextValue());

		// The byte arrays are handed to the DTO without copying, so the DTO and the model share
		// the same array.
		subscriptionAttributeValueDto.setImageValue(getImageValue());

		// The cast assumes the stored model is the implementation class, which provides
		// createProxy; a null reference leaves the DTO field unset rather than sending an empty
		// proxy.
		SubscriptionStaticChoiceAttributeValueModelImpl staticChoiceValue = (SubscriptionStaticChoiceAttributeValueModelImpl) getStaticChoiceValue();
		if (staticChoiceValue != null) {
			subscriptionAttributeValueDto.setStaticChoiceValue(staticChoiceValue.createProxy());
		}

		subscriptionAttributeValueDto.setMultipleListChoiceValues(getMultipleListChoiceValues());

		subscriptionAttributeValueDto.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());

		// The subscription is sent only as its proxy, so its own attributes are not embedded in
		// this DTO.
		SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
		if (subscription != null) {
			subscriptionAttributeValueDto.setSubscription(subscription.createProxy());
		}

		SubscriptionAttributeValueDescriptorModelImpl subscriptionAttributeValueDescriptor = (SubscriptionAttributeValueDescriptorModelImpl) getSubscriptionAttributeValueDescriptor();
		if (subscriptionAttributeValueDescriptor != null) {
			subscriptionAttributeValueDto.setSubscriptionAttributeValueDescriptor(subscriptionAttributeValueDescriptor.createProxy());
		}

		subscriptionAttributeValueDto.setFloatValue(getFloatValue());

		subscriptionAttributeValueDto.setPdfValue(getPdfValue());

		subscriptionAttributeValueDto.setValidFrom(getValidFrom());

		// Both user references follow the same rule: proxy when set, DTO field left unset when
		// null.
		UserModelImpl userCreate = (UserModelImpl) getUserCreate();
		if (userCreate != null) {
			subscriptionAttributeValueDto.setUserCreate(userCreate.createProxy());
		}

		UserModelImpl userDelete = (UserModelImpl) getUserDelete();
		if (userDelete != null) {
			subscriptionAttributeValueDto.setUserDelete(userDelete.createProxy());
		}

		subscriptionAttributeValueDto.setDateDelete(getDateDelete());

		return subscriptionAttributeValueDto;
	}

	@Override
	public SubscriptionAttributeValueProxyDto createProxy() {
		SubscriptionAttributeValueProxyDto subscriptionAttributeValueDto;
		Long id = getId();
		if (id == null) {
			subscriptionAttributeValueDto = new SubscriptionAttributeValueProxyDto(getTempUUID());
		} else {
			subscriptionAttributeValueDto = new SubscriptionAttributeValueProxyDto(id, getVersion());
		}
		return subscriptionAttributeValueDto;
	}



}
