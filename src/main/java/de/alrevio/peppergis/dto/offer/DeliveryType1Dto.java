/*
 * Marker type for delivery-type DTOs, with no members beyond Dto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface DeliveryType1Dto extends Dto {
	
}
