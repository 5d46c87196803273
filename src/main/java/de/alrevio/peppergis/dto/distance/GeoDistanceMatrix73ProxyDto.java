/*
 * Carries only identity for a matrix entry: both constructors pass their arguments straight to
 * AbstractProxyDto, and the class adds no fields of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix73ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix73Dto{
	
	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = -8357132001023794696L;

	public GeoDistanceMatrix73ProxyDto(Long id, Long version) {
		super(id, version);
	}
	public GeoDistanceMatrix73ProxyDto(Long replaceId){
		super(replaceId);
	}
	
}
