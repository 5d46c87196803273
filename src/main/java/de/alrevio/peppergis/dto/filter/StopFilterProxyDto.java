/*
 * Reference-only StopFilterDto declaring no fields; both constructors forward their arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StopFilterProxyDto extends AbstractProxyDto implements StopFilterDto {
	private static final long serialVersionUID = 730341274918937000L;

	public StopFilterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public StopFilterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
