package de.alrevio.peppergis.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

/**
 * A date range filter with only one of its two limits filled in.
 */
public class IntervalLimitRegulatorDateTest {

	@Test
	public void aMissingLimitLeavesTheIntervalOpen() {
		Date from = new GregorianCalendar(2024, Calendar.MARCH, 3).getTime();

		Tupel<Date, Date> range = new IntervalLimitRegulatorDate().getTupel(from, null);

		assertEquals(from, range.getElement1());
		assertNull(range.getElement2());
	}
}
