/*
 * Reference-only ParcelFilterDto declaring no fields; both constructors forward their arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelFilterProxyDto extends AbstractProxyDto implements ParcelFilterDto {
	private static final long serialVersionUID = 8949220539752951815L;

	public ParcelFilterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelFilterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
