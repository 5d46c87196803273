package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 37, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix37ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix37Dto {

	private static final long serialVersionUID = -9124086481039433717L;

	public GeoDistanceMatrix37ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix37ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
