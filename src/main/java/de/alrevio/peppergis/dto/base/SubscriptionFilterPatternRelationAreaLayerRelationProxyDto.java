/*
 * Implements SubscriptionFilterPatternRelationAreaLayerRelationDto without state, so it can sit in
 * a setup's area layer relation array in place of the full dto; both constructors just forward to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * proxy dto of SubscriptionFilterPatternRelationAreaLayerRelationDto. 
 */
public class SubscriptionFilterPatternRelationAreaLayerRelationProxyDto extends AbstractProxyDto implements SubscriptionFilterPatternRelationAreaLayerRelationDto {
    /**
     * Fixed serialization identifier; keep it unchanged.
     */
    private static final long serialVersionUID = -1601965010489033073L;
    
	public SubscriptionFilterPatternRelationAreaLayerRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionFilterPatternRelationAreaLayerRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
