package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 97, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix97ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix97Dto {

	private static final long serialVersionUID = 200088845428260760L;

	public GeoDistanceMatrix97ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix97ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
