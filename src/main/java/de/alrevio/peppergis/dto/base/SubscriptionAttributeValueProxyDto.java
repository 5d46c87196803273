/*
 * Implements SubscriptionAttributeValueDto with no fields of its own, so it can go wherever that
 * interface is expected; both constructors only forward to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * proxy dto of SubscriptionAttributeValueDto. 
 */
public class SubscriptionAttributeValueProxyDto extends AbstractProxyDto implements SubscriptionAttributeValueDto {
    /**
     * Kept constant so serialized instances stay readable.
     */
    private static final long serialVersionUID = -5700919957367598804L;
    
	public SubscriptionAttributeValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionAttributeValueProxyDto(Long replaceId) {
		super(replaceId);
	}
}
