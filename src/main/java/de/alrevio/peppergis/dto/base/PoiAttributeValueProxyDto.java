package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. Its state comes only from AbstractProxyDto via its constructors.
 */
public class PoiAttributeValueProxyDto extends AbstractProxyDto
		implements PoiAttributeValueDto {
	private static final long serialVersionUID = -5166028025121957207L;

	public PoiAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	public PoiAttributeValueProxyDto(Long replaceId) {
		super(replaceId);
	}
}
