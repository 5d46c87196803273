/*
 * Proxy form of the customer attribute value descriptor DTO: it adds no fields and only passes
 * either an id and version or a replaceId to the AbstractProxyDto constructors.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerAttributeValueDescriptorProxyDto extends AbstractProxyDto implements CustomerAttributeValueDescriptorDto {

	private static final long serialVersionUID = -7542615820370465004L;

	public CustomerAttributeValueDescriptorProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerAttributeValueDescriptorProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
