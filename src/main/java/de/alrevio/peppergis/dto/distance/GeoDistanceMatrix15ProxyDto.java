/*
 * Adds no fields besides serialVersionUID; both constructors pass an id and version, or a replace
 * id, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix15ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix15Dto {
	private static final long serialVersionUID = -7614586316624083741L;

	public GeoDistanceMatrix15ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix15ProxyDto(Long replaceId) {
		super(replaceId);
	}


}
