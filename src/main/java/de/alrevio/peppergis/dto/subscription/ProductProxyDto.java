/*
 * Proxy form of ProductDto without fields. Both constructors delegate to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ProductProxyDto extends AbstractProxyDto implements ProductDto {

	private static final long serialVersionUID = 8680030284730959989L;

	public ProductProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ProductProxyDto(Long replaceId) {
		super(replaceId);
	}

}
