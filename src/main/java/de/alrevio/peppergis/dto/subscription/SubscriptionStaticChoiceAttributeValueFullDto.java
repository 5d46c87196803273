/*
 * Carries one static choice value of a subscription attribute: two texts, the stored value string,
 * a sort position and a link to its descriptor. The two constructors only hand their identity
 * arguments to the superclass, so every field here stays null until its setter runs.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a subscription static choice attribute value, with the values and relations its
 * client model reads and writes.
 */
public class SubscriptionStaticChoiceAttributeValueFullDto extends AbstractSpecificDto implements SubscriptionStaticChoiceAttributeValueDto {
	private static final long serialVersionUID = 983731848487430695L;

	private String name;
	private String description;
	private String value;
	/**
	 * This is an Integer rather than an int, so an unset position is null. Code that sorts on it
	 * must handle null, since unboxing null throws NullPointerException.
	 */
	private Integer sortOrder;
	private SubscriptionAttributeValueDescriptorDto subscriptionAttributeValueDescriptor;

	public SubscriptionStaticChoiceAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionStaticChoiceAttributeValueFullDto(Long replaceId) {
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

	public SubscriptionAttributeValueDescriptorDto getSubscriptionAttributeValueDescriptor() {
		return subscriptionAttributeValueDescriptor;
	}

	public void setSubscriptionAttributeValueDescriptor(SubscriptionAttributeValueDescriptorDto subscriptionAttributeValueDescriptor) {
		this.subscriptionAttributeValueDescriptor = subscriptionAttributeValueDescriptor;
	}
}
