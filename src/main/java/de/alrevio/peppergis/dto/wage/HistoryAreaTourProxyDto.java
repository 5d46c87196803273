/*
 * The field-less counterpart of HistoryAreaTourFullDto under HistoryAreaTourDto. Its constructors
 * only forward either id and version or a replace id to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class HistoryAreaTourProxyDto extends AbstractProxyDto implements
		HistoryAreaTourDto {
	private static final long serialVersionUID = 4506754544355681286L;

	public HistoryAreaTourProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public HistoryAreaTourProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
