package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 60, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix60ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix60Dto {

	private static final long serialVersionUID = -3163535626886327857L;

	public GeoDistanceMatrix60ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix60ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
