package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.Dto;

/**
 * Bestellung von einer Abholung
 * 
 */
public interface RemainFetchingRequestDto extends Dto {
}
