/*
 * Reference-only letter filter area relation; unlike the full form it holds no area object or
 * letter filter of its own.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class LetterFilterAreaRelationProxyDto extends AbstractProxyDto implements LetterFilterAreaRelationDto {
	private static final long serialVersionUID = 4557138947537391718L;

	public LetterFilterAreaRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterAreaRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
