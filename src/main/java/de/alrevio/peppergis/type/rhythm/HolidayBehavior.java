/*
 * Chooses what a rhythm does with a holiday: leave it out or shift to the next workday.
 */
package de.alrevio.peppergis.type.rhythm;

public enum HolidayBehavior {

	LEAVE_OUT,
	
	SHIFT_TO_NEXT_WORKDAY
	
}
