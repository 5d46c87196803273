/*
 * Marker type shared by the full and proxy relation variants.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface HistoryAreaStopServiceOrderRelationDto extends Dto{

}
