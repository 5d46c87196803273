/*
 * Marker interface with no methods; the history proxy implements it.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererHistoryDto extends Dto {

}
