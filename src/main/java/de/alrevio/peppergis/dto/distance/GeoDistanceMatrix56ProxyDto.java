package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 56, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix56ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix56Dto {

	private static final long serialVersionUID = 1297180995484066234L;

	public GeoDistanceMatrix56ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix56ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
