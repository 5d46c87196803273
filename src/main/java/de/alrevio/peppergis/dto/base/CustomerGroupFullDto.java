/*
 * Holds a customer group's key, name, free-text information and an array of CustomerDto
 * references, with plain getters and setters that add no checks.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a customer group, with the values and relations its client model reads and writes.
 */
public class CustomerGroupFullDto extends AbstractSpecificDto implements CustomerGroupDto {
	private static final long serialVersionUID = -3441396221521502587L;

	private String key;
	private String name;
	private String information;
	/**
	 * The array is stored and returned by reference, not copied. Changing an element through the
	 * caller's array or through getCustomers changes both, and null and empty arrays are both
	 * accepted.
	 */
	private CustomerDto[] customers;

	public CustomerGroupFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerGroupFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public CustomerDto[] getCustomers() {
		return customers;
	}

	public void setCustomers(CustomerDto[] customers) {
		this.customers = customers;
	}
}
