/*
 * City-alias reference that adds no fields, carrying only what its two constructors pass unchanged
 * to the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CityAliasProxyDto extends AbstractProxyDto implements CityAliasDto {

	private static final long serialVersionUID = 883414202049637412L;

	public CityAliasProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CityAliasProxyDto(Long replaceId) {
		super(replaceId);
	}
}
