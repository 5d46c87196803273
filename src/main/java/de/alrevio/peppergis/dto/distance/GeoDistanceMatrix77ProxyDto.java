/*
 * Carries only identity for a matrix entry: both constructors pass their arguments straight to
 * AbstractProxyDto, and the class adds no fields of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix77ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix77Dto{
	
	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = 3988378713885197091L;

	public GeoDistanceMatrix77ProxyDto(Long id, Long version) {
		super(id, version);
	}
	public GeoDistanceMatrix77ProxyDto(Long replaceId){
		super(replaceId);
	}
	
}
