/*
 * Identity-only proxy of GeoDistanceMatrix47Dto. Id and version, or replaceId, go to
 * AbstractProxyDto, and no route fields exist.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix47ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix47Dto{

	
	private static final long serialVersionUID = 2621560500556190108L;

	public GeoDistanceMatrix47ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix47ProxyDto(final Long replaceId) {
		super(replaceId);
	}


}
