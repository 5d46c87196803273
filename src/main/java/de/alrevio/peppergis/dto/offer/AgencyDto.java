/*
 * Marker type for agency DTOs; adds nothing to Dto itself.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.Dto;

public interface AgencyDto extends Dto {
	
}
