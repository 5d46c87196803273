/*
 * Adds no members to Dto; it types working contract text element objects.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.Dto;

public interface StaffWorkingContractTextElementDto extends Dto {
	
}
