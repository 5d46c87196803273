package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. Its state comes only from AbstractProxyDto, set from id and version or from
 * replaceId.
 */
public class LetterStaticChoiceAttributeValueProxyDto extends AbstractProxyDto
		implements LetterStaticChoiceAttributeValueDto {
	private static final long serialVersionUID = -3252579818444749577L;

	public LetterStaticChoiceAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	public LetterStaticChoiceAttributeValueProxyDto(Long replaceId) {
		super(replaceId);
	}
}
