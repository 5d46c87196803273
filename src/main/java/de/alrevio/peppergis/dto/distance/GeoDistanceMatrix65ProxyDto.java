/*
 * Carries no payload of its own, only the identity handed to its superclass, and implements the
 * same interface as the full variant.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix65ProxyDto  extends AbstractProxyDto implements GeoDistanceMatrix65Dto {

	private static final long serialVersionUID = 8264147584831835538L;

	public GeoDistanceMatrix65ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix65ProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
