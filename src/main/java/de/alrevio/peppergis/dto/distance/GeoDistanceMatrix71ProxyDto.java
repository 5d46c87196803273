/*
 * Carries no payload, only the identity given to its superclass, and implements the same interface
 * as the full variant.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix71ProxyDto  extends AbstractProxyDto implements GeoDistanceMatrix71Dto {

	private static final long serialVersionUID = -4435068036584787614L;

	public GeoDistanceMatrix71ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix71ProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
