/*
 * Proxy form of ProductEntityRelationDto that adds no fields. Both constructors pass their
 * arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ProductEntityRelationProxyDto extends AbstractProxyDto implements
		ProductEntityRelationDto {

	private static final long serialVersionUID = 8277212326502526878L;

	public ProductEntityRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ProductEntityRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
