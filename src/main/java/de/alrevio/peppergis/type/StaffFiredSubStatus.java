/*
 * Sub-statuses for a fired staff member: TEMPORARY, EMPLOYER or EMPLOYEE.
 */
package de.alrevio.peppergis.type;

public enum StaffFiredSubStatus {
    
    TEMPORARY,
    EMPLOYER,
    EMPLOYEE
    
}
