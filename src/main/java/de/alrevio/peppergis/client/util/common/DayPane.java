package de.alrevio.peppergis.client.util.common;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.DatePicker;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Holds the day that the planning panes show. A change of the day is dispatched to the registered
 * components as a DayChangeEvent, a COMPONENT_RESIZED event whose source is this pane.
 */
public class DayPane extends EmptyAWTEventListernerPane implements DateProvider {

	private static final long serialVersionUID = 2981517934102725893L;

	private Date date = startOfDay(new Date());

	private final Collection<DatePicker> pickers = new ArrayList<>();

	private boolean syncing;

	public DayPane() {
		super(new FlowLayout());
	}

	/**
	 * The shown day at midnight.
	 */
	@Override
	public Date getDate() {
		return date;
	}

	/**
	 * The seven days, Monday to Sunday, of the week of the shown day.
	 */
	public List<Date> getWeekDays() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Days before Monday belong to the week that began on the Monday before.
		int fromMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DATE, -fromMonday);
		List<Date> days = new ArrayList<>(7);
		for (int i = 0; i < 7; i++) {
			days.add(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}
		return days;
	}

	/**
	 * Moves to the day of the date. The same day again changes nothing and fires nothing.
	 */
	public void setDate(Date newDate) {
		Date day = startOfDay(newDate);
		if (day.equals(date)) {
			return;
		}
		Date oldDate = date;
		date = day;
		syncing = true;
		try {
			for (DatePicker picker : pickers) {
				picker.setSelectedItem(day);
			}
		} finally {
			syncing = false;
		}
		fireEvent(new DayChangeEvent(this, oldDate));
	}

	/**
	 * A row to go a week or a day back or on, around a picker of the day. The size is the edge of
	 * the arrow icons in pixels.
	 */
	public Component createCalendarSelection(int size) {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
		pane.add(createButton("/images/icons/left-double.png", size, -7));
		pane.add(createButton("/images/icons/left-arrow.png", size, -1));
		DatePicker picker = new DatePicker(date);
		picker.addChangeListener(e -> {
			if (!syncing) {
				setDate(picker.getSelectedItem());
			}
		});
		pickers.add(picker);
		pane.add(picker);
		pane.add(createButton("/images/icons/right-arrow.png", size, 1));
		pane.add(createButton("/images/icons/right-double.png", size, 7));
		return pane;
	}

	private JButton createButton(String icon, int size, int days) {
		JButton button = new JButton(new ImageIcon(
				new ImageIcon(DayPane.class.getResource(icon)).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH)));
		button.addActionListener(e -> {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DATE, days);
			setDate(cal.getTime());
		});
		return button;
	}

	private static Date startOfDay(Date d) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Tells the registered components that the day changed; the new day is the pane's date.
	 */
	public static class DayChangeEvent extends ComponentEvent {

		private static final long serialVersionUID = -4529331120845871350L;

		private final Date oldDate;

		public DayChangeEvent(DayPane source, Date oldDate) {
			super(source, ComponentEvent.COMPONENT_RESIZED);
			this.oldDate = oldDate;
		}

		public Date getOldDate() {
			return oldDate;
		}
	}
}
