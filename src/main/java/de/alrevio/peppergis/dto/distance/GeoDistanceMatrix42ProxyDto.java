/*
 * Reference-only form of GeoDistanceMatrix42Dto. Its constructors forward id and version, or
 * replaceId, to AbstractProxyDto, and it has no route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix42ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix42Dto{

	
	private static final long serialVersionUID = 4514731697364932758L;

	
	public GeoDistanceMatrix42ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix42ProxyDto(final Long replaceId) {
		super(replaceId);
	}


}
