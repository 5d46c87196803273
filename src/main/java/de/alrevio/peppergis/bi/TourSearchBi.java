/*
 * Declares a single stop search that returns a List of StopDto or a subtype; callers can read its
 * elements but can add only null.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.StopSearchDto;

import java.util.List;

public interface TourSearchBi {

    List<? extends StopDto> searchStops(StopSearchDto stopSearchDto, boolean fuzzy, boolean allAttributes);
}
