/*
 * Implements SubscriptionFilterPatternSetupDto with no fields, so relation and area layer link
 * dtos can point at a setup through it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * proxy dto of SubscriptionFilterPatternSetupDto. 
 */
public class SubscriptionFilterPatternSetupProxyDto extends AbstractProxyDto implements SubscriptionFilterPatternSetupDto {
    /**
     * Fixed serialization identifier; keep it constant.
     */
    private static final long serialVersionUID = 68536640846310203L;
    
	public SubscriptionFilterPatternSetupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionFilterPatternSetupProxyDto(Long replaceId) {
		super(replaceId);
	}
}
