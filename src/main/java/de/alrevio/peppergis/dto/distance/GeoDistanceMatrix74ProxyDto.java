/*
 * Carries only identity for a matrix entry: both constructors pass their arguments straight to
 * AbstractProxyDto, and the class adds no fields of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix74ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix74Dto{
	
	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = 7970757769170408150L;

	public GeoDistanceMatrix74ProxyDto(Long id, Long version) {
		super(id, version);
	}
	public GeoDistanceMatrix74ProxyDto(Long replaceId){
		super(replaceId);
	}
	
}
