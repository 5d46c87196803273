/*
 * Shared type for tour time difference information; adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface TourTimeDifferenceInformationDto extends Dto {

}
