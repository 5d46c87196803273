/*
 * Stands for a GeoDistanceMatrix30Dto without route fields; its constructors delegate entirely to
 * the superclass.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix30ProxyDto extends AbstractProxyDto   implements GeoDistanceMatrix30Dto {

	private static final long serialVersionUID = -1907723802948683770L;

	public GeoDistanceMatrix30ProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public GeoDistanceMatrix30ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
