package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all CustomerGroup DTOs
 */
public interface CustomerGroupDto extends Dto {

	
}
