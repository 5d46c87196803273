/*
 * Units a duration hint can name; DurationResolver scales a value to seconds per unit.
 */
package de.alrevio.util.resolver;

public enum DurationType {
	SECONDS,MINUTES,HOURS;
}
