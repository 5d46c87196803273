/*
 * Represents a GeoDistanceMatrix31Dto that holds no route data; both constructors just call the
 * superclass.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix31ProxyDto extends AbstractProxyDto   implements GeoDistanceMatrix31Dto {

	private static final long serialVersionUID = 2518256986991906798L;

	public GeoDistanceMatrix31ProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public GeoDistanceMatrix31ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
