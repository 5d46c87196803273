/*
 * Adds no fields besides serialVersionUID; both constructors pass an id and version, or a replace
 * id, straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distance;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class GeoDistanceMatrix11ProxyDto extends AbstractProxyDto implements GeoDistanceMatrix11Dto {
	private static final long serialVersionUID = 5447189674658419383L;

	public GeoDistanceMatrix11ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public GeoDistanceMatrix11ProxyDto(Long replaceId) {
		super(replaceId);
	}


}
