/*
 * Identity-only proxy for GeoDistanceMatrix44Dto. It passes id and version, or replaceId, to
 * AbstractProxyDto and carries no route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix44ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix44Dto{

	

	private static final long serialVersionUID = -2372697079239208707L;

	public GeoDistanceMatrix44ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix44ProxyDto(final Long replaceId) {
		super(replaceId);
	}


}
