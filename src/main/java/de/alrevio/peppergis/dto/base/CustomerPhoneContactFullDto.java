/*
 * Carries one phone number with a first and last name, an ordering integer and a CustomerDto
 * reference, as a bean whose setters store values without validation or formatting.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a customer phone contact, with the values and relations its client model reads and
 * writes.
 */
public class CustomerPhoneContactFullDto extends AbstractSpecificDto implements CustomerPhoneContactDto {
	private static final long serialVersionUID = -6615381326136581937L;

	private String phoneNumber;
	private String firstName;
	private String lastName;
	/**
	 * Boxed Integer, so null is a possible value, and nothing in this class compares it with other
	 * contacts or limits its range.
	 */
	private Integer customerOrder;
	private CustomerDto customer;

	/**
	 * Both constructors only forward identity data to AbstractSpecificDto, leaving the phone
	 * number, names, order and customer null until their setters run.
	 */
	public CustomerPhoneContactFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerPhoneContactFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public Integer getCustomerOrder() {
		return customerOrder;
	}

	public void setCustomerOrder(Integer customerOrder) {
		this.customerOrder = customerOrder;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}
}
