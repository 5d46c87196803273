package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 35, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix35ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix35Dto {

	private static final long serialVersionUID = 404189784132581822L;

	public GeoDistanceMatrix35ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix35ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
