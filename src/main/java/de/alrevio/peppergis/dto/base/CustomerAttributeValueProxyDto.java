/*
 * Proxy form of the customer attribute value DTO, holding no state of its own; both constructors
 * hand their arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerAttributeValueProxyDto extends AbstractProxyDto implements CustomerAttributeValueDto {

	private static final long serialVersionUID = -5337001750295729137L;

	public CustomerAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerAttributeValueProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
