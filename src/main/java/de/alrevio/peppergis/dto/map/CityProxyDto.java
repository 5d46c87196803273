/*
 * City reference that adds no fields, holding only what its constructors pass unchanged to the
 * superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CityProxyDto extends AbstractProxyDto implements CityDto {

	private static final long serialVersionUID = -6713469619350321979L;

	public CityProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CityProxyDto(Long replaceId) {
		super(replaceId);
	}
}
