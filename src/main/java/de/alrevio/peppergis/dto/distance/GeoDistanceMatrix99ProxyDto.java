package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 99, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix99ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix99Dto {

	private static final long serialVersionUID = 1763304259469910782L;

	public GeoDistanceMatrix99ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix99ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
