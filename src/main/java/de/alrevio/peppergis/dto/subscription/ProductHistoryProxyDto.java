/*
 * Proxy form of ProductHistoryDto with no fields of its own. Both constructors delegate to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ProductHistoryProxyDto extends AbstractProxyDto implements ProductHistoryDto {
	
	private static final long serialVersionUID = 7032157128532499711L;

	public ProductHistoryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ProductHistoryProxyDto(Long replaceId) {
		super(replaceId);
	}

}
