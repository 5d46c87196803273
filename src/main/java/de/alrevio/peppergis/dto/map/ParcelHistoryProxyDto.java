/*
 * Adds no fields to AbstractProxyDto and implements ParcelHistoryDto; its constructors only pass
 * their arguments up.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelHistoryProxyDto extends AbstractProxyDto implements ParcelHistoryDto {
	private static final long serialVersionUID = -3697560352390283575L;

	public ParcelHistoryProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Takes a replace id alone, with no version.
	 */
	public ParcelHistoryProxyDto(Long replaceId) {
		super(replaceId);
	}
}
