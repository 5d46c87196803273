/*
 * Stands in for GeoDistanceMatrix46Dto by identity only. It forwards id and version, or replaceId,
 * to AbstractProxyDto, with no route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix46ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix46Dto{

	
	private static final long serialVersionUID = 5524214338294004954L;

	
	public GeoDistanceMatrix46ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix46ProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
