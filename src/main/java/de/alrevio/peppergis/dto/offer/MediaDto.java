/*
 * Marker type for media DTOs, implemented in full and proxy form.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface MediaDto extends Dto {
	
}
