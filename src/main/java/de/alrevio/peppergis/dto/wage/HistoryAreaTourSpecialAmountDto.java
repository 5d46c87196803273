/*
 * A marker type for special amount records that adds no methods to Dto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface HistoryAreaTourSpecialAmountDto extends Dto {

}
