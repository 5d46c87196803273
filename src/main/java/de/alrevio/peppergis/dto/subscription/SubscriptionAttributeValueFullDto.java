/*
 * Holds one attribute value of a subscription, with one slot per value kind: string, integer,
 * long, boolean, text, image bytes, static choice, multiple list choices, float and PDF bytes.
 * Next to these it keeps its subscription, its descriptor, its validity start, and who created or
 * deleted it and when. The class does not tie a slot to the descriptor's value type, so any number
 * of slots may be set at once. Every accessor only stores or returns the reference it is given.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;

import java.util.Date;

/**
 * Full form of a subscription attribute value, with the values and relations its client model
 * reads and writes.
 */
public class SubscriptionAttributeValueFullDto extends AbstractSpecificDto implements SubscriptionAttributeValueDto {
	private static final long serialVersionUID = -6664293306868467459L;

	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * The byte array is stored and returned without a copy. Writing into the array a caller passed
	 * in or got back therefore changes this object's image too, and the same holds for pdfValue.
	 */
	private byte[] imageValue;
	private SubscriptionStaticChoiceAttributeValueDto staticChoiceValue;
	/**
	 * Both list choice fields are plain strings. The class neither parses them nor checks that the
	 * selected values appear among the offered ones.
	 */
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private SubscriptionDto subscription;
	/**
	 * The field is typed by the interface, so any implementation may be assigned, including
	 * SubscriptionAttributeValueDescriptorFullDto. Code that needs the descriptor's fields has to
	 * check the runtime type first.
	 */
	private SubscriptionAttributeValueDescriptorDto subscriptionAttributeValueDescriptor;
	private Double floatValue;
	private byte[] pdfValue;
	/**
	 * validFrom, userDelete and dateDelete are independent fields. Nothing here keeps dateDelete
	 * and userDelete both set or both null.
	 */
	private Date validFrom;
	private UserDto userCreate;
	private UserDto userDelete;
	private Date dateDelete;

	public SubscriptionAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionAttributeValueFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public Integer getIntegerValue() {
		return integerValue;
	}

	public void setIntegerValue(Integer integerValue) {
		this.integerValue = integerValue;
	}

	public Long getLongValue() {
		return longValue;
	}

	public void setLongValue(Long longValue) {
		this.longValue = longValue;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	public void setBooleanValue(Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public byte[] getImageValue() {
		return imageValue;
	}

	public void setImageValue(byte[] imageValue) {
		this.imageValue = imageValue;
	}

	public SubscriptionStaticChoiceAttributeValueDto getStaticChoiceValue() {
		return staticChoiceValue;
	}

	public void setStaticChoiceValue(SubscriptionStaticChoiceAttributeValueDto staticChoiceValue) {
		this.staticChoiceValue = staticChoiceValue;
	}

	public String getMultipleListChoiceValues() {
		return multipleListChoiceValues;
	}

	public void setMultipleListChoiceValues(String multipleListChoiceValues) {
		this.multipleListChoiceValues = multipleListChoiceValues;
	}

	public String getSelectedMultipleListChoiceValues() {
		return selectedMultipleListChoiceValues;
	}

	public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues) {
		this.selectedMultipleListChoiceValues = selectedMultipleListChoiceValues;
	}

	public SubscriptionDto getSubscription() {
		return subscription;
	}

	public void setSubscription(SubscriptionDto subscription) {
		this.subscription = subscription;
	}

	public SubscriptionAttributeValueDescriptorDto getSubscriptionAttributeValueDescriptor() {
		return subscriptionAttributeValueDescriptor;
	}

	public void setSubscriptionAttributeValueDescriptor(SubscriptionAttributeValueDescriptorDto subscriptionAttributeValueDescriptor) {
		this.subscriptionAttributeValueDescriptor = subscriptionAttributeValueDescriptor;
	}

	public Double getFloatValue() {
		return floatValue;
	}

	public void setFloatValue(Double floatValue) {
		this.floatValue = floatValue;
	}

	public byte[] getPdfValue() {
		return pdfValue;
	}

	public void setPdfValue(byte[] pdfValue) {
		this.pdfValue = pdfValue;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public UserDto getUserCreate() {
		return userCreate;
	}

	public void setUserCreate(UserDto userCreate) {
		this.userCreate = userCreate;
	}

	public UserDto getUserDelete() {
		return userDelete;
	}

	public void setUserDelete(UserDto userDelete) {
		this.userDelete = userDelete;
	}

	public Date getDateDelete() {
		return dateDelete;
	}

	public void setDateDelete(Date dateDelete) {
		this.dateDelete = dateDelete;
	}
}
