package de.alrevio.peppergis.type;

/**
 * The months of the year, January first, so that the ordinal equals the zero-based
 * java.util.Calendar MONTH value.
 */
public enum Month {
	JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER;

	/**
	 * The month of a zero-based Calendar MONTH value; any other value throws an
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Month valueOf(int calendarMonth) {
		return values()[calendarMonth];
	}
}
