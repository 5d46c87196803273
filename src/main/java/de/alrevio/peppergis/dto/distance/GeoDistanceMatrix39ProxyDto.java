package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 39, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix39ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix39Dto {

	private static final long serialVersionUID = 4746015540299738823L;

	public GeoDistanceMatrix39ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix39ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
