package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 * interface for SubscriptionAttributeValueDescriptorDto. 
 */
public interface SubscriptionAttributeValueDescriptorDto extends Dto {

	
}
