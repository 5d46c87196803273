package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.Dto;

/**
 * Versendete Nachricht
 * 
 */
public interface MessageDto extends Dto {
}
