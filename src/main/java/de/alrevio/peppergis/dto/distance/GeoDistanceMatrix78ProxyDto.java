/*
 * Carries only identity for a matrix entry: both constructors pass their arguments straight to
 * AbstractProxyDto, and the class adds no fields of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix78ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix78Dto{
	
	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = -8240120407185514744L;

	public GeoDistanceMatrix78ProxyDto(Long id, Long version) {
		super(id, version);
	}
	public GeoDistanceMatrix78ProxyDto(Long replaceId){
		super(replaceId);
	}
	
}
