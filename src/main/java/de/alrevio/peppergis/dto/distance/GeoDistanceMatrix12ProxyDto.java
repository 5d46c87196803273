/*
 * Adds no fields besides serialVersionUID; both constructors pass an id and version, or a replace
 * id, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix12ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix12Dto {
	private static final long serialVersionUID = -4353015943947785517L;

	public GeoDistanceMatrix12ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix12ProxyDto(Long replaceId) {
		super(replaceId);
	}


}
