/*
 * Marker type for offer delivery information DTOs, declaring no members.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface OfferDeliveryInformationDto extends Dto {
	
}
