/*
 * Carries only identity for a matrix entry: both constructors pass their arguments straight to
 * AbstractProxyDto, and the class adds no fields of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix79ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix79Dto{
	
	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = -4619388661309048241L;

	public GeoDistanceMatrix79ProxyDto(Long id, Long version) {
		super(id, version);
	}
	public GeoDistanceMatrix79ProxyDto(Long replaceId){
		super(replaceId);
	}
	
}
