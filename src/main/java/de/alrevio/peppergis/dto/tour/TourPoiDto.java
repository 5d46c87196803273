/*
 * Shared type for tour POI objects, full or proxy; adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface TourPoiDto extends Dto {

}
