/*
 * Implements SubscriptionFilterPatternParameterDto with no fields, so it can fill a relation's
 * parameters array in place of a full parameter dto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * proxy dto of SubscriptionFilterPatternParameterDto. 
 */
public class SubscriptionFilterPatternParameterProxyDto extends AbstractProxyDto implements SubscriptionFilterPatternParameterDto {
    /**
     * Constant serialization identifier; changing it breaks reading of earlier serialized
     * instances.
     */
    private static final long serialVersionUID = 6202647401453623012L;
    
	public SubscriptionFilterPatternParameterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionFilterPatternParameterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
