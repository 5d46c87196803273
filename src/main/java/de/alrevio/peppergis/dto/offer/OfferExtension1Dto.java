/*
 * Marker type for OfferExtension1 DTOs, implemented in full and proxy form.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface OfferExtension1Dto extends Dto {
	
}
