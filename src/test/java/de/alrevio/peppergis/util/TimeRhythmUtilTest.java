/*
 * Checks when a time rhythm triggers for the weekly, daily and monthly types. It also covers how
 * an end date, a missing interval and a missing rhythm are handled, and that a clone equals its
 * source until a field or date changes.
 */
package de.alrevio.peppergis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.rhythm.TimeRhythmType;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;
import de.alrevio.peppergis.util.time.WeekdayUtil;

import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;

import org.junit.Test;

public class TimeRhythmUtilTest {

	/**
	 * Takes a one-based month and converts it to GregorianCalendar's zero-based one, with the time
	 * at local midnight.
	 */
	private static Date day(int year, int month, int dayOfMonth) {
		return new GregorianCalendar(year, month - 1, dayOfMonth).getTime();
	}

	private static ValidTimeRhythm rhythm(TimeRhythmType type, int interval, Date start) {
		ValidTimeRhythm rhythm = new ValidTimeRhythm();
		rhythm.setTimeRhythmType(type);
		rhythm.setInterval(interval);
		rhythm.setStartDate(start);
		return rhythm;
	}

	@Test
	public void everySecondWeekOnTheChosenWeekdays() {
		// 1 January 2024 is a Monday
		ValidTimeRhythm rhythm = rhythm(TimeRhythmType.WEEKLY, 2, day(2024, 1, 1));
		WeekdayUtil.setWeekdays(rhythm, EnumSet.of(WeekDay.MONDAY, WeekDay.THURSDAY));
		assertEquals(EnumSet.of(WeekDay.MONDAY, WeekDay.THURSDAY), WeekdayUtil.getWeekdays(rhythm));

		// The start day and the day three days later are the chosen Monday and Thursday of the
		// first week. The Tuesday is not chosen. The next Monday falls in the skipped week, and
		// the Monday two weeks after the start triggers again.
		assertTrue(TimeRhythmUtil.isTriggering(rhythm, day(2024, 1, 1)));
		assertTrue(TimeRhythmUtil.isTriggering(rhythm, day(2024, 1, 4)));
		assertFalse(TimeRhythmUtil.isTriggering(rhythm, day(2024, 1, 2)));
		assertFalse(TimeRhythmUtil.isTriggering(rhythm, day(2024, 1, 8)));
		assertTrue(TimeRhythmUtil.isTriggering(rhythm, day(2024, 1, 15)));
		// Two weeks before the start fits the interval, so only the start date rules it out.
		assertFalse("before the start", TimeRhythmUtil.isTriggering(rhythm, day(2023, 12, 18)));
	}

	@Test
	public void endDateUnlessIgnoredAndIncompleteRhythms() {
		ValidTimeRhythm rhythm = rhythm(TimeRhythmType.DAILY, 3, day(2024, 3, 1));
		rhythm.setEndDate(day(2024, 3, 10));
		// Every third day from the 1st gives 1, 4, 7, 10 and 13. The end day itself triggers. Day
		// 13 lies after the end and counts only when the extra true argument ignores the end.
		assertTrue(TimeRhythmUtil.isTriggering(rhythm, day(2024, 3, 10)));
		assertFalse(TimeRhythmUtil.isTriggering(rhythm, day(2024, 3, 13)));
		assertTrue(TimeRhythmUtil.isTriggering(rhythm, day(2024, 3, 13), true));

		rhythm.setInterval(null);
		assertFalse("no interval", TimeRhythmUtil.isTriggering(rhythm, day(2024, 3, 4)));
		assertFalse(TimeRhythmUtil.isTriggering(null, day(2024, 3, 4)));
	}

	@Test
	public void monthlyDayBeyondTheMonthFallsOnItsLastDay() {
		ValidTimeRhythm rhythm = rhythm(TimeRhythmType.MONTHLY, 1, day(2024, 1, 31));
		rhythm.setDay(31);
		// Day 31 does not exist in a 30-day month, so the rhythm fires on the 30th and not on the
		// 29th. In the leap-year February it fires on the 29th.
		assertTrue(TimeRhythmUtil.isTriggering(rhythm, day(2024, 4, 30)));
		assertFalse(TimeRhythmUtil.isTriggering(rhythm, day(2024, 4, 29)));
		assertTrue(TimeRhythmUtil.isTriggering(rhythm, day(2024, 2, 29)));
	}

	@Test
	public void aCloneIsEqualUntilARhythmFieldOrDateChanges() {
		ValidTimeRhythm rhythm = rhythm(TimeRhythmType.WEEKLY, 1, day(2024, 1, 1));
		rhythm.setFriday(true);
		ValidTimeRhythm clone = rhythm.getClone();
		assertEquals(rhythm, clone);
		assertEquals(rhythm.hashCode(), clone.hashCode());

		clone.setFriday(false);
		assertNotEquals(rhythm, clone);
		clone = rhythm.getClone();
		clone.setEndDate(day(2024, 2, 1));
		assertNotEquals(rhythm, clone);
	}
}
