package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 16, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix16ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix16Dto {

	private static final long serialVersionUID = 4711182489180052109L;

	public GeoDistanceMatrix16ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix16ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
