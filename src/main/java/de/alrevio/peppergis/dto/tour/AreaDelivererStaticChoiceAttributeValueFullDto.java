/*
 * Holds one entry of a static choice list: a name, a description, the stored value, a sortOrder
 * and a reference to an attribute value descriptor. No ordering or comparison is defined here, so
 * callers sort entries themselves.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an area deliverer static choice attribute value: the fields its client model reads
 * and writes, each a plain nullable slot with a getter and a setter.
 */
public class AreaDelivererStaticChoiceAttributeValueFullDto extends AbstractSpecificDto implements AreaDelivererStaticChoiceAttributeValueDto {

	private static final long serialVersionUID = 4950197097470708336L;

	private String name;
	private String description;
	private String value;
	/**
	 * This is an Integer, so it may be null, and a comparator calling
	 * getSortOrder().compareTo(...) throws NullPointerException on such an entry. Two entries may
	 * also carry the same number.
	 */
	private Integer sortOrder;
	private AreaDelivererAttributeValueDescriptorDto areaDelivererAttributeValueDescriptor;

	/**
	 * Both constructors hand their arguments to AbstractSpecificDto; every field here starts as
	 * null.
	 */
	public AreaDelivererStaticChoiceAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererStaticChoiceAttributeValueFullDto(Long replaceId) {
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

	public AreaDelivererAttributeValueDescriptorDto getAreaDelivererAttributeValueDescriptor() {
		return areaDelivererAttributeValueDescriptor;
	}

	public void setAreaDelivererAttributeValueDescriptor(AreaDelivererAttributeValueDescriptorDto areaDelivererAttributeValueDescriptor) {
		this.areaDelivererAttributeValueDescriptor = areaDelivererAttributeValueDescriptor;
	}
}
