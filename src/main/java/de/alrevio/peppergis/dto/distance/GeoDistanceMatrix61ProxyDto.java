package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 61, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix61ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix61Dto {

	private static final long serialVersionUID = -7999093304187775111L;

	public GeoDistanceMatrix61ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix61ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
