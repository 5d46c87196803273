/*
 * Adds no fields besides serialVersionUID; both constructors pass an id and version, or a replace
 * id, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix14ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix14Dto {
	private static final long serialVersionUID = -6442771621323741691L;

	public GeoDistanceMatrix14ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix14ProxyDto(Long replaceId) {
		super(replaceId);
	}


}
