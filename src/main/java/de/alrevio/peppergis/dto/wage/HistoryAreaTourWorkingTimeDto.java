/*
 * A marker type for tour working-time entries that adds no methods to Dto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface HistoryAreaTourWorkingTimeDto extends Dto {

}
