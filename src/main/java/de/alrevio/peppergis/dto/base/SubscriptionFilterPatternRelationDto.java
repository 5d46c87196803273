package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for SubscriptionFilterPatternRelationDto. 
 */
public interface SubscriptionFilterPatternRelationDto extends Dto {

	
}
