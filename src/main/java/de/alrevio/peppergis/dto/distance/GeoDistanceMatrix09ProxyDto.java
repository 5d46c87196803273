/*
 * Adds no fields besides serialVersionUID; both constructors pass an id and version, or a replace
 * id, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix09ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix09Dto {
	private static final long serialVersionUID = 8704085930566871635L;

	public GeoDistanceMatrix09ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix09ProxyDto(Long replaceId) {
		super(replaceId);
	}


}
