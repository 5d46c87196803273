/*
 * Reference-only PoiFilterDto declaring no fields; both constructors forward their arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class PoiFilterProxyDto extends AbstractProxyDto implements PoiFilterDto {
	private static final long serialVersionUID = -1189291190710317277L;

	public PoiFilterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public PoiFilterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
