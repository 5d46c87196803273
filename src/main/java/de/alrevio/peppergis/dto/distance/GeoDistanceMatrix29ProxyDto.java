/*
 * A GeoDistanceMatrix29Dto form with no route data; both constructors only forward their arguments
 * to the superclass.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix29ProxyDto extends AbstractProxyDto   implements GeoDistanceMatrix29Dto {

	private static final long serialVersionUID = 5399266289197911959L;

	public GeoDistanceMatrix29ProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public GeoDistanceMatrix29ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
