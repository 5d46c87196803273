/*
 * Pins TimeUtil's date arithmetic to fixed dates: month and week ranges, German calendar weeks,
 * day and month counts, range overlap and cover, and minute rounding. Several range ends fall
 * somewhere within their last day and not at midnight, so they are compared with isSameDay instead
 * of equals.
 */
package de.alrevio.util.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

public class TimeUtilTest {

	@Test
	public void monthAndWeekRangesEndWithinTheirLastDay() {
		Date date = TimeUtil.createDate(2024, Calendar.FEBRUARY, 14, 15, 30, 0);
		// February 2024 is in a leap year, so the range ends on the 29th.
		Tupel<Date, Date> month = TimeUtil.getMonthTupel(date);
		assertEquals(TimeUtil.createDate(2024, Calendar.FEBRUARY, 1), month.getElement1());
		assertTrue(TimeUtil.isSameDay(TimeUtil.createDate(2024, Calendar.FEBRUARY, 29), month.getElement2()));
		// With true as the second argument, the end is given as midnight on 1 March.
		assertEquals(TimeUtil.createDate(2024, Calendar.MARCH, 1), TimeUtil.getMonthTupel(date, true).getElement2());

		// 14 February 2024 is a Wednesday; its week runs from Monday the 12th to Sunday the 18th.
		Tupel<Date, Date> week = TimeUtil.getWeekTupel(date);
		assertEquals(TimeUtil.createDate(2024, Calendar.FEBRUARY, 12), week.getElement1());
		assertTrue(TimeUtil.isSameDay(TimeUtil.createDate(2024, Calendar.FEBRUARY, 18), week.getElement2()));
		// getWeekDays gives one date for each day of the Monday-to-Sunday week.
		assertEquals(7, TimeUtil.getWeekDays(date).size());
	}

	@Test
	public void calendarWeeksAreCountedAsInGermany() {
		// 3 January 2021 is a Sunday that falls in week 53 of 2020 under ISO 8601, and week 1 of
		// 2021 starts on Monday the 4th, the week that holds the first Thursday.
		assertEquals(53, TimeUtil.getCalendarWeek(TimeUtil.createDate(2021, Calendar.JANUARY, 3)));
		assertEquals(1, TimeUtil.getCalendarWeek(TimeUtil.createDate(2021, Calendar.JANUARY, 4)));
		assertEquals(TimeUtil.createDate(2021, Calendar.JANUARY, 4),
				TimeUtil.getStartDayOfCalendarWeek(2021, 1).getTime());
		// The week number is padded to two digits after the prefix and a blank.
		assertEquals("KW 07", TimeUtil.getCalendarWeekTextRepresentation(TimeUtil.createDate(2024, Calendar.FEBRUARY, 14), "KW"));
	}

	@Test
	public void countsAndIntervalsGoByCalendarDays() {
		Date march31 = TimeUtil.createDate(2024, Calendar.MARCH, 31, 23, 0, 0);
		// From 23:00 on 31 March to midnight on 1 April is one hour, yet it counts as one day,
		// because days go by date and not by elapsed 24 hours.
		assertEquals(1, TimeUtil.countDaysBetween(march31, TimeUtil.createDate(2024, Calendar.APRIL, 1)));
		// Counting back from March to January gives the negative result -2.
		assertEquals(-2, TimeUtil.countMonthsBetween(march31, TimeUtil.createDate(2024, Calendar.JANUARY, 31)));
		// A null start leaves the interval open, and 23:00 on 31 March still lies inside an
		// interval that ends on 31 March.
		assertTrue(TimeUtil.isInDayInterval(march31, null, TimeUtil.createDate(2024, Calendar.MARCH, 31)));
		// A start of 1 April excludes 31 March, even with an open end.
		assertFalse(TimeUtil.isInDayInterval(march31, TimeUtil.createDate(2024, Calendar.APRIL, 1), null));
		// Both ends count: 31 March and 1, 2 and 3 April make four dates.
		assertEquals(4, TimeUtil.getDates(march31, TimeUtil.createDate(2024, Calendar.APRIL, 3)).size());
	}

	@Test
	public void rangesThatTouchOverlapAndTheCoverIsTheirCommonPart() {
		Date d1 = TimeUtil.createDate(2024, Calendar.MAY, 1);
		Date d5 = TimeUtil.createDate(2024, Calendar.MAY, 5);
		Date d9 = TimeUtil.createDate(2024, Calendar.MAY, 9);
		// Ranges that share only 5 May count as covering each other, while intersects with false
		// as its last argument reports no intersection for them.
		assertTrue(TimeUtil.covers(new Tupel<>(d1, d5), new Tupel<>(d5, d9)));
		assertFalse(TimeUtil.intersects(d1, d5, d5, d9, false));
		// A null end is open, so the cover of 1 to 5 May and 5 May onward is the single day 5 May.
		assertEquals(new Tupel<>(d5, d5), TimeUtil.findCover(new Tupel<>(d1, d5), new Tupel<>(d5, null)));
		// Disjoint ranges give a pair of nulls, not null itself.
		assertEquals(new Tupel<Date, Date>(null, null), TimeUtil.findCover(new Tupel<>(d1, d1), new Tupel<>(d5, d9)));
	}

	@Test
	public void roundingGoesToTheNearestMinuteUnlessCut() {
		Date date = TimeUtil.createDate(2024, Calendar.MAY, 1, 10, 15, 40);
		// 40 seconds rounds up to 10:16, and with true the seconds are cut instead, giving 10:15.
		assertEquals(TimeUtil.createDate(2024, Calendar.MAY, 1, 10, 16, 0), TimeUtil.round(date, Calendar.MINUTE, false));
		assertEquals(TimeUtil.createDate(2024, Calendar.MAY, 1, 10, 15, 0), TimeUtil.round(date, Calendar.MINUTE, true));
	}
}
