/*
 * A GeoDistanceMatrix26Dto variant holding no route fields; both constructors just delegate to the
 * superclass.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix26ProxyDto extends AbstractProxyDto   implements GeoDistanceMatrix26Dto {

	private static final long serialVersionUID = 2622311921889108441L;

	public GeoDistanceMatrix26ProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public GeoDistanceMatrix26ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
