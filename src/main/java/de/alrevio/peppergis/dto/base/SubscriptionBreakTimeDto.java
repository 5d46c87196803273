package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for SubscriptionBreakTimeDto. 
 */
public interface SubscriptionBreakTimeDto extends Dto {

	
}
