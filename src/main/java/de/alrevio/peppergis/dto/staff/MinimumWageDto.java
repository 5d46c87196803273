/*
 * Adds no members to Dto; it types minimum wage transfer objects.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.Dto;

public interface MinimumWageDto extends Dto {
	
}
