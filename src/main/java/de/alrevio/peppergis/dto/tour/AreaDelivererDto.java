package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Dto fuer Zustelleinheit, fuer eine Strassenabschnittszustellung
 */
public interface AreaDelivererDto extends Dto {

}
