package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer max value set, carrying just an id and an optional
 * version.
 */
public class AreaDelivererMaxValueSetProxyDto extends AbstractProxyDto implements AreaDelivererMaxValueSetDto {

	private static final long serialVersionUID = -698777773359109324L;

	public AreaDelivererMaxValueSetProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererMaxValueSetProxyDto(Long replaceId) {
		super(replaceId);
	}
}
