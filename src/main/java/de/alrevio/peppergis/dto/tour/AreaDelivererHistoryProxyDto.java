/*
 * A history DTO that adds no fields, only two constructors forwarding either an id and version or
 * a replace id to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererHistoryProxyDto extends AbstractProxyDto implements AreaDelivererHistoryDto
{
	private static final long serialVersionUID = 8756525710474937309L;
	
	public AreaDelivererHistoryProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public AreaDelivererHistoryProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
