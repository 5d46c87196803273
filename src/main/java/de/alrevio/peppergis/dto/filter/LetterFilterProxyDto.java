/*
 * Reference-only LetterFilterDto, usable as a relation's letterFilter; both constructors forward
 * to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class LetterFilterProxyDto extends AbstractProxyDto implements LetterFilterDto {
	private static final long serialVersionUID = 284129095823900325L;

	public LetterFilterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
