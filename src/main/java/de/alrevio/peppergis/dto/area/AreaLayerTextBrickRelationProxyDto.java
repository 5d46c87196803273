/*
 * Adds no fields beyond its constructors and implements AreaLayerTextBrickRelationDto, so it fits
 * any slot of that type in place of the full variant.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaLayerTextBrickRelationProxyDto extends AbstractProxyDto implements AreaLayerTextBrickRelationDto {
	
	private static final long serialVersionUID = -878644682708432745L;

	public AreaLayerTextBrickRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaLayerTextBrickRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
