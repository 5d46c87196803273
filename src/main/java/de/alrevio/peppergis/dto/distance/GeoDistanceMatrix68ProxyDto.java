/*
 * Carries only the identity passed to its superclass and no payload fields, yet shares the
 * interface of the full variant.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix68ProxyDto  extends AbstractProxyDto implements GeoDistanceMatrix68Dto {

	private static final long serialVersionUID = 8869279878810956650L;

	public GeoDistanceMatrix68ProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix68ProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
