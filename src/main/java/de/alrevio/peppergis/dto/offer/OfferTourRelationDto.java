/*
 * Marker type for offer-tour relation DTOs, with no own members.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface OfferTourRelationDto extends Dto {
	
}
