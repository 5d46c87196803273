package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. It fits a sort order's letter link without the letter's data.
 */
public class LetterProxyDto extends AbstractProxyDto
		implements LetterDto {
	private static final long serialVersionUID = 7112409633700917493L;

	public LetterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public LetterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
