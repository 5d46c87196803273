package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Dto zur Konfiguration der Berechnung zur Ermittlung von Stunden, Kilometer
 * beim Zuordnen von Areas
 */
public interface AreaDelivererEmploymentDto extends Dto {

}
