package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 62, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix62ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix62Dto {

	private static final long serialVersionUID = -5975130749582964667L;

	public GeoDistanceMatrix62ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix62ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
