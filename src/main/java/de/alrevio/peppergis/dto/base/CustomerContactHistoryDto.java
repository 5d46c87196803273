package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all CustomerContactHistory DTOs
 */
public interface CustomerContactHistoryDto extends Dto {

	
}
