/*
 * Holds only the identity values given to its superclass, with no payload fields, and implements
 * the same interface as the full variant.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix67ProxyDto  extends AbstractProxyDto implements GeoDistanceMatrix67Dto {

	private static final long serialVersionUID = 7717416452505460622L;

	public GeoDistanceMatrix67ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix67ProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
