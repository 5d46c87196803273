package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 20, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix20ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix20Dto {

	private static final long serialVersionUID = -4021279650404468280L;

	public GeoDistanceMatrix20ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix20ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
