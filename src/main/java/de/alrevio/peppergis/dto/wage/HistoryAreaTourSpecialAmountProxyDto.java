/*
 * The proxy form of HistoryAreaTourSpecialAmountDto. It has no fields and passes either id and
 * version or a replace id to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class HistoryAreaTourSpecialAmountProxyDto extends
		AbstractProxyDto implements HistoryAreaTourSpecialAmountDto {
	private static final long serialVersionUID = -955470416506791887L;

	public HistoryAreaTourSpecialAmountProxyDto(final Long id,
			final Long version) {
		super(id, version);
	}

	public HistoryAreaTourSpecialAmountProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
