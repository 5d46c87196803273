/*
 * Lists five calendar step sizes, ordered from DAY to YEAR.
 */
package de.alrevio.peppergis.type;

public enum TimeStep {
	DAY,
	WEEK,
	MONTH,
	QUARTER,
	YEAR
}
