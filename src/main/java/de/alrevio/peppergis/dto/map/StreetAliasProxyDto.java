/*
 * Adds no fields and implements StreetAliasDto, the same type as StreetAliasFullDto, so either
 * fits a StreetAliasDto slot.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StreetAliasProxyDto extends AbstractProxyDto implements StreetAliasDto {
	private static final long serialVersionUID = 5088512305275396245L;

	public StreetAliasProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Takes a replace id alone, with no version.
	 */
	public StreetAliasProxyDto(Long replaceId) {
		super(replaceId);
	}
}
