/*
 * Represents a GeoDistanceMatrix28Dto carrying no route fields; its constructors are pure
 * delegation to the superclass.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix28ProxyDto extends AbstractProxyDto   implements GeoDistanceMatrix28Dto {

	private static final long serialVersionUID = -9093397059305542621L;

	public GeoDistanceMatrix28ProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public GeoDistanceMatrix28ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
