package de.alrevio.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Month;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

import de.alrevio.util.format.FormUtil;

/**
 * Date helpers on java.util.Date and Calendar in the default time zone. Days start at 00:00:00.000
 * and end at 23:59:59.999; weeks run from Monday to Sunday and are numbered as in Germany (the
 * first week of a year holds at least four of its days). Months are 0-based as in Calendar, and a
 * date tripel is (year, month, day), a time tripel (hour, minute, second). In a Tupel of two dates
 * a null element is an open end.
 */
public final class TimeUtil {

	private TimeUtil() {
		// Helperclass
	}

	public static Calendar convertDateToCalendar(Date date) {
		return convertDateToGregorianCalendar(date);
	}

	public static GregorianCalendar convertDateToGregorianCalendar(Date date) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return calendar;
	}

	private static Calendar weekCalendar(Date date) {
		Calendar calendar = new GregorianCalendar(Locale.GERMANY);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setMinimalDaysInFirstWeek(4);
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	public static Date add(Date date, int field, int amount) {
		Calendar calendar = convertDateToCalendar(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	public static Date incDay(Date date) {
		return add(date, Calendar.DAY_OF_MONTH, 1);
	}

	public static int get(Date date, int field) {
		return convertDateToCalendar(date).get(field);
	}

	public static Date createDate(int year, int month, int day) {
		return createDate(year, month, day, 0, 0, 0);
	}

	public static Date createDate(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = new GregorianCalendar(year, month, day, hour, minute, second);
		return calendar.getTime();
	}

	public static Date createDate(Tripel<Integer, Integer, Integer> dateTripel) {
		return createDate(dateTripel.getElement1(), dateTripel.getElement2(), dateTripel.getElement3());
	}

	public static Tripel<Integer, Integer, Integer> getDateTripel(Date date) {
		return getDateTripel(convertDateToCalendar(date));
	}

	public static Tripel<Integer, Integer, Integer> getDateTripel(Calendar calendar) {
		return new Tripel<>(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static Tripel<Integer, Integer, Integer> getTimeTripel(Date date) {
		Calendar calendar = convertDateToCalendar(date);
		return new Tripel<>(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
	}

	/**
	 * The start of the date's day; null stays null.
	 */
	public static Date normalize(Date date) {
		if (date == null) {
			return null;
		}
		return normalize(convertDateToCalendar(date)).getTime();
	}

	/**
	 * Sets the calendar itself to the start of its day.
	 */
	public static Calendar normalize(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static Date getStartOfDay(Date date) {
		return normalize(date);
	}

	/**
	 * The last millisecond of the date's day; null stays null.
	 */
	public static Date getEndOfDay(Date date) {
		if (date == null) {
			return null;
		}
		return add(add(normalize(date), Calendar.DAY_OF_MONTH, 1), Calendar.MILLISECOND, -1);
	}

	public static Date getCurrentDay() {
		return normalize(new Date());
	}

	public static Date getFarFarFuture() {
		return createDate(9999, Calendar.DECEMBER, 31);
	}

	public static Date setTime(Date date, int hour, int minute, int second) {
		Calendar calendar = convertDateToCalendar(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * The day of date at the time of day of time.
	 */
	public static Date setTimeFromDate(Date date, Date time) {
		Tripel<Integer, Integer, Integer> t = getTimeTripel(time);
		return setTime(date, t.getElement1(), t.getElement2(), t.getElement3());
	}

	public static Date setDay(Date date, int day) {
		Calendar calendar = convertDateToCalendar(date);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	/**
	 * Sets the field to its largest value for the date, e.g. Calendar.DATE to the last day of its
	 * month.
	 */
	public static Date setUltimo(Date date, int field) {
		Calendar calendar = convertDateToCalendar(date);
		calendar.set(field, calendar.getActualMaximum(field));
		return calendar.getTime();
	}

	/**
	 * Cuts the date below the field (down) or rounds it half up to the field; null stays null.
	 */
	public static Date round(Date date, int field, boolean down) {
		if (date == null) {
			return null;
		}
		Calendar calendar = convertDateToCalendar(date);
		long time = calendar.getTimeInMillis();
		truncate(calendar, field);
		if (!down) {
			Calendar next = (Calendar) calendar.clone();
			next.add(field, 1);
			if (time - calendar.getTimeInMillis() >= next.getTimeInMillis() - time) {
				return next.getTime();
			}
		}
		return calendar.getTime();
	}

	private static void truncate(Calendar calendar, int field) {
		int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
				Calendar.SECOND, Calendar.MILLISECOND };
		boolean below = false;
		for (int f : fields) {
			if (below) {
				calendar.set(f, f == Calendar.DAY_OF_MONTH ? 1 : 0);
			}
			below |= f == field || (field == Calendar.HOUR && f == Calendar.HOUR_OF_DAY);
		}
	}

	public static boolean isSameDay(Date date1, Date date2) {
		return isSameDay(convertDateToCalendar(date1), convertDateToCalendar(date2));
	}

	public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
				&& calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * As isSameDay, for dates that may be missing: two missing dates count as the same day, one
	 * missing as another.
	 */
	public static boolean isSamedDay(Date date1, Date date2) {
		return date1 == null || date2 == null ? date1 == date2 : isSameDay(date1, date2);
	}

	public static boolean isSamedWeek(Date date1, Date date2) {
		return getWeekTupel(date1).getElement1().equals(getWeekTupel(date2).getElement1());
	}

	/**
	 * dayOfWeek is a Calendar.DAY_OF_WEEK value (Sunday 1 ... Saturday 7).
	 */
	public static boolean isWeekday(Date date, int dayOfWeek) {
		return getDayOfWeek(date) == dayOfWeek;
	}

	/**
	 * The Calendar.DAY_OF_WEEK of the date (Sunday 1 ... Saturday 7).
	 */
	public static int getDayOfWeek(Date date) {
		return get(date, Calendar.DAY_OF_WEEK);
	}

	public static int getCalendarWeek(Date date) {
		return weekCalendar(date).get(Calendar.WEEK_OF_YEAR);
	}

	public static int getCalendarWeek(Calendar calendar) {
		return getCalendarWeek(calendar.getTime());
	}

	/**
	 * The prefix and the two-digit week, e.g. "KW 07"; an empty text for no date.
	 */
	public static String getCalendarWeekTextRepresentation(Date date, String prefix) {
		return date == null ? "" : getCalendarWeekTextRepresentation(getCalendarWeek(date), prefix);
	}

	public static String getCalendarWeekTextRepresentation(Integer week, String prefix) {
		return week == null ? "" : prefix + " " + StringUtils.leftPad(week.toString(), 2, '0');
	}

	/**
	 * The Monday that starts the given calendar week of the year, at 00:00.
	 */
	public static Calendar getStartDayOfCalendarWeek(int year, int week) {
		Calendar calendar = weekCalendar(null);
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.WEEK_OF_YEAR, week);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		calendar.getTimeInMillis();
		return calendar;
	}

	/**
	 * The day from its start to its last millisecond.
	 */
	public static Tupel<Date, Date> getDayTupel(Date date) {
		return getDayTupel(date, false);
	}

	/**
	 * The day of the date. With exclusiveEnd the second element is the start of the next day,
	 * else the last millisecond of the day.
	 */
	public static Tupel<Date, Date> getDayTupel(Date date, boolean exclusiveEnd) {
		Date start = normalize(date);
		return new Tupel<>(start, end(add(start, Calendar.DAY_OF_MONTH, 1), exclusiveEnd));
	}

	/**
	 * The week (Monday to Sunday) from its start to its last millisecond.
	 */
	public static Tupel<Date, Date> getWeekTupel(Date date) {
		return getWeekTupel(date, false);
	}

	public static Tupel<Date, Date> getWeekTupel(Date date, boolean exclusiveEnd) {
		Calendar calendar = weekCalendar(normalize(date));
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		Date start = calendar.getTime();
		return new Tupel<>(start, end(add(start, Calendar.DAY_OF_MONTH, 7), exclusiveEnd));
	}

	/**
	 * The month from the start of its first day to its last millisecond.
	 */
	public static Tupel<Date, Date> getMonthTupel(Date date) {
		return getMonthTupel(date, false);
	}

	public static Tupel<Date, Date> getMonthTupel(Date date, boolean exclusiveEnd) {
		Date start = setDay(normalize(date), 1);
		return new Tupel<>(start, end(add(start, Calendar.MONTH, 1), exclusiveEnd));
	}

	private static Date end(Date nextStart, boolean exclusiveEnd) {
		return exclusiveEnd ? nextStart : add(nextStart, Calendar.MILLISECOND, -1);
	}

	/**
	 * The seven days of the date's week, Monday first, each at 00:00.
	 */
	public static List<Date> getWeekDays(Date date) {
		Tupel<Date, Date> week = getWeekTupel(date);
		return getDays(week.getElement1(), week.getElement2());
	}

	/**
	 * Every day from the start's day to the end's day, both included, each at 00:00.
	 */
	public static List<Date> getDays(Date start, Date end) {
		List<Date> days = new ArrayList<>();
		for (Date d = normalize(start); !d.after(end); d = incDay(d)) {
			days.add(d);
		}
		return days;
	}

	/**
	 * Every day from the start's day to the end's day, both included, each given as its last
	 * millisecond (as getEndOfDay gives it).
	 */
	public static List<Date> getDates(Date start, Date end) {
		List<Date> dates = new ArrayList<>();
		for (Date d : getDays(start, end)) {
			dates.add(getEndOfDay(d));
		}
		return dates;
	}

	/**
	 * Calendar days from the first date's day to the second's; negative when the second is
	 * earlier.
	 */
	public static int countDaysBetween(Date from, Date to) {
		Calendar c1 = normalize(convertDateToCalendar(from));
		Calendar c2 = normalize(convertDateToCalendar(to));
		// Rounded, since a day across a daylight saving change is an hour shorter or longer.
		return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24d * 60 * 60 * 1000));
	}

	/**
	 * Calendar months from the first date's month to the second's; negative when the second is
	 * earlier.
	 */
	public static int countMonthsBetween(Date from, Date to) {
		Calendar c1 = convertDateToCalendar(from);
		Calendar c2 = convertDateToCalendar(to);
		return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + c2.get(Calendar.MONTH)
				- c1.get(Calendar.MONTH);
	}

	public static int getDayCountForMonth(int year, int month) {
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The month as people count it (January 1) from a Calendar month (January 0).
	 */
	public static int getRealMonthNumber(int month) {
		return month + 1;
	}

	/**
	 * The name of the Calendar month constant, e.g. JANUARY for 0.
	 */
	public static String getConstantNameForMonth(int month) {
		return Month.of(month + 1).name();
	}

	public static int getSecondsFromLastMidnight(Date date) {
		Tripel<Integer, Integer, Integer> t = getTimeTripel(date);
		return t.getElement1() * 3600 + t.getElement2() * 60 + t.getElement3();
	}

	/**
	 * Whether the date lies from start to end, both included; a null bound is open.
	 */
	public static boolean isBetween(Date date, Date start, Date end) {
		return (start == null || !date.before(start)) && (end == null || !date.after(end));
	}

	public static boolean isInInterval(Date date, Date start, Date end) {
		return isBetween(date, start, end);
	}

	/**
	 * Whether the date's day lies from the start's day to the end's day, both included; a null
	 * bound is open.
	 */
	public static boolean isInDayInterval(Date date, Date start, Date end) {
		return isBetween(date, normalize(start), getEndOfDay(end));
	}

	/**
	 * Whether the two ranges share a moment; with inclusive, ranges that only touch at a bound
	 * share it.
	 */
	public static boolean intersects(Date start1, Date end1, Date start2, Date end2, boolean inclusive) {
		return before(start1, end2, inclusive) && before(start2, end1, inclusive);
	}

	private static boolean before(Date start, Date end, boolean inclusive) {
		return start == null || end == null || start.before(end) || (inclusive && start.equals(end));
	}

	/**
	 * Whether the two ranges overlap, bounds included.
	 */
	public static boolean covers(Tupel<Date, Date> range1, Tupel<Date, Date> range2) {
		return intersects(range1.getElement1(), range1.getElement2(), range2.getElement1(),
				range2.getElement2(), true);
	}

	/**
	 * The part of range2 that lies in range1; both elements are null when they do not overlap.
	 */
	public static Tupel<Date, Date> findCover(Tupel<Date, Date> range1, Tupel<Date, Date> range2) {
		if (!covers(range1, range2)) {
			return new Tupel<>(null, null);
		}
		Date start = range1.getElement1() == null ? range2.getElement1()
				: range2.getElement1() == null ? range1.getElement1() : max(range1.getElement1(), range2.getElement1());
		Date end = range1.getElement2() == null ? range2.getElement2()
				: range2.getElement2() == null ? range1.getElement2() : min(range1.getElement2(), range2.getElement2());
		return new Tupel<>(start, end);
	}

	public static Date max(Date date1, Date date2) {
		return date1.after(date2) ? date1 : date2;
	}

	public static Date min(Date date1, Date date2) {
		return date1.before(date2) ? date1 : date2;
	}

	/**
	 * The date in the SimpleDateFormat pattern; an empty text for no date.
	 */
	public static String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Reads a date in FormUtil.DATEFORMAT (dd.MM.yyyy).
	 */
	public static Date parseDate(String text) throws ParseException {
		return new SimpleDateFormat(FormUtil.DATEFORMAT).parse(text);
	}

	/**
	 * Milliseconds as hours, minutes and seconds, e.g. "27h 03m 05s".
	 */
	public static String formatDurationSeparated(long millis) {
		long seconds = millis / 1000;
		return String.format("%dh %02dm %02ds", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * Milliseconds as hh:mm:ss, the hours not limited to a day, e.g. "27:03:05".
	 */
	public static String formatDurationToHourMinSec(long millis) {
		long seconds = millis / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * Minutes as decimal hours, e.g. 90 as 1.5; rounded to hundredths when asked.
	 */
	public static double minutesToHourDec(int minutes, boolean round) {
		double hours = minutes / 60d;
		return round ? Math.round(hours * 100) / 100d : hours;
	}

	/**
	 * The decimal hours with two German decimals, e.g. "1,50".
	 */
	public static String minutesToHourDecString(int minutes, boolean round) {
		return String.format(Locale.GERMANY, "%.2f", minutesToHourDec(minutes, round));
	}
}
