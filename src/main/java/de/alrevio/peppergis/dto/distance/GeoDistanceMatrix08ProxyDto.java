/*
 * Adds no fields besides serialVersionUID; both constructors pass an id and version, or a replace
 * id, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix08ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix08Dto {
	private static final long serialVersionUID = -8997471565458873753L;

	public GeoDistanceMatrix08ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix08ProxyDto(Long replaceId) {
		super(replaceId);
	}


}
