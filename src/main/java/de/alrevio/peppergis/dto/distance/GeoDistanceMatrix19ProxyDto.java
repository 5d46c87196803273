package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 19, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix19ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix19Dto {

	private static final long serialVersionUID = 5204163486988641004L;

	public GeoDistanceMatrix19ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix19ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
