/*
 * Stands in for a GeoDistanceMatrix27Dto without route data; its constructors only pass their
 * arguments to the superclass.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix27ProxyDto extends AbstractProxyDto   implements GeoDistanceMatrix27Dto {

	private static final long serialVersionUID = 3659560715726830053L;

	public GeoDistanceMatrix27ProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public GeoDistanceMatrix27ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
