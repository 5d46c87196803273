package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. It fills any PoiFilterPatternParameterDto slot without the parameter's data.
 */
public class PoiFilterPatternParameterProxyDto extends AbstractProxyDto
		implements PoiFilterPatternParameterDto {
	private static final long serialVersionUID = 3554300467364293759L;

	public PoiFilterPatternParameterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public PoiFilterPatternParameterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
