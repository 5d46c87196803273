/*
 * Identity-only variant of GeoDistanceMatrix48Dto: it adds no fields, unlike
 * GeoDistanceMatrix48FullDto, which carries the points and route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix48ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix48Dto {

	private static final long serialVersionUID = 2285571213499944828L;

	/**
	 * Both constructors only forward their arguments to AbstractProxyDto.
	 */
	public GeoDistanceMatrix48ProxyDto(final Long id, final Long version) {

		super(id, version);
	}

	public GeoDistanceMatrix48ProxyDto(final Long replaceId) {

		super(replaceId);
	}
}
