/*
 * Holds one keyed parameter of a letter filter pattern relation as a mutable, serializable bean.
 * Each field has a plain getter and setter with no checks, so every field stays null until it is
 * set. Both constructors pass their arguments unchanged to the superclass, which supplies the
 * identity.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.filter.LetterFilterDto;

public class LetterFilterPatternParameterFullDto extends AbstractSpecificDto
		implements LetterFilterPatternParameterDto {
	private static final long serialVersionUID = 2298928462251731741L;
	/**
	 * Points back to the owning relation, which lists its parameters as an array; neither setter
	 * updates the other side, so callers must keep both in step.
	 */
	private LetterFilterPatternRelationDto relation;
	private String parameterKey;
	private LetterFilterDto letterFilter;
	private Integer sortOrder;
	private String parameterValue;

	public LetterFilterPatternParameterFullDto(final Long id, final Long version) {
		super(id, version);
	}

	public LetterFilterPatternParameterFullDto(final Long replaceId) {
		super(replaceId);
	}

	public LetterFilterPatternRelationDto getRelation() {
		return this.relation;
	}

	public void setRelation(LetterFilterPatternRelationDto relation) {
		this.relation = relation;
	}

	public String getParameterKey() {
		return this.parameterKey;
	}

	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	public LetterFilterDto getLetterFilter() {
		return this.letterFilter;
	}

	public void setLetterFilter(LetterFilterDto letterFilter) {
		this.letterFilter = letterFilter;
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
