/*
 * Marker interface over Dto; ObjectionFullDto and ObjectionProxyDto implement it.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface ObjectionDto extends Dto {
	
}
