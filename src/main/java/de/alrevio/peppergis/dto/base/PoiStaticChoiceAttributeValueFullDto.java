/*
 * Holds one selectable entry offered by a poi attribute descriptor: its display name and
 * description, the stored value, its position in the list and a back reference to the descriptor.
 * All accessors read or write a single field with no checks or conversion.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a poi static choice attribute value, with the values and relations its client model
 * reads and writes.
 */
public class PoiStaticChoiceAttributeValueFullDto extends AbstractSpecificDto implements PoiStaticChoiceAttributeValueDto {
	private static final long serialVersionUID = -5988146756108812875L;

	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	/**
	 * This back reference is set on its own and does not add the entry to the descriptor's
	 * staticChoiceValues array, so the caller must fill both sides.
	 */
	private PoiAttributeValueDescriptorDto poiAttributeValueDescriptor;

	public PoiStaticChoiceAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public PoiStaticChoiceAttributeValueFullDto(Long replaceId) {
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

	public PoiAttributeValueDescriptorDto getPoiAttributeValueDescriptor() {
		return poiAttributeValueDescriptor;
	}

	public void setPoiAttributeValueDescriptor(PoiAttributeValueDescriptorDto poiAttributeValueDescriptor) {
		this.poiAttributeValueDescriptor = poiAttributeValueDescriptor;
	}
}
