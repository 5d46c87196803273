package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all CustomerAttributeValue DTOs
 */
public interface CustomerAttributeValueDto extends Dto {

	
}
