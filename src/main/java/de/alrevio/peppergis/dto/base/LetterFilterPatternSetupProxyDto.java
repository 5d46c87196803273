package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. It can fill the setup link of a relation or of an area-layer link.
 */
public class LetterFilterPatternSetupProxyDto extends AbstractProxyDto
		implements LetterFilterPatternSetupDto {
	private static final long serialVersionUID = 688095255198737815L;

	public LetterFilterPatternSetupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterPatternSetupProxyDto(Long replaceId) {
		super(replaceId);
	}
}
