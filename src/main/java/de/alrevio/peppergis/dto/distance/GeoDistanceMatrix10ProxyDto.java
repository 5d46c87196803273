/*
 * Adds no fields besides serialVersionUID; both constructors pass an id and version, or a replace
 * id, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix10ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix10Dto {
	private static final long serialVersionUID = 1586011658978454904L;

	public GeoDistanceMatrix10ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix10ProxyDto(Long replaceId) {
		super(replaceId);
	}


}
