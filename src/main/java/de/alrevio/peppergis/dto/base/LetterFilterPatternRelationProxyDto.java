package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. It fits a parameter's relation link or a setup's relations array without the
 * relation's data.
 */
public class LetterFilterPatternRelationProxyDto extends AbstractProxyDto
		implements LetterFilterPatternRelationDto {
	private static final long serialVersionUID = 7983910618981948820L;

	public LetterFilterPatternRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterPatternRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
