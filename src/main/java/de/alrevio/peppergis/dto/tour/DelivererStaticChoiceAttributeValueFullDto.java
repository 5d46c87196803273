/*
 * Represents one fixed choice offered for a deliverer attribute: a name, description, value string
 * and sort position, plus a back reference to its descriptor. The class only stores these values,
 * and no method reads one field to compute another.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a deliverer static choice attribute value: the fields its client model reads and
 * writes, each a plain nullable slot with a getter and a setter.
 */
public class DelivererStaticChoiceAttributeValueFullDto extends AbstractSpecificDto implements DelivererStaticChoiceAttributeValueDto {

	private static final long serialVersionUID = 5380610835120234049L;

	private String name;
	private String description;
	private String value;
	/**
	 * sortOrder is a boxed Integer, so null is allowed; sorting by it with an unboxing comparator
	 * throws NullPointerException on null entries.
	 */
	private Integer sortOrder;
	/**
	 * Setting this back reference does not add the choice to the descriptor's staticChoiceValues
	 * array, so the caller must set both sides.
	 */
	private DelivererAttributeValueDescriptorDto delivererAttributeValueDescriptor;

	public DelivererStaticChoiceAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererStaticChoiceAttributeValueFullDto(Long replaceId) {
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

	public DelivererAttributeValueDescriptorDto getDelivererAttributeValueDescriptor() {
		return delivererAttributeValueDescriptor;
	}

	public void setDelivererAttributeValueDescriptor(DelivererAttributeValueDescriptorDto delivererAttributeValueDescriptor) {
		this.delivererAttributeValueDescriptor = delivererAttributeValueDescriptor;
	}
}
