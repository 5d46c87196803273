package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 59, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix59ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix59Dto {

	private static final long serialVersionUID = 3203152556547351353L;

	public GeoDistanceMatrix59ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix59ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
