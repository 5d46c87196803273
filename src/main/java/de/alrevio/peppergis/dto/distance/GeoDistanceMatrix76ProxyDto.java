/*
 * Carries only identity for a matrix entry: both constructors pass their arguments straight to
 * AbstractProxyDto, and the class adds no fields of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix76ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix76Dto{
	
	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = 4974960221222884770L;

	public GeoDistanceMatrix76ProxyDto(Long id, Long version) {
		super(id, version);
	}
	public GeoDistanceMatrix76ProxyDto(Long replaceId){
		super(replaceId);
	}
	
}
