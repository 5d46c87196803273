package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 58, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix58ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix58Dto {

	private static final long serialVersionUID = 7810953396439568191L;

	public GeoDistanceMatrix58ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix58ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
