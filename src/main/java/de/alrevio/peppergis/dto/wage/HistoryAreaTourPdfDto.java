/*
 * A marker type for a tour's PDF that adds no methods to Dto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface HistoryAreaTourPdfDto extends Dto {

}
