package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

/**
 * Marker type shared by the full and proxy forms of a tour working time.
 */
public interface TourWorkingTimeDto extends Dto {
}
