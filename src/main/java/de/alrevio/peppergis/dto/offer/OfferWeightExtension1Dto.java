/*
 * Marker type for OfferWeightExtension1 DTOs, in full or proxy form.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface OfferWeightExtension1Dto extends Dto {
	
}
