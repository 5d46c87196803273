package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer night surcharge, carrying just an id and an optional
 * version.
 */
public class AreaDelivererNightSurchargeProxyDto extends AbstractProxyDto implements AreaDelivererNightSurchargeDto {

	private static final long serialVersionUID = 6483659150794739683L;

	public AreaDelivererNightSurchargeProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererNightSurchargeProxyDto(Long replaceId) {
		super(replaceId);
	}
}
