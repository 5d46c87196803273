package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for SubscriptionAttributeValueDto. 
 */
public interface SubscriptionAttributeValueDto extends Dto {

	
}
