package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for SubscriptionFilterPatternSetupDto. 
 */
public interface SubscriptionFilterPatternSetupDto extends Dto {

	
}
