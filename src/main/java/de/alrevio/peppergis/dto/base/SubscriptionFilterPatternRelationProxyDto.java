/*
 * Implements SubscriptionFilterPatternRelationDto with no fields, so it can appear in a setup's
 * relations array or a parameter's relation field.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * proxy dto of SubscriptionFilterPatternRelationDto. 
 */
public class SubscriptionFilterPatternRelationProxyDto extends AbstractProxyDto implements SubscriptionFilterPatternRelationDto {
    /**
     * Constant serialization identifier; do not change it.
     */
    private static final long serialVersionUID = -4878688135984117491L;
    
	public SubscriptionFilterPatternRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionFilterPatternRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
