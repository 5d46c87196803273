package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Adds no fields. It fits LetterFullDto.sortOrders without the entry's data.
 */
public class LetterSortOrderProxyDto extends AbstractProxyDto
		implements LetterSortOrderDto {
	private static final long serialVersionUID = -1849495231278333723L;

	public LetterSortOrderProxyDto(Long id, Long version) {
		super(id, version);
	}

	public LetterSortOrderProxyDto(Long replaceId) {
		super(replaceId);
	}
}
