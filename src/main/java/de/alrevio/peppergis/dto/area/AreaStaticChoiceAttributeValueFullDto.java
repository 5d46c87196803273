/*
 * Carries one fixed choice an area attribute can take: its name, description, value text, sort
 * position and the descriptor it belongs to. It has plain getters and setters with no logic, and
 * every field is null until set.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an area static choice attribute value, with the values and relations its client
 * model reads and writes.
 */
public class AreaStaticChoiceAttributeValueFullDto extends AbstractSpecificDto implements AreaStaticChoiceAttributeValueDto {
	private static final long serialVersionUID = -8976118284095360401L;

	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	/**
	 * Only this one reference to the descriptor is kept; a descriptor in full form has its own
	 * staticChoiceValues array, so setting one side does not update the other.
	 */
	private AreaAttributeValueDescriptorDto areaAttributeValueDescriptor;

	public AreaStaticChoiceAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaStaticChoiceAttributeValueFullDto(Long replaceId) {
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

	public AreaAttributeValueDescriptorDto getAreaAttributeValueDescriptor() {
		return areaAttributeValueDescriptor;
	}

	public void setAreaAttributeValueDescriptor(AreaAttributeValueDescriptorDto areaAttributeValueDescriptor) {
		this.areaAttributeValueDescriptor = areaAttributeValueDescriptor;
	}
}
