/*
 * Adds no members to Dto; it types working contract text brick objects.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.Dto;

public interface StaffWorkingContractTextBrickDto extends Dto {
	
}
