/*
 * Checks that TimeRangeList keeps ranges added after, overlapping and before its initial one. Each
 * day is built at noon in January 2020.
 */
package de.alrevio.util.geo.model.time;

import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import de.alrevio.util.time.TimeUtil;

public class TimeRangeListTest {

	private static TimeRange days(int from, int to) {
		return new TimeRange(day(from), day(to));
	}

	private static Date day(int day) {
		return TimeUtil.createDate(2020, Calendar.JANUARY, day, 12, 0, 0);
	}

	@Test
	public void rangesAddedOutsideTheFetchedOnesAreKept() {
		TimeRangeList list = new TimeRangeList(days(5, 7));
		list.addTimeRange(days(20, 22));
		// Days 6 to 9 overlap the initial 5 to 7, so covering 5 to 9 needs the two merged, while
		// 12 to 14 touches neither of the others.
		list.addTimeRange(days(6, 9));
		list.addTimeRange(days(12, 14));

		assertTrue(list.coversTimeRange(days(20, 22)));
		assertTrue(list.coversTimeRange(days(5, 9)));
		assertTrue(list.coversTimeRange(days(12, 14)));
	}
}
