/*
 * Decides whether a recurring rhythm fires on a given date: daily, weekly on flagged weekdays,
 * monthly on a day of month, or monthly on the nth or last occurrence of a weekday. The public
 * entry points read type, interval, weekday flags and day from the rhythm, treating null weekday
 * flags as false, and dispatch on the type to one private check each. A missing type or interval,
 * or an unhandled type, yields false. Calendar arithmetic uses the default time zone and locale of
 * new GregorianCalendar.
 */
package de.alrevio.peppergis.util;

import de.alrevio.peppergis.type.rhythm.TimeRhythm;
import de.alrevio.peppergis.type.rhythm.TimeRhythmType;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class TimeRhythmUtil {

	private TimeRhythmUtil() {

	}

	/**
	 * Start and end bounds compare whole days, so a date on the start or end day passes whatever
	 * its time of day; ignoreEndDate drops the end bound entirely.
	 */
	public static boolean isTriggering(ValidTimeRhythm timeRhythm, Date date,
			boolean ignoreEndDate) {
		if (timeRhythm != null) {
			TimeRhythmType type = timeRhythm.getTimeRhythmType();
			Integer interval = timeRhythm.getInterval();
			Date startDate = timeRhythm.getStartDate();
			if (type != null
					&& interval != null
					&& startDate != null
					&& (TimeUtil.isSameDay(startDate, date) || startDate
							.before(date))) {
				Date endDate = timeRhythm.getEndDate();

				if (ignoreEndDate
						|| endDate == null
						|| TimeUtil.isSameDay(endDate, date)
						|| endDate.after(date)) {
					boolean monday = PrimitiveUtil.nullToFalse(timeRhythm
							.getMonday());
					boolean tuesday = PrimitiveUtil.nullToFalse(timeRhythm
							.getTuesday());
					boolean wednesday = PrimitiveUtil.nullToFalse(timeRhythm
							.getWednesday());
					boolean thursday = PrimitiveUtil.nullToFalse(timeRhythm
							.getThursday());
					boolean friday = PrimitiveUtil.nullToFalse(timeRhythm
							.getFriday());
					boolean saturday = PrimitiveUtil.nullToFalse(timeRhythm
							.getSaturday());
					boolean sunday = PrimitiveUtil.nullToFalse(timeRhythm
							.getSunday());

					Integer day = timeRhythm.getDay();

					switch (type) {
					case DAILY:
						return isTriggeringDaily(date, startDate, interval);
					case MONTHLY:
						return isTriggeringMonthly(date, startDate, interval,
								day);
					case WEEKLY:
						return isTriggeringWeekly(date, startDate, interval,
								monday, tuesday, wednesday, thursday, friday,
								saturday, sunday);
					case MONTHLY_WEEKDAY:
						return isTriggeringMonthlyWeekday(date, startDate,
								interval, day, monday, tuesday, wednesday,
								thursday, friday, saturday, sunday);
					default:
						break;

					}
				}
			}
		}

		return false;
	}

	public static boolean isTriggering(ValidTimeRhythm timeRhythm, Date date) {
		return isTriggering(timeRhythm, date, false);
	}

	/**
	 * Unlike the overload above, startDate is passed in and no check is made that date lies on or
	 * after it or before any end date.
	 */
	public static boolean isTriggering(TimeRhythm timeRhythm, Date date,
			Date startDate) {
		if (timeRhythm != null) {
			TimeRhythmType type = timeRhythm.getTimeRhythmType();
			Integer interval = timeRhythm.getInterval();

			if (type != null && interval != null) {

				boolean monday = PrimitiveUtil.nullToFalse(timeRhythm
						.getMonday());
				boolean tuesday = PrimitiveUtil.nullToFalse(timeRhythm
						.getTuesday());
				boolean wednesday = PrimitiveUtil.nullToFalse(timeRhythm
						.getWednesday());
				boolean thursday = PrimitiveUtil.nullToFalse(timeRhythm
						.getThursday());
				boolean friday = PrimitiveUtil.nullToFalse(timeRhythm
						.getFriday());
				boolean saturday = PrimitiveUtil.nullToFalse(timeRhythm
						.getSaturday());
				boolean sunday = PrimitiveUtil.nullToFalse(timeRhythm
						.getSunday());

				Integer day = timeRhythm.getDay();

				switch (type) {
				case DAILY:
					return isTriggeringDaily(date, startDate, interval);
				case MONTHLY:
					return isTriggeringMonthly(date, startDate, interval, day);
				case WEEKLY:
					return isTriggeringWeekly(date, startDate, interval,
							monday, tuesday, wednesday, thursday, friday,
							saturday, sunday);
				case MONTHLY_WEEKDAY:
					return isTriggeringMonthlyWeekday(date, startDate,
							interval, day, monday, tuesday, wednesday,
							thursday, friday, saturday, sunday);
				default:
					break;

				}
			}
		}

		return false;
	}

	/**
	 * Walks forward from the start day to the first day sharing date's weekday, then counts whole
	 * weeks from there; e.g. start Wednesday the 3rd, date Monday the 22nd: the walk stops on
	 * Monday the 8th, 14 days / 7 = 2 weeks, so interval 2 fires and interval 3 does not.
	 */
	private static boolean isTriggeringWeekly(Date date, Date startDate,
			Integer interval, boolean monday, boolean tuesday,
			boolean wednesday, boolean thursday, boolean friday,
			boolean saturday, boolean sunday) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);

		int weekday = gc.get(Calendar.DAY_OF_WEEK);

		boolean weekdayCheck = checkWeekday(weekday, monday, tuesday,
				wednesday, thursday, friday, saturday, sunday);

		if (weekdayCheck) {
			GregorianCalendar start = new GregorianCalendar();
			start.setTime(startDate);

			// The walk also stops once start passes date's day, so a date before the first
			// matching weekday fails the check below.
			while (weekday != start.get(Calendar.DAY_OF_WEEK)
					&& (TimeUtil.isSameDay(start, gc) || start.before(gc))) {
				start.add(Calendar.DAY_OF_WEEK, 1);
			}

			if (weekday == start.get(Calendar.DAY_OF_WEEK)) {
				if (interval == null) {
					return true;
				} else {
					int dayDifference = TimeUtil.countDaysBetween(
							start.getTime(), date) / 7;
					// Interval 0 never fires here, which also keeps the modulo from dividing by
					// zero.
					return interval != 0 && dayDifference % interval == 0;
				}

			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Maps a Calendar.DAY_OF_WEEK value to its flag; any other value gives false.
	 */
	private static boolean checkWeekday(int weekday, boolean monday,
			boolean tuesday, boolean wednesday, boolean thursday,
			boolean friday, boolean saturday, boolean sunday) {
		boolean weekdayCheck = false;
		switch (weekday) {
		case Calendar.SUNDAY:
			weekdayCheck = sunday;
			break;
		case Calendar.MONDAY:
			weekdayCheck = monday;
			break;
		case Calendar.TUESDAY:
			weekdayCheck = tuesday;
			break;
		case Calendar.WEDNESDAY:
			weekdayCheck = wednesday;
			break;
		case Calendar.THURSDAY:
			weekdayCheck = thursday;
			break;
		case Calendar.FRIDAY:
			weekdayCheck = friday;
			break;
		case Calendar.SATURDAY:
			weekdayCheck = saturday;
			break;
		}
		return weekdayCheck;
	}

	/**
	 * Fires on the configured day clamped to the month's length, so day 31 fires on the 30th of a
	 * 30-day month and on the last day of February; the month distance from start must then be a
	 * multiple of interval.
	 */
	private static boolean isTriggeringMonthly(Date date, Date startDate,
			Integer interval, Integer day) {
		if (day == null) {
			return false;
		}

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);

		int dDay = gc.get(Calendar.DAY_OF_MONTH);
		int max = gc.getActualMaximum(Calendar.DAY_OF_MONTH);

		int cDay = Math.min(max, day);

		if (cDay == dDay) {

			if (interval == null) {
				return true;
			} else {
				int diff = TimeUtil.countMonthsBetween(startDate, date);
				return interval != 0 && diff % interval == 0;
			}

		} else {
			return false;
		}
	}

	/**
	 * A null interval fires every day and 0 never; otherwise every interval-th day from the start,
	 * e.g. interval 3 fires when 0, 3, 6 and so on days have passed.
	 */
	private static boolean isTriggeringDaily(Date date, Date startDate,
			Integer interval) {
		if (interval == null) {
			return true;
		} else if (interval == 0) {
			return false;
		} else {
			int diff = TimeUtil.countDaysBetween(startDate, date);
			return diff % interval == 0;

		}
	}

	/**
	 * Day 1 to 4 selects the nth occurrence of date's weekday within its month and 5 the last one;
	 * date must also fall on a flagged weekday.
	 */
	private static boolean isTriggeringMonthlyWeekday(Date date, Date startDate,
			Integer interval, Integer day, boolean monday, boolean tuesday,
			boolean wednesday, boolean thursday, boolean friday,
			boolean saturday, boolean sunday) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);

		int weekday = gc.get(Calendar.DAY_OF_WEEK);

		boolean weekdayCheck = checkWeekday(weekday, monday, tuesday,
				wednesday, thursday, friday, saturday, sunday);

		if (weekdayCheck) {

			int month = gc.get(Calendar.MONTH);
			GregorianCalendar check = new GregorianCalendar(
					gc.get(Calendar.YEAR), month, 1);

			// Finds the first day of date's month that has date's weekday.
			while (weekday != check.get(Calendar.DAY_OF_WEEK)) {
				check.add(Calendar.DAY_OF_YEAR, 1);
			}

			// Counts which occurrence date is by stepping a week at a time; e.g. first match on
			// the 3rd and date the 17th steps 3, 10, 17, so rDay is 3.
			int rDay = 1;
			while (!TimeUtil.isSameDay(gc, check)) {
				rDay++;
				check.add(Calendar.DAY_OF_YEAR, 7);
			}

			// If one more week leaves the month, date is that weekday's last occurrence.
			check.add(Calendar.DAY_OF_YEAR, 7);

			boolean last = month != check.get(Calendar.MONTH);

			boolean dayCheck = false;

			// 5 stands for the last occurrence of the weekday in the month
			if (day == null) {
				return false;
			}
			int iDay = day;
			// An occurrence that is both the fourth and the last matches day 4 as well as day 5.
			if (iDay == 5) {
				dayCheck = last;
			} else {
				dayCheck = rDay == iDay;
			}

			if (dayCheck) {
				// Intervals of 0 or 1 fire every month here, unlike the other rhythms, where 0
				// never fires.
				if (interval == null || interval <= 1) {
					return true;
				} else {
					// Rebuilds the selected occurrence in the start month and moves it one month
					// on when the start lies after it, so months are counted from the first month
					// whose occurrence is on or after the start.
					check.setTime(startDate);

					// For the last occurrence, steps back from the final day of the start month;
					// otherwise steps forward from its first day and adds iDay - 1 weeks.
					if (iDay == 5) {
						check.add(Calendar.MONTH, 1);
						check.set(Calendar.DAY_OF_MONTH, 1);
						check.add(Calendar.DAY_OF_YEAR, -1);
						while (weekday != check.get(Calendar.DAY_OF_WEEK)) {
							check.add(Calendar.DAY_OF_YEAR, -1);
						}
					} else {
						check.set(Calendar.DAY_OF_MONTH, 1);
						while (weekday != check.get(Calendar.DAY_OF_WEEK)) {
							check.add(Calendar.DAY_OF_YEAR, 1);
						}
						check.add(Calendar.DAY_OF_YEAR, (iDay - 1) * 7);
					}

					if (!TimeUtil.isSameDay(check.getTime(), startDate)
							&& startDate.after(check.getTime())) {
						check.add(Calendar.MONTH, 1);
					}

					// The sign is dropped, so the month distance counts the same in either
					// direction.
					int monthIntervalCount = Math.abs(TimeUtil
							.countMonthsBetween(check.getTime(), date));

					return monthIntervalCount % interval == 0;
				}
			} else {
				return false;

			}
		} else {
			return false;
		}
	}
}
