package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 32, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix32ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix32Dto {

	private static final long serialVersionUID = 2015031677026494435L;

	public GeoDistanceMatrix32ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix32ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
