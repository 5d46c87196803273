package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Dto fuer Faktoren zur Berechnung beim Zuordnen von Areas
 */
public interface AreaDelivererFactorDto extends Dto {

}
