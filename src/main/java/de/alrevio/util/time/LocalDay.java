package de.alrevio.util.time;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A calendar day in the default time zone, without a time. Two LocalDays are equal when they
 * name the same year, month and day, so it serves as a map key for "the day of a date".
 */
public class LocalDay implements Serializable {

	private static final long serialVersionUID = 1L;

	private int year;
	private int month;
	private int day;

	/**
	 * The day of the date; a null date (no day asked, as for parcels on any day) gives one day
	 * apart from all others.
	 */
	public LocalDay(Date date) {
		if (date == null) {
			return;
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH);
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * A new calendar at the start of this day.
	 */
	public Calendar getCalendar() {
		return new GregorianCalendar(year, month, day);
	}

	/**
	 * The start of this day.
	 */
	public Date getDate() {
		return getCalendar().getTime();
	}

	/**
	 * Earlier days sort first.
	 */
	public int compare(LocalDay other) {
		int c = Integer.compare(year, other.year);
		if (c == 0) {
			c = Integer.compare(month, other.month);
		}
		if (c == 0) {
			c = Integer.compare(day, other.day);
		}
		return c;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LocalDay)) {
			return false;
		}
		LocalDay other = (LocalDay) obj;
		return year == other.year && month == other.month && day == other.day;
	}

	@Override
	public int hashCode() {
		return (year * 12 + month) * 31 + day;
	}

	@Override
	public String toString() {
		return String.format("%02d.%02d.%04d", day, month + 1, year);
	}
}
