/*
 * Implements SubscriptionCostDto without fields of its own, so it can be assigned wherever that
 * interface is expected, such as in SubscriptionCostFullDto's peers.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * proxy dto of SubscriptionCostDto. 
 */
public class SubscriptionCostProxyDto extends AbstractProxyDto implements SubscriptionCostDto {
    /**
     * Fixed serialization identifier; keep it constant.
     */
    private static final long serialVersionUID = 3760524076167407089L;
    
	public SubscriptionCostProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionCostProxyDto(Long replaceId) {
		super(replaceId);
	}
}
