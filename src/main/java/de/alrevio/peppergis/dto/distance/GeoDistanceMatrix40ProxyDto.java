/*
 * Stands in for a GeoDistanceMatrix40Dto by identity alone. It passes id and version, or
 * replaceId, to AbstractProxyDto and carries no route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix40ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix40Dto{

	
	private static final long serialVersionUID = 7118720645930952382L;
	
	public GeoDistanceMatrix40ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix40ProxyDto(final Long replaceId) {
		super(replaceId);
	}


}
