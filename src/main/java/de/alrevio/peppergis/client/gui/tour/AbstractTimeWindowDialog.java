package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Displays a {@link Dialog} with two {@link CalendarGui}s. The first
 * represents the start date and the second represents the end date of a time
 * window.
 * 
 */
public abstract class AbstractTimeWindowDialog extends CommonDialog {

	private static final long serialVersionUID = -652521611684091110L;

	/**
	 * Contains the two {@link CalendarGui}s.
	 */
	private JPanel timewindowPane;

	/**
	 * Start time.
	 */
	protected Date startTime;

	/**
	 * End time.
	 */
	protected Date endTime;

	private Collection<LocalDay> allowedDays = new HashSet<LocalDay>();

	private Collection<LocalDay> unallowedDays = new HashSet<LocalDay>();

	/**
	 * Contains the weekdays that the range is restricted to.
	 */
	protected Set<WeekdayName> exclusiveWeekdays = new HashSet<WeekdayName>();

	/**
	 * Flag that indicates whether a weekday can be restricted.
	 */
	private boolean selectWeekday;

	/**
	 * {@link CalendarGui}s.
	 */
	private CalendarGui startCalendarGui;

	private CalendarGui endCalendarGui;
	private boolean startEditable;
	private boolean endEditable;

	/**
	 * Creates a {@link AbstractTimeWindowDialog} without initially selected dates.
	 * 
	 * @param parent
	 *            the owner window
	 * @param titleKey
	 *            the ressource key of the title
	 */
	public AbstractTimeWindowDialog(Component parent, String titleKey) {
		this(parent, titleKey, null, null, false, true, true, true);
	}

	/**
	 * Creates a {@link AbstractTimeWindowDialog} with initially selected dates.
	 * 
	 * @param parent
	 *            the parent component
	 * @param titleKey
	 *            the title resource key
	 * @param start
	 *            the initially selected start date
	 * @param end
	 *            the initially selected end date
	 * @param selectWeekday
	 *            a flag indicating whether a weekday can be restricted
	 * @param startEditable a flag  indicating rather the start date is editable
	 * @param endEditable a flag  indicating rather the end date is editable
	 * @param preselection a flag indicating whether the start and end date are pre selection or not
	 */
	public AbstractTimeWindowDialog(Component parent, String titleKey, Date start, Date end, boolean selectWeekday,
			boolean startEditable, boolean endEditable, boolean preselection) {
		// Null dates default to today. The start is moved to the start of its day and the end to
		// the end of its day.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(titleKey),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.selectWeekday = selectWeekday;
		this.startTime = TimeUtil.normalize(start == null ? new Date() : start);
		this.endTime = TimeUtil.getEndOfDay(end == null ? new Date() : end);
		this.startEditable = startEditable;
		this.endEditable = endEditable;

		// getMainComponent adds timewindowPane, so the pane must be built before the layout.
		this.timewindowPane = createTimeWindowPane(preselection);
		super.buildLayout();
		super.pack();
		SwingUtils.center(this, super.getParent());
	}

	/**
	 * Returning false keeps the dialog open, because the OK action disposes only on acceptance.
	 */
	protected abstract boolean setTimeWindows(Collection<Tupel<Date, Date>> timeWindows);

	/**
	 * Fires the given time windows in the class that called this dialog.
	 * 
	 * @param timeWindows
	 *            the time windows
	 */
	protected void fireTimeWindows(Collection<Tupel<Date, Date>> timeWindows) {
	}

	/**
	 * @return a custom {@link Component} on the north side
	 */
	protected Component getNorthComponent() {
		return null;
	}

	/**
	 * @return a custom {@link Component} on the south side
	 */
	protected Component getSouthComponent() {
		return null;
	}

	protected Icon getStartDayIcon(Date date, JButton startDateButton) {
		return null;
	}

