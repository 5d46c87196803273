/*
 * Stands for a GeoDistanceMatrix24Dto without any route fields; both constructors only hand their
 * arguments to the superclass.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix24ProxyDto extends AbstractProxyDto   implements GeoDistanceMatrix24Dto {

	private static final long serialVersionUID = 7210937642955825259L;

	public GeoDistanceMatrix24ProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public GeoDistanceMatrix24ProxyDto(Long replaceId) {
		super(replaceId);
	}
}
