/*
 * Shared type for tour POI service values, full or proxy; adds nothing to Dto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface TourPoiServiceValueDto extends Dto {

}
