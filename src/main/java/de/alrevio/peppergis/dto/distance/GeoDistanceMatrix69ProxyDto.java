/*
 * Has no payload of its own, only the identity handed to its superclass, and implements the same
 * interface as the full variant.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix69ProxyDto  extends AbstractProxyDto implements GeoDistanceMatrix69Dto {

	private static final long serialVersionUID = 696813272250612798L;

	public GeoDistanceMatrix69ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix69ProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
