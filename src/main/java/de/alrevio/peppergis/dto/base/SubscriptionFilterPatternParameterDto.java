package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for SubscriptionFilterPatternParameterDto. 
 */
public interface SubscriptionFilterPatternParameterDto extends Dto {

	
}
