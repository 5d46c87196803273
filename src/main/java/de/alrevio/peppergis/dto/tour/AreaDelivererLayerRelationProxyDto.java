/*
 * Layer relation DTO with no data of its own; both constructors only forward an id and version, or
 * a replace id, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererLayerRelationProxyDto extends AbstractProxyDto implements AreaDelivererLayerRelationDto
{
	private static final long serialVersionUID = 5160880237074506310L;
	
	public AreaDelivererLayerRelationProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public AreaDelivererLayerRelationProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
