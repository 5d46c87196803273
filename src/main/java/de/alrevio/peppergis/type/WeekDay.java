package de.alrevio.peppergis.type;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * The days of the week, Monday first. Each day carries its java.util.Calendar DAY_OF_WEEK
 * constant.
 */
public enum WeekDay {
	MONDAY(Calendar.MONDAY), TUESDAY(Calendar.TUESDAY), WEDNESDAY(Calendar.WEDNESDAY), THURSDAY(
			Calendar.THURSDAY), FRIDAY(Calendar.FRIDAY), SATURDAY(Calendar.SATURDAY), SUNDAY(Calendar.SUNDAY);

	private int calendarValue;

	WeekDay(int calendarValue) {
		this.calendarValue = calendarValue;
	}

	public int getCalendarValue() {
		return calendarValue;
	}

	/**
	 * The day of a Calendar DAY_OF_WEEK constant (1 Sunday ... 7 Saturday). Any other value throws
	 * an IllegalArgumentException.
	 */
	public static WeekDay valueOf(int calendarValue) {
		for (WeekDay weekDay : values()) {
			if (weekDay.calendarValue == calendarValue) {
				return weekDay;
			}
		}
		throw new IllegalArgumentException("No week day for calendar value " + calendarValue);
	}

	/**
	 * The day of the date in the default time zone.
	 */
	public static WeekDay getWeekDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return valueOf(calendar.get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * The days whose flag is true, the flags given Monday to Sunday; null counts as false.
	 */
	public static Set<WeekDay> createWeekdaySet(Boolean monday, Boolean tuesday, Boolean wednesday,
			Boolean thursday, Boolean friday, Boolean saturday, Boolean sunday) {
		Boolean[] flags = { monday, tuesday, wednesday, thursday, friday, saturday, sunday };
		Set<WeekDay> result = EnumSet.noneOf(WeekDay.class);
		for (WeekDay weekDay : values()) {
			if (Boolean.TRUE.equals(flags[weekDay.ordinal()])) {
				result.add(weekDay);
			}
		}
		return result;
	}
}
