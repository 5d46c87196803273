package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all CustomerFilterPatternParameter DTOs
 */
public interface CustomerFilterPatternParameterDto extends Dto {

	
}
