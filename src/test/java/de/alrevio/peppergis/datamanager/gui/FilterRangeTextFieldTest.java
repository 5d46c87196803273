/*
 * Exercises a date-range filter field built with a date interval regulator. Each test sets the
 * from and to fields on the Swing event thread, then checks the range the field reports or the
 * values the fields were changed to. Expected values come from TimeUtil's start-of-day and
 * end-of-day, so they follow the widening to whole days rather than fixed timestamps.
 */
package de.alrevio.peppergis.datamanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.datamanager.util.IntervalLimitRegulatorDate;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The data manager's date range filter: whole days, and bounds kept in order.
 */
public class FilterRangeTextFieldTest {

	/**
	 * A time in March 2024 in the default time zone, at half past the given hour. This keeps every
	 * input away from a day boundary.
	 */
	private static Date date(int day, int hour) {
		return new GregorianCalendar(2024, Calendar.MARCH, day, hour, 30).getTime();
	}

	/**
	 * Sets the bounds on the event thread, as typing does, and lets the deferred checks the fields
	 * schedule run before the test looks at them.
	 */
	private static void onEdt(Runnable edit) throws Exception {
		SwingUtilities.invokeAndWait(edit);
		// The queue is first-in first-out, so waiting on this empty task makes anything the edit
		// scheduled with invokeLater run first.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	@SuppressWarnings("unchecked")
	public void dateRangeCoversWholeDays() throws Exception {
		FilterRangeTextField<Date> field = new FilterRangeTextField<Date>(new IntervalLimitRegulatorDate());
		onEdt(() -> {
			field.getTextFieldFrom().setValue(date(3, 14));
			field.getTextFieldTo().setValue(date(5, 10));
		});

		// getValue returns an untyped value, which is cast to the from/to pair.
		Tupel<Date, Date> range = (Tupel<Date, Date>) field.getValue();
		// 14:30 on the 3rd becomes the start of the 3rd, and 10:30 on the 5th becomes the end of
		// the 5th.
		assertEquals(TimeUtil.getStartOfDay(date(3, 14)), range.getElement1());
		assertEquals(TimeUtil.getEndOfDay(date(5, 10)), range.getElement2());
	}

	@Test
	public void upperBoundBeforeLowerMovesLowerToItsDay() throws Exception {
		FilterRangeTextField<Date> field = new FilterRangeTextField<Date>(new IntervalLimitRegulatorDate());
		onEdt(() -> {
			field.getTextFieldFrom().setValue(date(10, 8));
			// The upper bound, the 5th, is set while the lower bound is still the 10th.
			field.getTextFieldTo().setValue(date(5, 8));
		});

		// The lower bound is pulled back to the start of the 5th, and the upper bound is widened
		// to the end of that same day.
		assertEquals(TimeUtil.getStartOfDay(date(5, 8)), field.getTextFieldFrom().getValue());
		assertEquals(TimeUtil.getEndOfDay(date(5, 8)), field.getTextFieldTo().getValue());
	}

	@Test
	public void clearingTheLowerBoundClearsTheUpper() throws Exception {
		FilterRangeTextField<Date> field = new FilterRangeTextField<Date>(new IntervalLimitRegulatorDate());
		onEdt(() -> {
			field.getTextFieldFrom().setValue(date(3, 8));
			field.getTextFieldTo().setValue(date(5, 8));
		});

		// The clear runs as its own edit, after the first edit and its deferred checks have
		// finished.
		onEdt(() -> field.getTextFieldFrom().setValue(null));

		assertNull(field.getTextFieldTo().getValue());
	}
}
