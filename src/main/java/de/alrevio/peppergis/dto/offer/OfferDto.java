/*
 * Marker type for offer DTOs, implemented by OfferFullDto and OfferProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface OfferDto extends Dto {
	
}
