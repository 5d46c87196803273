/*
 * Proxy form of ProductEntityHistoryDto that adds no fields. Both constructors pass their
 * arguments straight on to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ProductEntityHistoryProxyDto extends AbstractProxyDto implements
		ProductEntityHistoryDto {

	private static final long serialVersionUID = -5725188814027313814L;

	public ProductEntityHistoryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ProductEntityHistoryProxyDto(Long replaceId) {
		super(replaceId);
	}

	
}
