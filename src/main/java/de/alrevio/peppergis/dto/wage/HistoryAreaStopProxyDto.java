/*
 * Adds no fields beyond the id and version, or replaceId, held by AbstractProxyDto, and stands for
 * a stop through HistoryAreaStopDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class HistoryAreaStopProxyDto extends AbstractProxyDto implements HistoryAreaStopDto {

	private static final long serialVersionUID = -902443428596167034L;

	public HistoryAreaStopProxyDto(Long id, Long version) {
		super(id, version);
	}

	public HistoryAreaStopProxyDto(Long replaceId) {
		super(replaceId);
	}

}
