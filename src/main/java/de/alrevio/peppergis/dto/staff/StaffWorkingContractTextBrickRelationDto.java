/*
 * Adds no members to Dto; it types text brick relation objects.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.Dto;

public interface StaffWorkingContractTextBrickRelationDto extends Dto {
	
}
