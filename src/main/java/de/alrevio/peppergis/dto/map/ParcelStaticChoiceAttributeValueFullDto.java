/*
 * Holds one fixed choice of a parcel attribute: its name, description, stored value, sort position
 * and owning descriptor, all null until set.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a parcel static choice attribute value, with the values and relations its client
 * model reads and writes.
 */
public class ParcelStaticChoiceAttributeValueFullDto extends AbstractSpecificDto implements ParcelStaticChoiceAttributeValueDto {
	private static final long serialVersionUID = -299550487254867269L;

	private String name;
	private String description;
	/**
	 * A free String; nothing here compares it with other choices of the same descriptor, so
	 * duplicate values are kept as given.
	 */
	private String value;
	private Integer sortOrder;
	/**
	 * Points back to the descriptor, whose staticChoiceValues array may list this choice, so code
	 * that serializes or compares in both directions must not recurse without a limit.
	 */
	private ParcelAttributeValueDescriptorDto parcelAttributeValueDescriptor;

	public ParcelStaticChoiceAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelStaticChoiceAttributeValueFullDto(Long replaceId) {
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

	public ParcelAttributeValueDescriptorDto getParcelAttributeValueDescriptor() {
		return parcelAttributeValueDescriptor;
	}

	public void setParcelAttributeValueDescriptor(ParcelAttributeValueDescriptorDto parcelAttributeValueDescriptor) {
		this.parcelAttributeValueDescriptor = parcelAttributeValueDescriptor;
	}
}
