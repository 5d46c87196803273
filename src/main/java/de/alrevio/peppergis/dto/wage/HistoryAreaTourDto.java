/*
 * Marker interface over Dto, used for a stop's owning tour reference.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface HistoryAreaTourDto extends Dto {

}
