package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

/**
 *Base interface for all CustomerContact DTOs
 */
public interface CustomerContactDto extends Dto {

	
}
