/*
 * Marker interface over Dto; ObjectionHistoryFullDto and ObjectionHistoryProxyDto implement it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface ObjectionHistoryDto extends Dto {
	
}
