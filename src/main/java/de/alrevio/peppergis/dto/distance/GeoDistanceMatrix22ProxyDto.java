package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 22, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix22ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix22Dto {

	private static final long serialVersionUID = -5037205718239652876L;

	public GeoDistanceMatrix22ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix22ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
