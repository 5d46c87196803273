/*
 * Has no payload fields; it holds only the identity passed to its superclass and shares the
 * interface of the full variant.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix66ProxyDto  extends AbstractProxyDto implements GeoDistanceMatrix66Dto {

	private static final long serialVersionUID = 2325543909944149664L;

	public GeoDistanceMatrix66ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix66ProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
