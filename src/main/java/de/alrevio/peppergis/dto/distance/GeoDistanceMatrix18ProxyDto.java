package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a geo distance matrix 18, carrying just an id and an optional version.
 */
public class GeoDistanceMatrix18ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix18Dto {

	private static final long serialVersionUID = -3295421108298314006L;

	public GeoDistanceMatrix18ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix18ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
