/*
 * Shared type for tour time differences, full or proxy; adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface TourTimeDifferenceDto extends Dto {

}
