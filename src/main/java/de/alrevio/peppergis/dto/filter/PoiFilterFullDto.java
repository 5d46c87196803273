/*
 * Holds a named poi filter matched by poi number, poi type and an optional attribute value filter,
 * plus a modifiable flag; each field has a plain getter and setter, and none is checked or
 * derived.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.PoiType;

/**
 * Full form of a poi filter, with the values and relations its client model reads and writes.
 */
public class PoiFilterFullDto extends AbstractSpecificDto implements PoiFilterDto {
	private static final long serialVersionUID = -5334017817869874798L;

	private String name;
	private String poiNumber;
	/**
	 * Null means no type was set, and a switch on a null value throws NullPointerException.
	 */
	private PoiType poiType;
	private AttributeValueFilterDto attributeValueFilter;
	private Boolean modifiable;

	public PoiFilterFullDto(Long id, Long version) {
		super(id, version);
	}

	public PoiFilterFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoiNumber() {
		return poiNumber;
	}

	/**
	 * Stored as a String exactly as passed, with no trimming or format check.
	 */
	public void setPoiNumber(String poiNumber) {
		this.poiNumber = poiNumber;
	}

	public PoiType getPoiType() {
		return poiType;
	}

	public void setPoiType(PoiType poiType) {
		this.poiType = poiType;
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

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}
}
