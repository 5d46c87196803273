/*
 * Adds no members to Dto; it types deliverer payroll transfer objects.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.Dto;

public interface DelivererPayrollDto extends Dto {
	
}
