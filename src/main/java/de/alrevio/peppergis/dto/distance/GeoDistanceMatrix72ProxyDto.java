/*
 * Carries only identity for a matrix entry: both constructors pass their arguments straight to
 * AbstractProxyDto, and the class adds no fields of its own.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix72ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix72Dto{
	
	/**
	 * the Serial Version UID
	 */
	private static final long serialVersionUID = -4647915839250790998L;

	public GeoDistanceMatrix72ProxyDto(Long id, Long version) {
		super(id, version);
	}
	public GeoDistanceMatrix72ProxyDto(Long replaceId){
		super(replaceId);
	}
	
}
