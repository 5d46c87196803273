/*
 * Holiday kinds PAID and UNPAID, declared without fields or methods.
 */
package de.alrevio.peppergis.type;

public enum HolidayType {
	PAID, UNPAID;
}
