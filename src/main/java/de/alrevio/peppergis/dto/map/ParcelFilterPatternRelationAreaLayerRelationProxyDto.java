/*
 * Area-layer link reference with no fields of its own, carrying only what its constructors forward
 * to the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelFilterPatternRelationAreaLayerRelationProxyDto extends AbstractProxyDto implements ParcelFilterPatternRelationAreaLayerRelationDto {

	private static final long serialVersionUID = -7664152407459677279L;

	public ParcelFilterPatternRelationAreaLayerRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelFilterPatternRelationAreaLayerRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
