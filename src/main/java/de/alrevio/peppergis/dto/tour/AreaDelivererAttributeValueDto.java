package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Dto fuer Konfigurationswerte (Werte) fuer Vertraege im Zustellernetz
 */
public interface AreaDelivererAttributeValueDto extends Dto {

}
