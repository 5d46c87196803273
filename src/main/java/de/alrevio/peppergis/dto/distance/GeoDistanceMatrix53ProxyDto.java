/*
 * Identity-only variant of GeoDistanceMatrix53Dto: it adds no fields, unlike
 * GeoDistanceMatrix53FullDto, which carries the points and route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix53ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix53Dto {

	private static final long serialVersionUID = -1771967710748768214L;

	/**
	 * Both constructors only forward their arguments to AbstractProxyDto.
	 */
	public GeoDistanceMatrix53ProxyDto(final Long id, final Long version) {

		super(id, version);
	}

	public GeoDistanceMatrix53ProxyDto(final Long replaceId) {

		super(replaceId);
	}
}
