package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.Dto;

/**
 * Bestellung von Materialienausgabe
 * 
 */
public interface EquipmentRequestDto extends Dto {
}
