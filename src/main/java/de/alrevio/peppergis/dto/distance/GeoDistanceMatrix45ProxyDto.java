/*
 * Reference-only form of GeoDistanceMatrix45Dto. Id and version, or replaceId, are forwarded to
 * AbstractProxyDto, and it holds no route fields.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix45ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix45Dto{

	

	private static final long serialVersionUID = -2662026521716504292L;

	

	public GeoDistanceMatrix45ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix45ProxyDto(final Long replaceId) {
		super(replaceId);
	}


}
