/*
 * Carries one fax number with a first and last name, an ordering integer and a CustomerDto
 * reference, as a mutable bean whose getters and setters store and return values unchanged.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a customer fax contact, with the values and relations its client model reads and
 * writes.
 */
public class CustomerFaxContactFullDto extends AbstractSpecificDto implements CustomerFaxContactDto {
	private static final long serialVersionUID = 2874731463807872038L;

	private String faxNumber;
	private String firstName;
	private String lastName;
	/**
	 * Boxed Integer, so null means no value, and the class neither checks its range nor keeps it
	 * unique.
	 */
	private Integer customerOrder;
	private CustomerDto customer;

	/**
	 * Only two constructors exist, so each instance starts with identity data passed to
	 * AbstractSpecificDto.
	 */
	public CustomerFaxContactFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFaxContactFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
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
