/*
 * Identity-only variant of GeoDistanceMatrix50Dto: it adds no fields, unlike
 * GeoDistanceMatrix50FullDto, which carries the points and route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix50ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix50Dto {

	private static final long serialVersionUID = -3677543067887359158L;

	/**
	 * Both constructors only forward their arguments to AbstractProxyDto.
	 */
	public GeoDistanceMatrix50ProxyDto(final Long id, final Long version) {

		super(id, version);
	}

	public GeoDistanceMatrix50ProxyDto(final Long replaceId) {

		super(replaceId);
	}
}
