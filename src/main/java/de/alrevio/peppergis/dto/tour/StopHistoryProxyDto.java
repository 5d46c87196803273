/*
 * StopHistoryDto implementation that adds no fields; its constructors only pass id and version, or
 * a replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StopHistoryProxyDto extends AbstractProxyDto implements StopHistoryDto
{
	private static final long serialVersionUID = 3108070894354335860L;

	public StopHistoryProxyDto(Long id, Long version) {
		super(id, version);
	}
    
    public StopHistoryProxyDto(Long replaceId) {
		super(replaceId);
	}
}
