package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 36, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix36ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix36Dto {

	private static final long serialVersionUID = -2344976618010752070L;

	public GeoDistanceMatrix36ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix36ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
