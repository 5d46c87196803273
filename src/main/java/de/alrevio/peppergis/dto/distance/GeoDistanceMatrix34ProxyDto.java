package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 34, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix34ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix34Dto {

	private static final long serialVersionUID = 3103714679353148351L;

	public GeoDistanceMatrix34ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix34ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
