/*
 * Adds no fields besides serialVersionUID; both constructors pass an id and version, or a replace
 * id, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix13ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix13Dto {
	private static final long serialVersionUID = -9135086526701288259L;

	public GeoDistanceMatrix13ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix13ProxyDto(Long replaceId) {
		super(replaceId);
	}


}
