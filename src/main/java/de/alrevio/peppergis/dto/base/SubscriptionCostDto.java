package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for SubscriptionCostDto. 
 */
public interface SubscriptionCostDto extends Dto {

	
}