	protected Icon getEndDayIcon(Date date, JButton startDateButton) {
		return null;
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 5187575194447321094L;

			@Override
			public void actionPerformed(ActionEvent e) {
				boolean accepted = AbstractTimeWindowDialog.this.setTimeWindows(createTimeWindows());
				if (accepted) {
					dispose();
				}
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = 8877989085688124151L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		// create time window panel
		Box b = Box.createVerticalBox();
		b.add(this.timewindowPane);

		// create weekday panel
		if (this.selectWeekday) {
			JPanel weekDayPane = new JPanel(new BorderLayout());
			weekDayPane.setBorder(new EmptyBorder(5, 15, 5, 5));
			weekDayPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.exclusive")), BorderLayout.WEST);
			// add checkboxes to the panel
			JPanel subWeekDayPane = new JPanel(new FlowLayout());
			subWeekDayPane.add(createCheckBox(WeekdayName.D1));
			subWeekDayPane.add(createCheckBox(WeekdayName.D2));
			subWeekDayPane.add(createCheckBox(WeekdayName.D3));
			subWeekDayPane.add(createCheckBox(WeekdayName.D4));
			subWeekDayPane.add(createCheckBox(WeekdayName.D5));
			subWeekDayPane.add(createCheckBox(WeekdayName.D6));
			subWeekDayPane.add(createCheckBox(WeekdayName.D7));
			weekDayPane.add(subWeekDayPane, BorderLayout.CENTER);
			// add weekday panel to content pane
			b.add(weekDayPane);
		}

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(b, BorderLayout.CENTER);

		Component northComponent = getNorthComponent();
		if (northComponent != null) {
			pane.add(northComponent, BorderLayout.NORTH);
		}

		Component southComponent = getSouthComponent();
		if (southComponent != null) {
			pane.add(southComponent, BorderLayout.SOUTH);
		}

		return pane;
	}

	/**
	 * Creates a panel with two {@link CalendarGui}s.
	 * 
	 * @param preselection
	 *            whether the end calendar shows the given end time as selected
	 * 
	 * @return the panel with the {@link CalendarGui}s
	 */
	private JPanel createTimeWindowPane(boolean preselection) {
		// create one panel that contains both calendars
		JPanel timewindowPane = new JPanel(new SpringLayout());

		// create the start and end date calendars
		this.startCalendarGui = new CalendarGui() {
			@Override
			protected Color getBackgroundColor(LocalDay localDay) {
				return AbstractTimeWindowDialog.this.getDayColor(localDay);
			}

			@Override
			protected Icon getDayIcon(Date date, JButton startDateButton) {
				return AbstractTimeWindowDialog.this.getStartDayIcon(date, startDateButton);
			}
		};
		this.endCalendarGui = new CalendarGui() {
			@Override
			protected Color getBackgroundColor(LocalDay localDay) {
				return AbstractTimeWindowDialog.this.getDayColor(localDay);
			}

			@Override
			protected Icon getDayIcon(Date date, JButton startDateButton) {
				return AbstractTimeWindowDialog.this.getEndDayIcon(date, startDateButton);
			}
		};

		// create end calendar panel and display the given end time
		JPanel endCalendarPane = this.endCalendarGui.createCalendarGui(true);
		// Without preselection, the end is reset to the end of the start day, but the end calendar
		// still shows the month of the given end. Example: start 3 May and end 20 June select 3
		// May and display June.
		if (preselection) {
			this.endCalendarGui.setCurrentDate(this.endTime);
		} else {
			Date previousEnd = this.endTime;
			this.endCalendarGui.setCurrentDate(this.endTime = TimeUtil.getEndOfDay(this.startTime));
			this.endCalendarGui.displayCalendar(TimeUtil.convertDateToGregorianCalendar(previousEnd));
		}

		// create start calendar panel
		final JPanel startCalendarPane = this.startCalendarGui.createCalendarGui(true);
		// display the start time on the start calendar
		this.startCalendarGui.setCurrentDate(this.startTime);
		final Collection<CalendarGui> calendarGuis = CollectionUtil.buildHashSet(new CalendarGui[] {
				this.startCalendarGui, this.endCalendarGui });
		// A fixed date gets an all-denied checker and a disabled pane. The setters for the enabled
		// checker skip non-editable calendars, so this stays in place.
		if (!this.startEditable) {
			this.startCalendarGui.setDateEnabledChecker(CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
			SwingUtils.setEnable(startCalendarPane, false);
		} else {
			// listen to the selection changes on the start calendar
			this.startCalendarGui.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
				@Override
				public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
					Date value = AbstractTimeWindowDialog.this.startCalendarGui.getCurrentDate();

					// Keeps start no later than end. An editable end moves to the end of the new
					// start day. Otherwise the start snaps back to the start of the end's day.
					if (value.after(AbstractTimeWindowDialog.this.endTime)) {
						if (AbstractTimeWindowDialog.this.endEditable) {
							AbstractTimeWindowDialog.this.endCalendarGui.setValue(AbstractTimeWindowDialog.this.endTime = TimeUtil
									.getEndOfDay(value));
						} else {
							AbstractTimeWindowDialog.this.startCalendarGui.setValue(value = TimeUtil
									.normalize(AbstractTimeWindowDialog.this.endTime));
						}
					}
					AbstractTimeWindowDialog.this.startTime = value;
					fireDateSelection(e, calendarGuis);
				}
			});
		}

