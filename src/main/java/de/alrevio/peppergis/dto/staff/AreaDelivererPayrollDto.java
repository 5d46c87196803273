/*
 * Common type for payroll DTOs, implemented here by the proxy form.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.Dto;

public interface AreaDelivererPayrollDto extends Dto {

}
