/*
 * Holds only the identity values passed to its superclass, with no payload fields, and shares the
 * interface of the full variant.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix70ProxyDto  extends AbstractProxyDto implements GeoDistanceMatrix70Dto {

	private static final long serialVersionUID = 4770388180696180778L;

	public GeoDistanceMatrix70ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix70ProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
