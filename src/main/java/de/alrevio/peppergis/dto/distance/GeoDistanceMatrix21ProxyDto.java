package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 21, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix21ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix21Dto {

	private static final long serialVersionUID = 2141290934256674838L;

	public GeoDistanceMatrix21ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix21ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
