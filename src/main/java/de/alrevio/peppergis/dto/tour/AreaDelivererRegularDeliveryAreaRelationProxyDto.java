package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer regular delivery area relation, carrying just an id and
 * an optional version.
 */
public class AreaDelivererRegularDeliveryAreaRelationProxyDto extends AbstractProxyDto implements AreaDelivererRegularDeliveryAreaRelationDto {

	private static final long serialVersionUID = -5091582768124720022L;

	public AreaDelivererRegularDeliveryAreaRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererRegularDeliveryAreaRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
