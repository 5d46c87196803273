/*
 * Marker type for PriceType1 DTOs, implemented in full and proxy form.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface PriceType1Dto extends Dto {
	
}
