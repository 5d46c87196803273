package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 17, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix17ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix17Dto {

	private static final long serialVersionUID = 8674278519676049974L;

	public GeoDistanceMatrix17ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix17ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
