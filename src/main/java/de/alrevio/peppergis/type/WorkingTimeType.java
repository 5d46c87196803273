/*
 * Distinguishes two kinds of working-time segment: WORK and PAUSE.
 */
package de.alrevio.peppergis.type;

public enum WorkingTimeType {
	WORK,
	PAUSE
}
