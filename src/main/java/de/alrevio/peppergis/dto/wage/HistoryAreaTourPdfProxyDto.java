/*
 * The proxy form of HistoryAreaTourPdfDto. It declares no fields and only forwards either id and
 * version or a replace id to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class HistoryAreaTourPdfProxyDto extends AbstractProxyDto implements
		HistoryAreaTourPdfDto {
	private static final long serialVersionUID = 6579788069119747245L;

	public HistoryAreaTourPdfProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public HistoryAreaTourPdfProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
