/*
 * Identity-only variant of GeoDistanceMatrix55Dto: it adds no fields, unlike
 * GeoDistanceMatrix55FullDto, which carries the points and route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix55ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix55Dto {

	private static final long serialVersionUID = 2403081307620564756L;

	/**
	 * Both constructors only forward their arguments to AbstractProxyDto.
	 */
	public GeoDistanceMatrix55ProxyDto(final Long id, final Long version) {

		super(id, version);
	}

	public GeoDistanceMatrix55ProxyDto(final Long replaceId) {

		super(replaceId);
	}
}
