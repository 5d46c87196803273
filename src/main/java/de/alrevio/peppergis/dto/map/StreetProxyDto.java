/*
 * Adds no fields and implements StreetDto, so it can fill a street alias's street field.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StreetProxyDto extends AbstractProxyDto implements StreetDto {
	private static final long serialVersionUID = -2393044513504097256L;

	public StreetProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Takes a replace id alone, with no version.
	 */
	public StreetProxyDto(Long replaceId) {
		super(replaceId);
	}
}
