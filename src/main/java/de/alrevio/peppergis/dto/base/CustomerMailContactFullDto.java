/*
 * Carries one email address with a first and last name, an ordering integer and a CustomerDto
 * reference. Every getter returns its field as stored and every setter overwrites it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a customer mail contact, with the values and relations its client model reads and
 * writes.
 */
public class CustomerMailContactFullDto extends AbstractSpecificDto implements CustomerMailContactDto {
	private static final long serialVersionUID = 2068953835555051526L;

	private String email;
	private String firstName;
	private String lastName;
	/**
	 * Boxed Integer that may be null. Nothing here rejects duplicates or negative values, so
	 * keeping an order among contacts happens outside this class.
	 */
	private Integer customerOrder;
	private CustomerDto customer;

	/**
	 * Only these two constructors exist, so there is no way to create an instance without identity
	 * data for AbstractSpecificDto.
	 */
	public CustomerMailContactFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerMailContactFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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
