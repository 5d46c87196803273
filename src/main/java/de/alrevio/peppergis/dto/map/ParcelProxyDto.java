/*
 * Adds no fields and implements ParcelDto, so it can fill ParcelDto slots such as an agency's
 * parcel.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelProxyDto extends AbstractProxyDto implements ParcelDto {
	private static final long serialVersionUID = -3038644163871922068L;

	public ParcelProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Takes a replace id alone, with no version.
	 */
	public ParcelProxyDto(Long replaceId) {
		super(replaceId);
	}
}
