/*
 * Describes one fixed choice for a customer attribute: a name, a description, a value string, a
 * sort position and a reference to a CustomerAttributeValueDescriptorDto. Each is held in a plain
 * field with pass-through getters and setters and no validation.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a customer static choice attribute value, with the values and relations its client
 * model reads and writes.
 */
public class CustomerStaticChoiceAttributeValueFullDto extends AbstractSpecificDto implements CustomerStaticChoiceAttributeValueDto {
	private static final long serialVersionUID = 6357580843499033463L;

	private String name;
	private String description;
	private String value;
	/**
	 * Boxed Integer, so null is allowed, and nothing here makes positions distinct or contiguous
	 * among choices of the same descriptor.
	 */
	private Integer sortOrder;
	/**
	 * This setter only writes the field and does not touch the descriptor it references.
	 */
	private CustomerAttributeValueDescriptorDto customerAttributeValueDescriptor;

	/**
	 * Only these two constructors exist, so every instance carries identity data handed to
	 * AbstractSpecificDto.
	 */
	public CustomerStaticChoiceAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerStaticChoiceAttributeValueFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public CustomerAttributeValueDescriptorDto getCustomerAttributeValueDescriptor() {
		return customerAttributeValueDescriptor;
	}

	public void setCustomerAttributeValueDescriptor(CustomerAttributeValueDescriptorDto customerAttributeValueDescriptor) {
		this.customerAttributeValueDescriptor = customerAttributeValueDescriptor;
	}
}
