package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer surcharge, carrying just an id and an optional version.
 */
public class AreaDelivererSurchargeProxyDto extends AbstractProxyDto implements AreaDelivererSurchargeDto {

	private static final long serialVersionUID = -4327725052942174773L;

	public AreaDelivererSurchargeProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererSurchargeProxyDto(Long replaceId) {
		super(replaceId);
	}
}
