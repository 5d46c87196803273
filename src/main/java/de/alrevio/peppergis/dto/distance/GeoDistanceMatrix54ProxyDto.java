/*
 * Identity-only variant of GeoDistanceMatrix54Dto: it adds no fields, unlike
 * GeoDistanceMatrix54FullDto, which carries the points and route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix54ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix54Dto {

	private static final long serialVersionUID = -7039552824880144842L;

	/**
	 * Both constructors only forward their arguments to AbstractProxyDto.
	 */
	public GeoDistanceMatrix54ProxyDto(final Long id, final Long version) {

		super(id, version);
	}

	public GeoDistanceMatrix54ProxyDto(final Long replaceId) {

		super(replaceId);
	}
}
