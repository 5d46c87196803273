/*
 * Holds a named stop filter with an optional attribute value filter and a modifiable flag; its
 * three fields have the same shape as the parcel filter's and are only read and written through
 * plain accessors.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a stop filter, with the values and relations its client model reads and writes.
 */
public class StopFilterFullDto extends AbstractSpecificDto implements StopFilterDto {
	private static final long serialVersionUID = -6510969950369337757L;

	private String name;
	private AttributeValueFilterDto attributeValueFilter;
	private Boolean modifiable;

	public StopFilterFullDto(Long id, Long version) {
		super(id, version);
	}

	public StopFilterFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AttributeValueFilterDto getAttributeValueFilter() {
		return attributeValueFilter;
	}

	public void setAttributeValueFilter(AttributeValueFilterDto attributeValueFilter) {
		this.attributeValueFilter = attributeValueFilter;
	}

	public Boolean getModifiable() {
		return modifiable;
	}

	/**
	 * Accepts null as well as true and false and stores it unchanged.
	 */
	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}
}
