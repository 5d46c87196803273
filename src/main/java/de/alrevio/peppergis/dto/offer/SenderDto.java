/*
 * Marker type for sender DTOs; adds no members to Dto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface SenderDto extends Dto {
	
}
