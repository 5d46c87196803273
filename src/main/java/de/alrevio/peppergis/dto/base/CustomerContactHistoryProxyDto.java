/*
 * Proxy DTO for customer contact history; it declares no fields, so any data it carries comes from
 * what its constructors pass to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerContactHistoryProxyDto extends AbstractProxyDto implements CustomerContactHistoryDto {

	private static final long serialVersionUID = 3598949183980607614L;

	public CustomerContactHistoryProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerContactHistoryProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
