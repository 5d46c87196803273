/*
 * Identity-only variant of GeoDistanceMatrix51Dto: it adds no fields, unlike
 * GeoDistanceMatrix51FullDto, which carries the points and route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix51ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix51Dto {

	private static final long serialVersionUID = -2033325961953675071L;

	/**
	 * Both constructors only forward their arguments to AbstractProxyDto.
	 */
	public GeoDistanceMatrix51ProxyDto(final Long id, final Long version) {

		super(id, version);
	}

	public GeoDistanceMatrix51ProxyDto(final Long replaceId) {

		super(replaceId);
	}
}
