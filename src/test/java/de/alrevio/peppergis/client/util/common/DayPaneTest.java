/*
 * Checks the day pane's week computation and its day change events. Dates are built with the
 * default calendar, and the pane cuts them to midnight when it stores them.
 */
package de.alrevio.peppergis.client.util.common;

import static org.junit.Assert.assertEquals;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

public class DayPaneTest {

	/**
	 * The month is the zero-based Calendar constant, and minutes are always 0.
	 */
	private static Date day(int year, int month, int dayOfMonth, int hour) {
		return new GregorianCalendar(year, month, dayOfMonth, hour, 0).getTime();
	}

	@Test
	public void weekOfASundayStartsOnTheMondayBefore() {
		DayPane dayPane = new DayPane();
		// The date is a Sunday at 15:00, so the week runs from the Monday six days before to this
		// Sunday, and both ends are at hour 0.
		dayPane.setDate(day(2024, Calendar.MARCH, 17, 15));
		List<Date> weekDays = dayPane.getWeekDays();
		assertEquals(7, weekDays.size());
		assertEquals(day(2024, Calendar.MARCH, 11, 0), weekDays.get(0));
		assertEquals(day(2024, Calendar.MARCH, 17, 0), weekDays.get(6));
	}

	@Test
	public void onlyAnotherDayTellsTheListenersWithTheOldDay() {
		DayPane dayPane = new DayPane();
		List<Date> oldDates = new ArrayList<>();
		// The listener gets the day change event through componentResized, which is why the event
		// is cast to DayChangeEvent.
		dayPane.addListernerComponent(new JPanel(), new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				oldDates.add(((DayPane.DayChangeEvent) e).getOldDate());
			}
		});
		// The first and third calls each move to another day, while the second stays on the same
		// day and adds nothing, so two old dates are recorded and the last one is the Sunday at
		// midnight.
		dayPane.setDate(day(2024, Calendar.MARCH, 17, 8));
		dayPane.setDate(day(2024, Calendar.MARCH, 17, 20));
		dayPane.setDate(day(2024, Calendar.MARCH, 18, 1));
		assertEquals(2, oldDates.size());
		assertEquals(day(2024, Calendar.MARCH, 17, 0), oldDates.get(1));
		assertEquals(day(2024, Calendar.MARCH, 18, 0), dayPane.getDate());
	}
}
