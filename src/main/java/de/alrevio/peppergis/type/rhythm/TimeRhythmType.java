/*
 * Lists the repetition kinds of a time rhythm: daily, weekly, monthly or monthly by weekday.
 */
package de.alrevio.peppergis.type.rhythm;

public enum TimeRhythmType {

	DAILY,
	
	WEEKLY,
	
	MONTHLY,

	MONTHLY_WEEKDAY
}
