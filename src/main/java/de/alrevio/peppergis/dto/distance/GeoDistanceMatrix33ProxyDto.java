package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 33, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix33ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix33Dto {

	private static final long serialVersionUID = 9013585459609546116L;

	public GeoDistanceMatrix33ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix33ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
