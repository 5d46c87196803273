package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of an area deliverer postcode favorite, carrying just an id and an optional
 * version.
 */
public class AreaDelivererPostcodeFavoriteProxyDto extends AbstractProxyDto implements AreaDelivererPostcodeFavoriteDto {

	private static final long serialVersionUID = 9064624542884270649L;

	public AreaDelivererPostcodeFavoriteProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererPostcodeFavoriteProxyDto(Long replaceId) {
		super(replaceId);
	}
}