		if (!this.endEditable) {
			this.endCalendarGui.setDateEnabledChecker(CalendarGui.ALL_DENIED_DATE_ENABLED_CHECKER);
			SwingUtils.setEnable(endCalendarPane, false);
		} else {
			// listen to the selection changes on the end calendar
			this.endCalendarGui.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
				@Override
				public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
					// The end is always taken as the end of the picked day.
					Date value = TimeUtil.getEndOfDay(AbstractTimeWindowDialog.this.endCalendarGui.getValue());

					// Mirrors the start listener. An end before the start pulls the start to the
					// start of that day, or else the end snaps to the end of the start day.
					if (value.before(AbstractTimeWindowDialog.this.startTime)) {
						if (AbstractTimeWindowDialog.this.startEditable) {
							AbstractTimeWindowDialog.this.startCalendarGui
									.setValue(AbstractTimeWindowDialog.this.startTime = TimeUtil.normalize(value));
						} else {
							AbstractTimeWindowDialog.this.endCalendarGui.setValue(value = TimeUtil
									.getEndOfDay(AbstractTimeWindowDialog.this.startTime));
						}
					}
					AbstractTimeWindowDialog.this.endTime = value;
					fireDateSelection(e, calendarGuis);
				}
			});
		}

		// create labels for panel
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.from"));
		timewindowPane.add(label);
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.till"));
		timewindowPane.add(label);
		timewindowPane.add(startCalendarPane);
		timewindowPane.add(endCalendarPane);

		// create compact grid for 2x2 panel
		SpringUtilities.makeCompactGrid(timewindowPane, 2, 2, 5, 5, 5, 5);
		return timewindowPane;
	}

	/**
	 * Delivers the color of the given localDay depending on whether it is
	 * selected.
	 * 
	 * @param localDay
	 *            for which the color will be determined
	 * @return the selection color for selected days, otherwise the color for
	 *         days without service
	 */
	protected Color getDayColor(LocalDay localDay) {
		return isSelected(localDay) ? PeppergisConstants.SELECTION_COLOR : PeppergisConstants.SERVICE_NONE_COLOR;
	}

	/**
	 * A day is selected if it lies in a non-empty range and is not in unallowedDays, or if it is
	 * in allowedDays. The single-day sets override the range in both directions.
	 */
	protected boolean isSelected(LocalDay localDay) {
		boolean selected = false;
		Date start = TimeUtil.normalize(this.startTime);
		Date end = TimeUtil.getEndOfDay(this.endTime);
		Date date = localDay.getDate();
		if (!this.unallowedDays.contains(localDay) && start != null && end != null && end.after(start) && TimeUtil.isBetween(date, start, end)) {
			selected = true;
		} else if (this.allowedDays.contains(localDay)) {
			selected = true;
		}
		return selected;
	}

	/**
	 * Events without a date or key code are ignored. Any other key only repaints and fires.
	 * VK_CLEAR resets both single-day sets. VK_CONTROL toggles the day: inside the range it goes
	 * into unallowedDays, outside it goes into allowedDays.
	 */
	private void fireDateSelection(final CalendarGui.DateSelectionChangedEvent e, final Collection<CalendarGui> calendarGuis) {
		if (e.getDate() == null || e.getKeyCode() == null) {
			return;
		}
		// clear the single day selections or toggle the selected day
		if (e.getKeyCode() == KeyEvent.VK_CLEAR) {
			this.unallowedDays.clear();
			this.allowedDays.clear();
		} else if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			LocalDay localDay = new LocalDay(e.getDate());
			Date start = TimeUtil.normalize(this.startTime);
			Date end = TimeUtil.getEndOfDay(this.endTime);
			boolean inWindow = (start != null && end != null && end.after(start) && TimeUtil.isBetween(
					e.getDate(), start, end));
			if (inWindow) {
				if (this.unallowedDays.contains(localDay)) {
					this.unallowedDays.remove(localDay);
				} else {
					this.unallowedDays.add(localDay);
				}
			} else {
				if (this.allowedDays.contains(localDay)) {
					this.allowedDays.remove(localDay);
				} else {
					this.allowedDays.add(localDay);
				}
			}
		}

		// repaint calendarGuis
		calendarGuis.forEach(gui -> gui.refresh());
		// fire new time windows
		fireTimeWindows(createTimeWindows());
	}

	/**
	 * Only updates exclusiveWeekdays. No time windows are fired here.
	 */
	private JCheckBox createCheckBox(final WeekdayName weekdayName) {
		return new JCheckBox(new AbstractAction(weekdayName.getShortName()) {
			private static final long serialVersionUID = -8239053061099867704L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source instanceof JCheckBox) {
					JCheckBox checkBox = (JCheckBox) source;
					if (checkBox.isSelected()) {
						AbstractTimeWindowDialog.this.exclusiveWeekdays.add(weekdayName);
					} else {
						AbstractTimeWindowDialog.this.exclusiveWeekdays.remove(weekdayName);
					}
				}
			}
		});
	}

	/**
	 * Splits startTime..endTime at every day of an excluded weekday. Then it adds allowed days and
	 * cuts out unallowed days. Example: Mon..Fri with Wed excluded gives Mon 00:00..end of Tue,
	 * and Thu 00:00..endTime.
	 */
	public Collection<Tupel<Date, Date>> createTimeWindows() {
		Collection<Tupel<Date, Date>> timeWindows = new HashSet<Tupel<Date, Date>>();

		Date windowStart = this.startTime;
		// build time windows
		while (true) {
			Date windowEnd = this.endTime;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(windowStart);

			// find new window start
			while (this.exclusiveWeekdays.contains(WeekdayName.getWeekDayName(windowStart))
					&& !windowStart.after(this.endTime)) {
				nextDay(calendar);
				windowStart = calendar.getTime();
			}

			if (!windowStart.after(this.endTime)) {
				// find window end, a day of an excluded weekday splits the window
				boolean split = false;
				while (true) {
					nextDay(calendar);
					if (!calendar.getTime().after(this.endTime)) {
						if (this.exclusiveWeekdays.contains(WeekdayName.getWeekDayName(calendar.getTime()))) {
							// Going back one minute from the excluded day's midnight lands on the
							// previous day, whose end of day closes the window.
							timeWindows.add(new Tupel<Date, Date>(windowStart, TimeUtil.getEndOfDay(TimeUtil.add(
									calendar.getTime(), Calendar.MINUTE, -1))));
							// The next round starts at the excluded day, which the skip loop above
							// then passes over.
							windowStart = calendar.getTime();
							split = true;
							break;
						}
					} else {
						timeWindows.add(new Tupel<Date, Date>(windowStart, windowEnd));
						break;
					}
				}
				if (split) {
					continue;
				}
			}

			// set allowedDays
			this.allowedDays.stream().forEach(allowedDay -> {
				Date date = allowedDay.getDate();
				if (this.exclusiveWeekdays.contains(WeekdayName.getWeekDayName(date))) {
					return;
				}
				boolean joined = false;
				for (Tupel<Date, Date> window : timeWindows) {
					if (TimeUtil.isSameDay(date, TimeUtil.add(window.getElement1(), Calendar.DAY_OF_MONTH, -1))) {
						window.setElement1(TimeUtil.normalize(date));
						joined = true;
						break;
					}
					if (TimeUtil.isSameDay(date, TimeUtil.add(window.getElement2(), Calendar.DAY_OF_MONTH, 1))) {
						window.setElement2(TimeUtil.getEndOfDay(date));
						joined = true;
						break;
					}
				}
				if (!joined) {
					timeWindows.add(TimeUtil.getDayTupel(date));
				}
			});

			// set unallowedDays
			this.unallowedDays.stream().forEach(unallowedDay -> {
				Date date = unallowedDay.getDate();
				Tupel<Date, Date> toBreak = null;
				for (Tupel<Date, Date> window : timeWindows) {
					if (TimeUtil.isBetween(date, window.getElement1(), window.getElement2())) {
						toBreak = window;
						break;
					}
				}
				if (toBreak == null) {
					return;
				}
				Date end = toBreak.getElement2();
				Date nextStart = TimeUtil.add(date, Calendar.DATE, 1);
				if (date.after(toBreak.getElement1())) {
					toBreak.setElement2(TimeUtil.add(date, Calendar.MILLISECOND, -1));
				} else {
					final Tupel<Date, Date> broken = toBreak;
					timeWindows.removeIf(w -> w == broken);
				}
				if (!nextStart.after(end)) {
					timeWindows.add(new Tupel<Date, Date>(nextStart, end));
				}
			});

			return timeWindows;

		}
	}

	/**
	 * Moves to the next midnight, so every step compares whole days against endTime.
	 */
	private void nextDay(Calendar calendar) {
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public void addStartDateChangedListener(CalendarGui.DateSelectionListener listener) {
		this.startCalendarGui.addDateSelectionListener(listener);
	}

	public void addEndDateChangedListener(CalendarGui.DateSelectionListener listener) {
		this.endCalendarGui.addDateSelectionListener(listener);
	}

	public void setStartDateEnalbedChecker(CalendarGui.DateEnabledChecker checker) {
		if (this.startEditable) {
			setDateEnableChecker(this.startCalendarGui, checker);
		}
	}

	public void setEndDateEnalbedChecker(CalendarGui.DateEnabledChecker checker) {
		if (this.endEditable) {
			setDateEnableChecker(this.endCalendarGui, checker);
		}
	}

	private void setDateEnableChecker(CalendarGui gui, CalendarGui.DateEnabledChecker checker) {
		gui.setDateEnabledChecker(checker);
	}

	public Date getSelectedStartDate() {
		return this.startCalendarGui.getCurrentDate();
	}

	public Date getSelectedEndDate() {
		return this.endCalendarGui.getCurrentDate();
	}

	public void setSelectedStartDate(Date startDate) {
		this.startCalendarGui.setCurrentDate(startDate);
	}

	public void setSelectedEndDate(Date endDate) {
		this.endCalendarGui.setCurrentDate(endDate);
	}
}
