package de.alrevio.peppergis.type.staff;

/**
 * Two ways a staff number can be created: COUNT or EXTERNAL_NUMBER.
 */
public enum StaffNumberCreationType {

	COUNT,

	EXTERNAL_NUMBER
}
