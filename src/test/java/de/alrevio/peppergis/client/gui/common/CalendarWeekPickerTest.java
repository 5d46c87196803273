/*
 * Checks that the picker reports a date by its week-based year and week: a late-December date is
 * expected in week 1 of the next year, and an early-January one in week 53 of the year before.
 */
package de.alrevio.peppergis.client.gui.common;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;

public class CalendarWeekPickerTest {

	@Test
	public void showsTheWeekInTheYearItBelongsToAtTheTurnOfTheYear() {
		CalendarWeekPicker picker = new CalendarWeekPicker(new GregorianCalendar(2024, Calendar.DECEMBER, 30).getTime());
		assertEquals(new Tupel<Integer, Integer>(2025, 1), picker.getValue());

		picker.setDate(new GregorianCalendar(2021, Calendar.JANUARY, 1).getTime());
		assertEquals(new Tupel<Integer, Integer>(2020, 53), picker.getValue());
	}
}
