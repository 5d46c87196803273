/*
 * Identity-only variant of GeoDistanceMatrix52Dto: it adds no fields, unlike
 * GeoDistanceMatrix52FullDto, which carries the points and route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix52ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix52Dto {

	private static final long serialVersionUID = -8999835463881642863L;

	/**
	 * Both constructors only forward their arguments to AbstractProxyDto.
	 */
	public GeoDistanceMatrix52ProxyDto(final Long id, final Long version) {

		super(id, version);
	}

	public GeoDistanceMatrix52ProxyDto(final Long replaceId) {

		super(replaceId);
	}
}
