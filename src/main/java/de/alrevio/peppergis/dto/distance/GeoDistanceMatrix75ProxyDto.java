/*
 * Carries only identity for a matrix entry: both constructors pass their arguments straight to
 * AbstractProxyDto, and the class adds no fields of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix75ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix75Dto{
	
	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = -4292805908276500721L;

	public GeoDistanceMatrix75ProxyDto(Long id, Long version) {
		super(id, version);
	}
	public GeoDistanceMatrix75ProxyDto(Long replaceId){
		super(replaceId);
	}
	
}
