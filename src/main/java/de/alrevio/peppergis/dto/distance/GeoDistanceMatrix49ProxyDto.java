/*
 * Identity-only variant of GeoDistanceMatrix49Dto: it adds no fields, unlike
 * GeoDistanceMatrix49FullDto, which carries the points and route data.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix49ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix49Dto {

	private static final long serialVersionUID = -8506828165623381889L;

	/**
	 * Both constructors only forward their arguments to AbstractProxyDto.
	 */
	public GeoDistanceMatrix49ProxyDto(final Long id, final Long version) {

		super(id, version);
	}

	public GeoDistanceMatrix49ProxyDto(final Long replaceId) {

		super(replaceId);
	}
}
