package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 98, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix98ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix98Dto {

	private static final long serialVersionUID = 3945075323489917606L;

	public GeoDistanceMatrix98ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix98ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
