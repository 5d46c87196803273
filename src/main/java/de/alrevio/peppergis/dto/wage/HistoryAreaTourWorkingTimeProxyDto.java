/*
 * The proxy form of HistoryAreaTourWorkingTimeDto. It declares no fields and forwards either id
 * and version or a replace id to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class HistoryAreaTourWorkingTimeProxyDto extends AbstractProxyDto implements
		HistoryAreaTourWorkingTimeDto {
	private static final long serialVersionUID = 1865688968730203492L;

	public HistoryAreaTourWorkingTimeProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public HistoryAreaTourWorkingTimeProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
