/*
 * Stores one key/value string pair for a filter pattern relation, together with that relation, an
 * area filter and a sort position. The constructors only forward identity to AbstractSpecificDto,
 * leaving every field null until it is set. AreaFilterPatternRelationFullDto also holds an array
 * of these parameters. Nothing here keeps that array and this back reference consistent.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.filter.AreaFilterDto;

public class AreaFilterPatternParameterFullDto extends AbstractSpecificDto implements AreaFilterPatternParameterDto {

	private static final long serialVersionUID = 5802371259204817848L;
	
	private AreaFilterPatternRelationDto relation;
	private String parameterKey;
	private AreaFilterDto areaFilter;
	/**
	 * This is a nullable Integer, and no sorting happens in this class. Code that compares sort
	 * orders must handle null.
	 */
	private Integer sortOrder;
	/**
	 * The value is kept as a raw String; no parsing or type conversion happens here.
	 */
	private String parameterValue;
	
	public AreaFilterPatternParameterFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaFilterPatternParameterFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaFilterPatternRelationDto getRelation() {
		return relation;
	}

	public void setRelation(AreaFilterPatternRelationDto relation) {
		this.relation = relation;
	}

	public String getParameterKey() {
		return parameterKey;
	}

	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	public AreaFilterDto getAreaFilter() {
		return areaFilter;
	}

	public void setAreaFilter(AreaFilterDto areaFilter) {
		this.areaFilter = areaFilter;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

}
