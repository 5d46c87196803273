package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 63, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix63ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix63Dto {

	private static final long serialVersionUID = -7683954766086374686L;

	public GeoDistanceMatrix63ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix63ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
