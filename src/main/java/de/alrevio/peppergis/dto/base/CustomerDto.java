package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all Customer DTOs
 */
public interface CustomerDto extends Dto {

	
}
