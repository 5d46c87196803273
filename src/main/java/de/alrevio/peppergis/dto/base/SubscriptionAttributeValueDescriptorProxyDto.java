/*
 * Implements SubscriptionAttributeValueDescriptorDto without adding fields; each constructor hands
 * its arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * proxy dto of SubscriptionAttributeValueDescriptorDto. 
 */
public class SubscriptionAttributeValueDescriptorProxyDto extends AbstractProxyDto implements SubscriptionAttributeValueDescriptorDto {
    /**
     * Fixed serialization identifier; changing it stops instances written with the old value from
     * being read back.
     */
    private static final long serialVersionUID = -4827125549091004297L;
    
	public SubscriptionAttributeValueDescriptorProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionAttributeValueDescriptorProxyDto(Long replaceId) {
		super(replaceId);
	}
}
