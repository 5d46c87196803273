package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;

/**
 * Full form of a letter filter area relation, with the values and relations its client model reads
 * and writes.
 */
public class LetterFilterAreaRelationFullDto extends AbstractSpecificDto implements LetterFilterAreaRelationDto {
	private static final long serialVersionUID = 4765314594660134199L;

	private AreaObjectDto areaObject;
	private LetterFilterDto letterFilter;

	public LetterFilterAreaRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterAreaRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public LetterFilterDto getLetterFilter() {
		return letterFilter;
	}

	public void setLetterFilter(LetterFilterDto letterFilter) {
		this.letterFilter = letterFilter;
	}
}
