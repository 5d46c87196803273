/*
 * Client-side model of one subscription attribute value: eleven typed value slots (strings,
 * numbers, flag, date, image and PDF bytes, choice lists) plus links to a static choice, a
 * subscription and a descriptor. Each getter first asks the common caller to fetch this model
 * while it is still a proxy. Each public setter goes through a private setter that skips equal
 * values, marks the model dirty inside a ChangeSet start/finish bracket and fires a value-changed
 * event keyed by the nested enum. updateByDto fills the fields from a full DTO without those side
 * effects, checkStaleByDto delegates to cached related models, and createDto and createProxy build
 * outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.SubscriptionAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.SubscriptionAttributeValueProxyDto;
import de.alrevio.peppergis.dto.base.SubscriptionDto;
import de.alrevio.peppergis.dto.base.SubscriptionStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model for Subscription attribute value
 */
public class SubscriptionAttributeValueModelImpl
		extends
		AbstractModel<SubscriptionAttributeValueFullDto, SubscriptionAttributeValueProxyDto>
		implements SubscriptionAttributeValueModel {
	/**
	 * String value
	 */
	private String stringValue;

	/**
	 * Integer value
	 */
	private Integer integerValue;

	/**
	 * Long value
	 */
	private Long longValue;

	/**
	 * Boolean value
	 */
	private Boolean booleanValue;

	/**
	 * Text value
	 */
	private String textValue;

	/**
	 * Image value
	 */
	private byte[] imageValue;

	/**
	 * Static choice value
	 */
	private SubscriptionStaticChoiceAttributeValueModel staticChoiceValue;

	/**
	 * list of possible values for multiple list choice
	 */
	private String multipleListChoiceValues;

	/**
	 * selected values for multiple list choice
	 */
	private String selectedMultipleListChoiceValues;

	/**
	 * Subscription
	 */
	private SubscriptionModel subscription;

	/**
	 * Subscription attribute value descriptor
	 */
	private SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor;

	/**
	 * Float value
	 */
	private Double floatValue;

	/**
	 * PDF document value
	 */
	private byte[] pdfValue;

	/**
	 * Date, when the attribute value becomes valid
	 */
	private Date validFrom;

	/**
	 * Enum for all properties
	 *
	 */
	public enum SubscriptionAttributeValueModelEnum {
		/**
		 * Each of the fourteen constants carries the exact name of the field it stands for, for
		 * example INTEGER_VALUE gives "integerValue". The setters pass that string to
		 * ChangeSet.startChange and pass the constant itself to fireValueChanged, so constant
		 * strings and field names are kept identical.
		 */
		STRING_VALUE("stringValue"), INTEGER_VALUE("integerValue"), LONG_VALUE(
				"longValue"), BOOLEAN_VALUE("booleanValue"), TEXT_VALUE(
				"textValue"), IMAGE_VALUE("imageValue"), STATIC_CHOICE_VALUE(
				"staticChoiceValue"), MULTIPLE_LIST_CHOICE_VALUES(
				"multipleListChoiceValues"), SELECTED_MULTIPLE_LIST_CHOICE_VALUES(
				"selectedMultipleListChoiceValues"), SUBSCRIPTION(
				"subscription"), SUBSCRIPTION_ATTRIBUTE_VALUE_DESCRIPTOR(
				"subscriptionAttributeValueDescriptor"), FLOAT_VALUE(
				"floatValue"), PDF_VALUE("pdfValue"), VALID_FROM("validFrom");

		/**
		 * Property name
		 */
		private String propertyName;

		/**
		 * Constructor
		 * 
		 * @param propertyName
		 *            property name
		 */
		private SubscriptionAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		/**
		 * Get property name
		 * 
		 * @return Property name
		 */
		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor
	 */
	public SubscriptionAttributeValueModelImpl() {
		// Opens and at once closes a change for this new instance with a null property name, so
		// the ChangeSet entry refers to the object as a whole rather than to any one property.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            Subscription attribute value ID
	 * @param commonCaller
	 *            Common caller
	 */
	public SubscriptionAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		// Passes the id and caller to the super class; unlike the no-argument constructor, it
		// opens no ChangeSet change.
		super(id, commonCaller);
	}

	/**
	 * While isProxy() is true, commonCaller.fetchModel(this) runs before the field is read, so a
	 * proxy never hands out its unset field without a fetch attempt; every getter in this class
	 * follows this pattern.
	 */
	@Override
	public String getStringValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stringValue;
	}

	/**
	 * Public setters always pass true, so a change made through the model interface is marked
	 * dirty and recorded in the ChangeSet.
	 */
	@Override
	public void setStringValue(String stringValue) {
		setStringValue(stringValue, true);
	}

	/**
	 * Set stringValue
	 * 
	 * @param stringValue
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setStringValue(String stringValue, boolean setDirty) {
		// The old value is read through the getter, not the field, so on a proxy the fetch runs
		// first and both the comparison and the old value passed to listeners reflect loaded
		// state.
		String oldStringValue = getStringValue();
		// EqualsBuilder compares null-safely: null against null counts as equal and ends the call
		// with no dirty flag and no event, while null to "a" or "a" to "b" counts as a change.
		if ((new EqualsBuilder().append(oldStringValue, stringValue))
				.isEquals()) {
			return;
		}
		// The dirty flag and startChange come before the assignment and finishChange comes after
		// it, so the ChangeSet bracket encloses the actual field write under the name
		// "stringValue".
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SubscriptionAttributeValueModelEnum.STRING_VALUE
							.getPropertyName());
		}
		this.stringValue = stringValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires whenever the value really changed, even when setDirty is false, carrying
		// the new value first and the old one second.
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.STRING_VALUE, stringValue,
				oldStringValue);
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

	/**
	 * Set integerValue
	 * 
	 * @param integerValue
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setIntegerValue(Integer integerValue, boolean setDirty) {
		Integer oldIntegerValue = getIntegerValue();
		// Example: with a current value of 5, an argument of 5 returns here with nothing recorded;
		// an argument of 7 sets dirty, records "integerValue", stores 7 and fires INTEGER_VALUE
		// with new 7 and old 5.
		if ((new EqualsBuilder().append(oldIntegerValue, integerValue))
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SubscriptionAttributeValueModelEnum.INTEGER_VALUE
							.getPropertyName());
		}
		this.integerValue = integerValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.INTEGER_VALUE,
				integerValue, oldIntegerValue);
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

	/**
	 * Set longValue
	 * 
	 * @param longValue
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setLongValue(Long longValue, boolean setDirty) {
		Long oldLongValue = getLongValue();
		// Long objects compare by Long.equals, so only the numeric value matters, not whether both
		// are the same instance.
		if ((new EqualsBuilder().append(oldLongValue, longValue)).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							SubscriptionAttributeValueModelEnum.LONG_VALUE
									.getPropertyName());
		}
		this.longValue = longValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.LONG_VALUE, longValue,
				oldLongValue);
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

	/**
	 * Set booleanValue
	 * 
	 * @param booleanValue
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setBooleanValue(Boolean booleanValue, boolean setDirty) {
		Boolean oldBooleanValue = getBooleanValue();
		// null, TRUE and FALSE are three distinct states here: moving from null to FALSE counts as
		// a change and fires an event.
		if ((new EqualsBuilder().append(oldBooleanValue, booleanValue))
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SubscriptionAttributeValueModelEnum.BOOLEAN_VALUE
							.getPropertyName());
		}
		this.booleanValue = booleanValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.BOOLEAN_VALUE, booleanValue,
				oldBooleanValue);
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

	/**
	 * Set textValue
	 * 
	 * @param textValue
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setTextValue(String textValue, boolean setDirty) {
		String oldTextValue = getTextValue();
		if ((new EqualsBuilder().append(oldTextValue, textValue)).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SubscriptionAttributeValueModelEnum.TEXT_VALUE
							.getPropertyName());
		}
		this.textValue = textValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.TEXT_VALUE, textValue,
				oldTextValue);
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

	/**
	 * Set imageValue
	 * 
	 * @param imageValue
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setImageValue(byte[] imageValue, boolean setDirty) {
		byte[] oldImageValue = getImageValue();
		// For byte arrays EqualsBuilder compares length and contents, not references: a fresh
		// array {1, 2} replacing a stored {1, 2} counts as equal and changes nothing, while {1, 2}
		// to {1, 3} is a change. The array is stored as given, without a copy.
		if ((new EqualsBuilder().append(oldImageValue, imageValue)).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SubscriptionAttributeValueModelEnum.IMAGE_VALUE
							.getPropertyName());
		}
		this.imageValue = imageValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.IMAGE_VALUE, imageValue,
				oldImageValue);
	}

	@Override
	public SubscriptionStaticChoiceAttributeValueModel getStaticChoiceValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return staticChoiceValue;
	}

	@Override
	public void setStaticChoiceValue(
			SubscriptionStaticChoiceAttributeValueModel staticChoiceValue) {
		setStaticChoiceValue(staticChoiceValue, true);
	}

	/**
	 * Set staticChoiceValue
	 * 
	 * @param staticChoiceValue
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setStaticChoiceValue(
			SubscriptionStaticChoiceAttributeValueModel staticChoiceValue,
			boolean setDirty) {
		SubscriptionStaticChoiceAttributeValueModel oldStaticChoiceValue = getStaticChoiceValue();
		// Related models are compared by reference, not with EqualsBuilder, so two distinct
		// instances standing for the same record still count as a change.
		if (oldStaticChoiceValue == staticChoiceValue) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							SubscriptionAttributeValueModelEnum.STATIC_CHOICE_VALUE
									.getPropertyName());
		}
		this.staticChoiceValue = staticChoiceValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.STATIC_CHOICE_VALUE,
				staticChoiceValue, oldStaticChoiceValue);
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

	/**
	 * Set multipleListChoiceValues
	 * 
	 * @param multipleListChoiceValues
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setMultipleListChoiceValues(String multipleListChoiceValues,
			boolean setDirty) {
		String oldMultipleListChoiceValues = getMultipleListChoiceValues();
		if ((new EqualsBuilder().append(oldMultipleListChoiceValues,
				multipleListChoiceValues)).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							SubscriptionAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}
		this.multipleListChoiceValues = multipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.MULTIPLE_LIST_CHOICE_VALUES,
				multipleListChoiceValues, oldMultipleListChoiceValues);
	}

	@Override
	public String getSelectedMultipleListChoiceValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return selectedMultipleListChoiceValues;
	}

	@Override
	public void setSelectedMultipleListChoiceValues(
			String selectedMultipleListChoiceValues) {
		setSelectedMultipleListChoiceValues(selectedMultipleListChoiceValues,
				true);
	}

	/**
	 * Set selectedMultipleListChoiceValues
	 * 
	 * @param selectedMultipleListChoiceValues
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setSelectedMultipleListChoiceValues(
			String selectedMultipleListChoiceValues, boolean setDirty) {
		String oldSelectedMultipleListChoiceValues = getSelectedMultipleListChoiceValues();
		if ((new EqualsBuilder().append(oldSelectedMultipleListChoiceValues,
				selectedMultipleListChoiceValues)).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							SubscriptionAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES
									.getPropertyName());
		}
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.SELECTED_MULTIPLE_LIST_CHOICE_VALUES,
				selectedMultipleListChoiceValues,
				oldSelectedMultipleListChoiceValues);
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
	 * Set subscription
	 * 
	 * @param subscription
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setSubscription(SubscriptionModel subscription,
			boolean setDirty) {
		SubscriptionModel oldSubscription = getSubscription();
		// The identity check comes first, so setting the same subscription again returns before
		// either subscription is called.
		if (oldSubscription == subscription) {
			return;
		}
		// The old subscription gets removeSubscriptionAttributeValue(this) before the field is
		// overwritten, and the new one gets addSubscriptionAttributeValue(this) only after the
		// event has fired.
		if (oldSubscription != null) {
			oldSubscription.removeSubscriptionAttributeValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							SubscriptionAttributeValueModelEnum.SUBSCRIPTION
									.getPropertyName());
		}
		this.subscription = subscription;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.SUBSCRIPTION, subscription,
				oldSubscription);
		// This reads the field, not the parameter; with a null subscription nothing is added, so
		// setSubscription(null) only calls remove on the previous subscription.
		if (this.subscription != null) {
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
	public void setSubscriptionAttributeValueDescriptor(
			SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor) {
		setSubscriptionAttributeValueDescriptor(
				subscriptionAttributeValueDescriptor, true);
	}

	/**
	 * Set subscriptionAttributeValueDescriptor
	 * 
	 * @param subscriptionAttributeValueDescriptor
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setSubscriptionAttributeValueDescriptor(
			SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor,
			boolean setDirty) {
		SubscriptionAttributeValueDescriptorModel oldSubscriptionAttributeValueDescriptor = getSubscriptionAttributeValueDescriptor();
		// Unlike setSubscription, this setter calls neither the old nor the new descriptor; only
		// this model's field and event change.
		if (oldSubscriptionAttributeValueDescriptor == subscriptionAttributeValueDescriptor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							SubscriptionAttributeValueModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUE_DESCRIPTOR
									.getPropertyName());
		}
		this.subscriptionAttributeValueDescriptor = subscriptionAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.SUBSCRIPTION_ATTRIBUTE_VALUE_DESCRIPTOR,
				subscriptionAttributeValueDescriptor,
				oldSubscriptionAttributeValueDescriptor);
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

	/**
	 * Set floatValue
	 * 
	 * @param floatValue
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setFloatValue(Double floatValue, boolean setDirty) {
		Double oldFloatValue = getFloatValue();
		// Double.equals decides here: 0.0 and -0.0 count as different and trigger a change, while
		// NaN replacing NaN counts as equal and is ignored.
		if ((new EqualsBuilder().append(oldFloatValue, floatValue)).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SubscriptionAttributeValueModelEnum.FLOAT_VALUE
							.getPropertyName());
		}
		this.floatValue = floatValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.FLOAT_VALUE, floatValue,
				oldFloatValue);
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

	/**
	 * Set pdfValue
	 * 
	 * @param pdfValue
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
		byte[] oldPdfValue = getPdfValue();
		// The comparison is by contents, as for imageValue, so re-setting an identical PDF byte
		// array does nothing.
		if ((new EqualsBuilder().append(oldPdfValue, pdfValue)).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							SubscriptionAttributeValueModelEnum.PDF_VALUE
									.getPropertyName());
		}
		this.pdfValue = pdfValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.PDF_VALUE, pdfValue,
				oldPdfValue);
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

	/**
	 * Set validFrom
	 * 
	 * @param validFrom
	 *            Value
	 * @param setDirty
	 *            Indicates whether dirty-flag should be set
	 */
	private void setValidFrom(Date validFrom, boolean setDirty) {
		Date oldValidFrom = getValidFrom();
		// Date.equals compares milliseconds, so two Date objects for the same instant are equal.
		// The Date is stored by reference, so later mutation of the passed object changes this
		// model without any event.
		if ((new EqualsBuilder().append(oldValidFrom, validFrom)).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SubscriptionAttributeValueModelEnum.VALID_FROM
							.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionAttributeValueModelEnum.VALID_FROM, validFrom,
				oldValidFrom);
	}

	/**
	 * Writes the fields directly instead of calling the setters, so no dirty flag, no ChangeSet
	 * entry and no value-changed event arise, and the subscription is not asked to add this value.
	 * Every field is overwritten, with null where the DTO carries null.
	 */
	@Override
	protected void updateByDto(
			SubscriptionAttributeValueFullDto subscriptionAttributeValueDto) {
		stringValue = subscriptionAttributeValueDto.getStringValue();
		integerValue = subscriptionAttributeValueDto.getIntegerValue();
		longValue = subscriptionAttributeValueDto.getLongValue();
		booleanValue = subscriptionAttributeValueDto.getBooleanValue();
		textValue = subscriptionAttributeValueDto.getTextValue();
		imageValue = subscriptionAttributeValueDto.getImageValue();
		// Each related DTO is looked up in the model cache, and the result is cast to the matching
		// model interface before it is stored.
		staticChoiceValue = (SubscriptionStaticChoiceAttributeValueModel) getModelCache()
				.getModel(subscriptionAttributeValueDto.getStaticChoiceValue());
		multipleListChoiceValues = subscriptionAttributeValueDto
				.getMultipleListChoiceValues();
		selectedMultipleListChoiceValues = subscriptionAttributeValueDto
				.getSelectedMultipleListChoiceValues();
		subscription = (SubscriptionModel) getModelCache().getModel(
				subscriptionAttributeValueDto.getSubscription());
		subscriptionAttributeValueDescriptor = (SubscriptionAttributeValueDescriptorModel) getModelCache()
				.getModel(
						subscriptionAttributeValueDto
								.getSubscriptionAttributeValueDescriptor());
		floatValue = subscriptionAttributeValueDto.getFloatValue();
		pdfValue = subscriptionAttributeValueDto.getPdfValue();
		validFrom = subscriptionAttributeValueDto.getValidFrom();
	}

	@Override
	protected void updateMasterRelationsByDto(
			SubscriptionAttributeValueFullDto subscriptionAttributeValueDto) {
		// no updates required
	}

	@Override
	protected void checkStaleByDto(
			SubscriptionAttributeValueFullDto subscriptionAttributeValueDto)
			throws StaleStateException {
		// Each of the three related DTOs is handled the same way: only when it is present and has
		// an id is the cached model looked up by interface class and id, and only a cached model
		// is asked to checkStaleState, whose StaleStateException passes out of this method.
		// Related records with a null id or absent from the cache are skipped.
		SubscriptionStaticChoiceAttributeValueDto staticChoiceValueDto = subscriptionAttributeValueDto
				.getStaticChoiceValue();
		if (staticChoiceValueDto != null
				&& (staticChoiceValueDto.getId() != null)) {
			// The cache result is cast to the Impl class so that checkStaleState can be called on
			// it; a cached model of another implementation would fail this cast with
			// ClassCastException.
			SubscriptionStaticChoiceAttributeValueModelImpl staticChoiceValueModel = (SubscriptionStaticChoiceAttributeValueModelImpl) getModelCache()
					.getModel(
							SubscriptionStaticChoiceAttributeValueModel.class,
							staticChoiceValueDto.getId());
			if (staticChoiceValueModel != null) {
				staticChoiceValueModel.checkStaleState(staticChoiceValueDto);
			}
		}

		SubscriptionDto subscriptionDto = subscriptionAttributeValueDto
				.getSubscription();
		if (subscriptionDto != null && (subscriptionDto.getId() != null)) {
			SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache()
					.getModel(SubscriptionModel.class, subscriptionDto.getId());
			if (subscriptionModel != null) {
				subscriptionModel.checkStaleState(subscriptionDto);
			}
		}

		SubscriptionAttributeValueDescriptorDto subscriptionAttributeValueDescriptorDto = subscriptionAttributeValueDto
				.getSubscriptionAttributeValueDescriptor();
		if (subscriptionAttributeValueDescriptorDto != null
				&& (subscriptionAttributeValueDescriptorDto.getId() != null)) {
			SubscriptionAttributeValueDescriptorModelImpl subscriptionAttributeValueDescriptorModel = (SubscriptionAttributeValueDescriptorModelImpl) getModelCache()
					.getModel(
							SubscriptionAttributeValueDescriptorModel.class,
							subscriptionAttributeValueDescriptorDto.getId());
			if (subscriptionAttributeValueDescriptorModel != null) {
				subscriptionAttributeValueDescriptorModel
						.checkStaleState(subscriptionAttributeValueDescriptorDto);
			}
		}

	}

	@Override
	public SubscriptionAttributeValueFullDto createDto() {
		SubscriptionAttributeValueFullDto subscriptionAttributeValueDto;
		Long id = getId();
		// A model with no id is keyed by its temporary UUID; a model with an id carries the id and
		// its current version.
		if (id == null) {
			subscriptionAttributeValueDto = new SubscriptionAttributeValueFullDto(
					getTempUUID());
		} else {
			subscriptionAttributeValueDto = new SubscriptionAttributeValueFullDto(
					id, getVersion());
		}
		// Values are read through the getters, so building a DTO from a proxy fetches the full
		// state first.
		subscriptionAttributeValueDto.setStringValue(getStringValue());
		subscriptionAttributeValueDto.setIntegerValue(getIntegerValue());
		subscriptionAttributeValueDto.setLongValue(getLongValue());
		subscriptionAttributeValueDto.setBooleanValue(getBooleanValue());
		subscriptionAttributeValueDto.setTextValue(getTextValue());
		subscriptionAttributeValueDto.setImageValue(getImageValue());
		// Related models are written as identity-only proxy DTOs via createProxy, not as full
		// DTOs; for a null link the DTO setter is not called. The cast requires the Impl class.
		SubscriptionStaticChoiceAttributeValueModelImpl staticChoiceValue = (SubscriptionStaticChoiceAttributeValueModelImpl) getStaticChoiceValue();
		if (staticChoiceValue != null) {
			subscriptionAttributeValueDto
					.setStaticChoiceValue(staticChoiceValue.createProxy());
		}
		subscriptionAttributeValueDto
				.setMultipleListChoiceValues(getMultipleListChoiceValues());
		subscriptionAttributeValueDto
				.setSelectedMultipleListChoiceValues(getSelectedMultipleListChoiceValues());
		SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
		if (subscription != null) {
			subscriptionAttributeValueDto.setSubscription(subscription
					.createProxy());
		}
		SubscriptionAttributeValueDescriptorModelImpl subscriptionAttributeValueDescriptor = (SubscriptionAttributeValueDescriptorModelImpl) getSubscriptionAttributeValueDescriptor();
		if (subscriptionAttributeValueDescriptor != null) {
			subscriptionAttributeValueDto
					.setSubscriptionAttributeValueDescriptor(subscriptionAttributeValueDescriptor
							.createProxy());
		}
		subscriptionAttributeValueDto.setFloatValue(getFloatValue());
		subscriptionAttributeValueDto.setPdfValue(getPdfValue());
		subscriptionAttributeValueDto.setValidFrom(getValidFrom());
		return subscriptionAttributeValueDto;
	}

	/**
	 * Only identity is copied: either the temporary UUID or the id with its version, and none of
	 * the attribute values or links.
	 */
	@Override
	public SubscriptionAttributeValueProxyDto createProxy() {
		SubscriptionAttributeValueProxyDto subscriptionAttributeValueDto;
		Long id = getId();
		if (id == null) {
			subscriptionAttributeValueDto = new SubscriptionAttributeValueProxyDto(
					getTempUUID());
		} else {
			subscriptionAttributeValueDto = new SubscriptionAttributeValueProxyDto(
					id, getVersion());
		}

		return subscriptionAttributeValueDto;
	}

}
