/*
 * Implements SubscriptionBreakTimeDto with no extra state; it takes an id and version or a single
 * replaceId and passes them straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * proxy dto of SubscriptionBreakTimeDto. 
 */
public class SubscriptionBreakTimeProxyDto extends AbstractProxyDto implements SubscriptionBreakTimeDto {
    /**
     * Constant serialization identifier; leave it unchanged.
     */
    private static final long serialVersionUID = -2839973491540622412L;
    
	public SubscriptionBreakTimeProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionBreakTimeProxyDto(Long replaceId) {
		super(replaceId);
	}
}
