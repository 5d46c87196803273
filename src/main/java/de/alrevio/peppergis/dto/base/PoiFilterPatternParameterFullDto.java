/*
 * Holds one keyed parameter of a Poi filter pattern relation as a mutable, serializable bean. It
 * has the same shape as the letter variant, except that its filter field is named filter. The
 * accessors store and return values unchanged with no checks.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.filter.PoiFilterDto;

public class PoiFilterPatternParameterFullDto extends AbstractSpecificDto
		implements PoiFilterPatternParameterDto {
	private static final long serialVersionUID = -243372204243181004L;
	/**
	 * Back reference to the owning relation; setting it does not change that relation's own
	 * parameter list.
	 */
	private PoiFilterPatternRelationDto relation;
	private String parameterKey;
	/**
	 * Held by interface type, so a full or proxy filter fits; it is not checked against the
	 * relation's setup.
	 */
	private PoiFilterDto filter;
	private Integer sortOrder;
	/**
	 * Kept as raw text beside its key; nothing here parses it or ties it to the filter.
	 */
	private String parameterValue;

	public PoiFilterPatternParameterFullDto(Long id, Long version) {
		super(id, version);
	}

	public PoiFilterPatternParameterFullDto(Long replaceId) {
		super(replaceId);
	}

	public PoiFilterPatternRelationDto getRelation() {
		return this.relation;
	}

	public void setRelation(PoiFilterPatternRelationDto relation) {
		this.relation = relation;
	}

	public String getParameterKey() {
		return this.parameterKey;
	}

	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	public PoiFilterDto getFilter() {
		return this.filter;
	}

	public void setFilter(PoiFilterDto filter) {
		this.filter = filter;
	}

	public Integer getSortOrder() {
		return this.sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getParameterValue() {
		return this.parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
}
