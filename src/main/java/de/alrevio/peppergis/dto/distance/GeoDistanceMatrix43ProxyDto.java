/*
 * Stands in for GeoDistanceMatrix43Dto by identity only. Id and version, or replaceId, go to
 * AbstractProxyDto, and no route values are held.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix43ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix43Dto{

	
	private static final long serialVersionUID = -6358612502380084390L;

	
	public GeoDistanceMatrix43ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix43ProxyDto(final Long replaceId) {
		super(replaceId);
	}


}
