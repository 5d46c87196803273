/*
 * Holds the Swing actions of a month calendar view and the year, month and day they work on. Month
 * navigation, day picks, the today button and the setters change these three fields first. They
 * then either redraw through displayCalendar or copy the values into the CalendarGui's calendar
 * and call update. Month moves fire a MonthChangedEvent with the first days of the old and new
 * months. The today action and the setters fire a DateSelectionChangedEvent.
 */
package de.alrevio.peppergis.client.manager.handler;

import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.util.time.TimeUtil;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class CalendarActions {

	private Action monthDownAction;
	private Action monthUpAction;
	private Action dayChangeAction;
	private Action todayAction;

	/**
	 * The month uses Calendar's zero-based numbering (0 = January, 11 = December), and every
	 * GregorianCalendar built here expects it.
	 */
	private int year;
	private int month;
	private int day;

	private CalendarGui calendarGui;

	public CalendarActions(CalendarGui calendarGui) {
		this.calendarGui = calendarGui;
		// The actions are built before the calendar is read; they only use the fields later, when
		// triggered.
		initializeActions();
		GregorianCalendar calendar = new GregorianCalendar(Locale.GERMAN);
		Date currentDate = calendarGui.getCurrentDate();
		if (currentDate != null) {
			calendar.setTime(currentDate);
		}
		// If the GUI has no current date, the calendar keeps the present time in its default time
		// zone.
		initializeCalender(calendar);
	}

	private void initializeActions() {
		// If either arrow icon can't be read, the exception is swallowed. The month actions not
		// yet assigned then stay null, so their getters return null.
		try {
			monthDownAction = new AbstractAction("", new ImageIcon(ImageIO
			        .read(CalendarActions.class.getResourceAsStream("/images/icons/westarrow.png")))) {
				private static final long serialVersionUID = -7833358131102427569L;

				@Override
				public void actionPerformed(ActionEvent e) {
					monthDown();
					displayCalendar();
				}
			};
			monthUpAction = new AbstractAction("", new ImageIcon(ImageIO
			        .read(CalendarActions.class.getResourceAsStream("/images/icons/eastarrow.png")))) {
				private static final long serialVersionUID = 8122376029913998310L;

				@Override
				public void actionPerformed(ActionEvent e) {
					monthUp();
					displayCalendar();
				}
			};
		} catch (Exception e1) {
		}
		dayChangeAction = new AbstractAction() {
			private static final long serialVersionUID = -8054723893685556620L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The action command must hold the day number as text; a non-numeric command
				// throws NumberFormatException.
				dayChange(Integer.parseInt(e.getActionCommand()));
				calendarGui.getCalendar().set(year, month, day);
				calendarGui.update();
			}
		};
		todayAction = new AbstractAction("Heute") {
			private static final long serialVersionUID = -4853887297405160862L;

			@Override
			public void actionPerformed(ActionEvent e) {
				GregorianCalendar now = new GregorianCalendar(Locale.GERMAN);
				year = now.get(Calendar.YEAR);
				month = now.get(Calendar.MONTH);
				day = now.get(Calendar.DAY_OF_MONTH);

				displayCalendar();
				// The event carries calendarGui.getCurrentDate() as read before the GUI's calendar
				// is set to today on the next line.
				calendarGui.fireDateSelectionChangedEvent(new CalendarGui.DateSelectionChangedEvent(this, null, calendarGui.getCurrentDate()));
				calendarGui.getCalendar().set(year, month, day);
				calendarGui.update();
			}
		};
	}

	private void initializeCalender(GregorianCalendar calendar) {
		calendarGui.setCalendar(calendar);
		year = calendarGui.getCalendar().get(Calendar.YEAR);
		month = calendarGui.getCalendar().get(Calendar.MONTH);
		day = calendarGui.getCalendar().get(Calendar.DAY_OF_MONTH);
	}

	public void displayCalendar() {
		GregorianCalendar calendar = new GregorianCalendar(year, month, day);
		calendarGui.displayCalendar(calendar);
	}

	public void displayCalendar(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		displayCalendar();
		calendarGui.update();
	}

	public void monthUp() {
		month++;
		day = 1;
		// Wraps December forward, e.g. month 11 becomes 12 and then 0 with year + 1.
		if (month == 12) {
			month = 0;
			year++;
		}

		Date newDate = new GregorianCalendar(year, month, 1).getTime();
		// The old date is one month before the new first day, e.g. new month 0 of year Y gives
		// month 11 of year Y - 1. This mirrors the wrap above.
		Date oldDate = TimeUtil.add(newDate, GregorianCalendar.MONTH, -1);
		calendarGui.fireMonthChanged(new CalendarGui.MonthChangedEvent(calendarGui, oldDate, newDate));
	}

	public void monthDown() {
		month--;
		day = 1;

		// Wraps January backward: month 0 becomes -1 and then 11 with year - 1.
		if (month < 0) {
			month = 11;
			year -= 1;
		}
		Date newDate = new GregorianCalendar(year, month, 1).getTime();
		Date oldDate = TimeUtil.add(newDate, GregorianCalendar.MONTH, 1);
		calendarGui.fireMonthChanged(new CalendarGui.MonthChangedEvent(calendarGui, oldDate, newDate));
	}

	/**
	 * Only stores the day, with no range check and no redraw; the day-change action does the
	 * update itself.
	 */
	public void dayChange(int day) {
		this.day = day;

	}

	public void setYear(int year) {
		if (this.year == year) {
			return;
		}
		this.year = year;

		Calendar cal = new GregorianCalendar(this.year, month, 1);
		// Clamps the day to the new month's length, e.g. day 29 in February becomes 28 when the
		// new year is not a leap year.
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		day = Math.min(max, day);
		displayCalendar();
		calendarGui.fireDateSelectionChangedEvent(new CalendarGui.DateSelectionChangedEvent(this, null, calendarGui.getCurrentDate(), this));
	}

	public void setMonth(int month) {
		if (this.month == month) {
			return;
		}
		// Changing the month never changes the year, so both event dates lie in the same year.
		int oldMonth = this.month;
		this.month = month;

		Calendar cal = new GregorianCalendar(year, this.month, 1);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// For example, day 31 becomes 30 when moving to a month with 30 days.
		day = Math.min(max, day);

		Date newDate = new GregorianCalendar(year, this.month, 1).getTime();
		Date oldDate = new GregorianCalendar(year, oldMonth, 1).getTime();
		// The month event is fired before the redraw, and the date-selection event after it.
		calendarGui.fireMonthChanged(new CalendarGui.MonthChangedEvent(calendarGui, oldDate, newDate));
		displayCalendar();
		calendarGui.fireDateSelectionChangedEvent(new CalendarGui.DateSelectionChangedEvent(this, null, calendarGui.getCurrentDate(), this));
	}

	public Action getMonthDownAction() {
		return monthDownAction;
	}

	public Action getMonthUpAction() {
		return monthUpAction;
	}

	public Action getDayChangeAction() {
		return dayChangeAction;
	}

	public Action getTodayAction() {
		return todayAction;
	}
}
