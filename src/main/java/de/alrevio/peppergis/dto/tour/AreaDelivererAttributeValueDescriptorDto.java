package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Dto für Konfigurationswerte für Verträge im Zustellernetz
 */
public interface AreaDelivererAttributeValueDescriptorDto extends Dto {


}
