/*
 * Minimum wage reference that keeps only the id and version, or the replace id, that
 * AbstractProxyDto stores.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class MinimumWageProxyDto extends AbstractProxyDto implements MinimumWageDto {

	
	private static final long serialVersionUID = -5937412642610892564L;

	public MinimumWageProxyDto(Long id, Long version) {
		super(id, version);
	}

	public MinimumWageProxyDto(Long replaceId) {
		super(replaceId);
	}
}
