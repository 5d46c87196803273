/*
 * Proxy form of ProductEntityDto with no fields of its own. Both constructors delegate to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ProductEntityProxyDto extends AbstractProxyDto implements
		ProductEntityDto {

	private static final long serialVersionUID = 2684503565555979009L;

	public ProductEntityProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ProductEntityProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
