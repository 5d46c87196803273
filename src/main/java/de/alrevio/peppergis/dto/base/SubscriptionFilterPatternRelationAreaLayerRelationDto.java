package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for SubscriptionFilterPatternRelationAreaLayerRelationDto. 
 */
public interface SubscriptionFilterPatternRelationAreaLayerRelationDto extends Dto {

	
}
