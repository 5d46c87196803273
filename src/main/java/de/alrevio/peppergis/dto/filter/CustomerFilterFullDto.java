/*
 * Carries a named customer filter: four text criteria, an optional attribute value filter and a
 * modifiable flag, each in a private field with a getter that returns it and a setter that assigns
 * it.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a customer filter, with the values and relations its client model reads and writes.
 */
public class CustomerFilterFullDto extends AbstractSpecificDto implements CustomerFilterDto {
	private static final long serialVersionUID = -6646294471843293136L;

	private String name;
	/**
	 * Kept as a String, so leading zeros survive and no numeric parsing happens here.
	 */
	private String customerNumber;
	private String firstName;
	private String lastName;
	private String companyName;
	private AttributeValueFilterDto attributeValueFilter;
	/**
	 * Boolean rather than boolean, so null, false and true are three separate states; unboxing
	 * null throws NullPointerException.
	 */
	private Boolean modifiable;

	public CustomerFilterFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFilterFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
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

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public AttributeValueFilterDto getAttributeValueFilter() {
		return attributeValueFilter;
	}

	public void setAttributeValueFilter(AttributeValueFilterDto attributeValueFilter) {
		// Stores the reference given, null included; the attribute filter is not copied.
		this.attributeValueFilter = attributeValueFilter;
	}

	public Boolean getModifiable() {
		return modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}
}
