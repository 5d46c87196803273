package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 23, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix23ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix23Dto {

	private static final long serialVersionUID = -3753978129436335717L;

	public GeoDistanceMatrix23ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix23ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
