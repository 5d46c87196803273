/*
 * Shared type for tour part objects, full or proxy; adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface TourPartDto extends Dto {

}
