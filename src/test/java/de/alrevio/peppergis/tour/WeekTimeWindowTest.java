/*
 * Checks a weekly opening-hours window. Intervals are stored per weekday as second-of-day pairs,
 * merged when read back from JSON, and used to decide whether a moment falls inside the window. A
 * validity range and the covers and intersects relations are checked too.
 */
package de.alrevio.peppergis.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

public class WeekTimeWindowTest {

	/**
	 * Seconds in one hour, because interval bounds are counted in seconds since midnight.
	 */
	private static final int HOUR = 3600;

	/** Monday, 2024-01-08, at the given hour. */
	private static Date monday(int hour) {
		return TimeUtil.createDate(2024, 0, 8, hour, 0, 0);
	}

	@Test
	public void storedOpeningHoursAreMergedAndDecideWhetherADeliveryFits() {
		WeekTimeWindow tw = new WeekTimeWindow();
		// The intervals are unordered and touching. 8–10 and 10–12 share a bound, so after the
		// round trip they come back as one 8–12 interval ahead of 14–16.
		tw.put(WeekDay.MONDAY, new ArrayList<>(Arrays.asList(new Tupel<>(10 * HOUR, 12 * HOUR), new Tupel<>(8 * HOUR, 10 * HOUR),
				new Tupel<>(14 * HOUR, 16 * HOUR))));
		tw.put(WeekDay.TUESDAY, new ArrayList<>());

		WeekTimeWindow read = WeekTimeWindow.fromJson(WeekTimeWindow.toJson(tw));

		assertEquals(Arrays.asList(new Tupel<>(8 * HOUR, 12 * HOUR), new Tupel<>(14 * HOUR, 16 * HOUR)), read.get(WeekDay.MONDAY));
		assertTrue(read.isBetween(monday(9)));
		assertTrue(read.isBetween(monday(11)));
		assertFalse(read.isBetween(monday(13)));
		// A day with an empty list is closed, a day without an entry is open all day.
		assertFalse(read.isBetween(TimeUtil.createDate(2024, 0, 9, 9, 0, 0)));
		assertTrue(read.isBetween(TimeUtil.createDate(2024, 0, 10, 3, 0, 0)));
	}

	@Test
	public void theValidityRangeClosesEveryDayOutsideIt() {
		WeekTimeWindow tw = new WeekTimeWindow();
		tw.setStart(monday(0));
		// With no weekday entries every day is open, so only the range decides, and the day after
		// the end fails.
		tw.setEnd(TimeUtil.createDate(2024, 0, 14, 23, 59, 59));

		assertTrue(tw.isBetween(monday(9)));
		assertFalse(tw.isBetween(TimeUtil.createDate(2024, 0, 15, 9, 0, 0)));
	}

	@Test
	public void anotherWindowIsCoveredOnlyIfEachIntervalFitsIntoOne() {
		// 28800, 36000 and 43200 seconds are 8, 10 and 12 hours, which gives two touching Monday
		// intervals.
		WeekTimeWindow tw = WeekTimeWindow.fromJson("{\"MONDAY\":[{\"element1\":28800,\"element2\":36000},{\"element1\":36000,\"element2\":43200}]}");
		WeekTimeWindow inside = new WeekTimeWindow();
		inside.put(WeekDay.MONDAY, Arrays.asList(new Tupel<>(9 * HOUR, 11 * HOUR)));
		WeekTimeWindow otherDay = new WeekTimeWindow();
		otherDay.put(WeekDay.FRIDAY, Arrays.asList(new Tupel<>(9 * HOUR, 11 * HOUR)));

		// 9–11 crosses the shared bound at 10 and still counts as covered.
		assertTrue(tw.covers(inside));
		assertFalse(tw.covers(otherDay));
		assertTrue(tw.intersects(inside));
		assertFalse(tw.intersects(otherDay));
	}
}
