package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 38, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix38ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix38Dto {

	private static final long serialVersionUID = -3295587631897390778L;

	public GeoDistanceMatrix38ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix38ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
