/*
 * Marker interface over Dto, implemented by both the full and the proxy stop DTO.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface HistoryAreaStopDto extends Dto {

}
