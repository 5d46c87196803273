/*
 * Checked exception carrying two flags, allHoliday and allFree. The constructor sets both, so the
 * false defaults are always overwritten.
 */
package de.alrevio.peppergis.staff;

public class DelivererStatusTimeWindowHolidayAllFixedHolidayException extends Exception {
	
	private static final long serialVersionUID = 3957864972564480831L;
	private boolean allHoliday = false;
	private boolean allFree = false;
	
	public DelivererStatusTimeWindowHolidayAllFixedHolidayException(boolean allHoliday, boolean allFree) {
		this.allHoliday = allHoliday;
		this.allFree = allFree;
	}

	public boolean isAllHoliday() {
		return allHoliday;
	}
	
	public boolean isAllFree() {
		return allFree;
	}
}
