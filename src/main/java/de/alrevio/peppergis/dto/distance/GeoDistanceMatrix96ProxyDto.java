package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 96, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix96ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix96Dto {

	private static final long serialVersionUID = 2881623959929057615L;

	public GeoDistanceMatrix96ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix96ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
