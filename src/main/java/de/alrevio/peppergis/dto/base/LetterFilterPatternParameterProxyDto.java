/*
 * Stands for a letter filter pattern parameter by identity alone: it declares no fields and passes
 * its constructor arguments unchanged to the superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class LetterFilterPatternParameterProxyDto extends AbstractProxyDto
		implements LetterFilterPatternParameterDto {
	private static final long serialVersionUID = 6294371474355213628L;

	public LetterFilterPatternParameterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterPatternParameterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
