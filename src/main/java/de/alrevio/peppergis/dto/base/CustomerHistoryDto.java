package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all CustomerHistory DTOs
 */
public interface CustomerHistoryDto extends Dto {

	
}
