/*
 * Holds only the identity values passed to its superclass and no payload fields, yet shares the
 * interface of the full variant.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix64ProxyDto  extends AbstractProxyDto implements GeoDistanceMatrix64Dto {

	private static final long serialVersionUID = 8623975121910904428L;

	public GeoDistanceMatrix64ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix64ProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
