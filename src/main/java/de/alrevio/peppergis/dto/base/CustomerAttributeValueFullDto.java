/*
 * Carries one customer attribute value: typed value slots, two strings for multiple list choices,
 * the customer and descriptor it belongs to, its validity start, and the creating and deleting
 * user with the deletion date. Field for field it matches the area attribute value DTO, with a
 * customer in place of the area object. Getters and setters only store and return their fields, so
 * nothing here checks that a filled slot fits the descriptor's value type.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;

import java.util.Date;

/**
 * Full form of a customer attribute value, with the values and relations its client model reads
 * and writes.
 */
public class CustomerAttributeValueFullDto extends AbstractSpecificDto implements CustomerAttributeValueDto {
	/**
	 * Explicit, so Java serialization checks this number rather than one computed from the fields;
	 * changing it stops old serialized instances from loading.
	 */
	private static final long serialVersionUID = 8056210598554801542L;

	private String stringValue;
	private Integer integerValue;
	private Long longValue;
	private Boolean booleanValue;
	private String textValue;
	/**
	 * Image and PDF bytes are held by reference in imageValue and pdfValue; changing an array
	 * after its setter call changes this DTO.
	 */
	private byte[] imageValue;
	private CustomerStaticChoiceAttributeValueDto staticChoiceValue;
	/**
	 * Plain strings that this class neither splits nor parses; the two are set independently, and
	 * nothing ties the selected string to the other one.
	 */
	private String multipleListChoiceValues;
	private String selectedMultipleListChoiceValues;
	private CustomerDto customer;
	private CustomerAttributeValueDescriptorDto customerAttributeValueDescriptor;
	private Double floatValue;
	private byte[] pdfValue;
	/**
	 * Mutable Date held by reference, so a later change to the passed object shows up here; null
	 * is kept as given.
	 */
	private Date validFrom;
	private UserDto userCreate;
	private UserDto userDelete;
	/**
	 * Independent of userDelete; setting one leaves the other unchanged.
	 */
	private Date dateDelete;

	public CustomerAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerAttributeValueFullDto(Long replaceId) {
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

	public CustomerStaticChoiceAttributeValueDto getStaticChoiceValue() {
		return staticChoiceValue;
	}

	public void setStaticChoiceValue(CustomerStaticChoiceAttributeValueDto staticChoiceValue) {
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

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	public CustomerAttributeValueDescriptorDto getCustomerAttributeValueDescriptor() {
		return customerAttributeValueDescriptor;
	}

	public void setCustomerAttributeValueDescriptor(CustomerAttributeValueDescriptorDto customerAttributeValueDescriptor) {
		this.customerAttributeValueDescriptor = customerAttributeValueDescriptor;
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
