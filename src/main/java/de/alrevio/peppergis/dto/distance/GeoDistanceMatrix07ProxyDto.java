/*
 * Adds no fields besides serialVersionUID; both constructors pass an id and version, or a replace
 * id, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix07ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix07Dto {
	private static final long serialVersionUID = -8079722852352766467L;

	public GeoDistanceMatrix07ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix07ProxyDto(Long replaceId) {
		super(replaceId);
	}


}
