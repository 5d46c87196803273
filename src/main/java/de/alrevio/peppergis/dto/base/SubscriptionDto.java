package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for SubscriptionDto. 
 */
public interface SubscriptionDto extends Dto {

	
}
