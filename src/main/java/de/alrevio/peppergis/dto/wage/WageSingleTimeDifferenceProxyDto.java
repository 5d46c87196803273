/*
 * Reference-only form of a single time difference: it adds no fields and forwards either id and
 * version or replaceId to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class WageSingleTimeDifferenceProxyDto extends AbstractProxyDto
		implements WageSingleTimeDifferenceDto {
	private static final long serialVersionUID = -1005309773426803738L;

	public WageSingleTimeDifferenceProxyDto(Long id, Long version) {
		super(id, version);
	}

	public WageSingleTimeDifferenceProxyDto(Long replaceId) {
		super(replaceId);
	}

	

}
