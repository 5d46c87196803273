package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 57, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix57ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix57Dto {

	private static final long serialVersionUID = 811156537550453877L;

	public GeoDistanceMatrix57ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix57ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
