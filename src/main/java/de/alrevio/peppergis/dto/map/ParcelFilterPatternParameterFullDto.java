/*
 * One parameter of a filter pattern relation: a string key and value, the parcel filter they apply
 * to, a sort position and a link back to the owning relation. It is the child end of the setup,
 * relation and parameter chain. Accessors only store and return references.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.filter.ParcelFilterDto;

public class ParcelFilterPatternParameterFullDto extends AbstractSpecificDto implements ParcelFilterPatternParameterDto {

	private static final long serialVersionUID = -5203761382114425915L;

	/**
	 * Beziehung zum Pattern
	 */
	private ParcelFilterPatternRelationDto relation;

	/**
	 * Schlüssel des Parameters (korrespondiert mit dem verwendeten Filter)
	 */
	private String parameterKey;

	/**
	 * Zu verwendender Filter f. d. Parameter
	 */
	private ParcelFilterDto parcelFilter;

	/**
	 * Sortierfolge
	 */
	private Integer sortOrder;

	/**
	 * Wert des Parameters (korrespondiert mit dem verwendeten Filter)
	 */
	private String parameterValue;

	public ParcelFilterPatternParameterFullDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelFilterPatternParameterFullDto(Long replaceId) {
		super(replaceId);
	}

	public ParcelFilterPatternRelationDto getRelation() {
		return this.relation;
	}

	/**
	 * Sets only this back link; the parameter is not added to the relation's parameters array, so
	 * the caller must update both.
	 */
	public void setRelation(ParcelFilterPatternRelationDto relation) {
		this.relation = relation;
	}

	public String getParameterKey() {
		return this.parameterKey;
	}

	/**
	 * Stored as given; nothing here checks that the key matches the chosen filter, and empty or
	 * null strings pass.
	 */
	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	public ParcelFilterDto getParcelFilter() {
		return this.parcelFilter;
	}

	public void setParcelFilter(ParcelFilterDto parcelFilter) {
		this.parcelFilter = parcelFilter;
	}

	/**
	 * Boxed Integer, null until set; code that sorts by it and unboxes must handle null first.
	 */
	public Integer getSortOrder() {
		return this.sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getParameterValue() {
		return this.parameterValue;
	}

	/**
	 * Free text stored unchanged; no parsing or validation against the filter happens here.
	 */
	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
}
