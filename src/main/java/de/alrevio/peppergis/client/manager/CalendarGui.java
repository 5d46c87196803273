/*
 * Builds and drives a Swing month-calendar panel: a year/month selector row, a Monday-first grid
 * of 42 day buttons with a calendar-week column, and an optional current-date field. Creation
 * stores the optional bounds and the set of unallowed days, builds the panels around a shared
 * CalendarActions helper, and draws the current month. Each redraw runs displayCalendar and then
 * showDays, which rebind every day button to a new action and a new mouse listener for its date
 * and recompute whether it is enabled. Clicks pass through the day bounds and the
 * DateEnabledChecker, then reach registered CalendarListeners as typed events. The dayButtons,
 * weekButtons and combo-box fields are only set once createCalendarGui has run, so most other
 * methods need that call first.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.handler.CalendarActions;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class CalendarGui {

	/**
	 * Shared instance; all fields below are mutable per instance, so every user of INSTANCE shares
	 * one bounds, selection and listener state.
	 */
	public static final CalendarGui INSTANCE = new CalendarGui();

	/**
	 * Checker that accepts every date; returned by createDateEnableChecker(true).
	 */
	public static final DateEnabledChecker ALL_ENABLED_DATE_ENABLED_CHECKER = new DateEnabledChecker() {
		
		@Override
		public boolean isDateAllowed(Date date) {
			return true;
		}
	};
	/**
	 * Checker that rejects every date, so no day can be selected while it is installed.
	 */
	public static final DateEnabledChecker ALL_DENIED_DATE_ENABLED_CHECKER = new DateEnabledChecker() {
		
		@Override
		public boolean isDateAllowed(Date date) {
			return false;
		}
	};

	private JComboBox<String> yearComboBox;

	private JComboBox<String> monthComboBox;

	/**
	 * One entry per grid cell: the button, the date it currently shows, and the mouse listener
	 * attached to it; showDays replaces the date and listener as the month changes, and
	 * recolorBackground reads the date.
	 */
	private List<Tripel<JButton, Date, MouseListener>> dayButtons;

	/**
	 * Six non-clickable buttons that show the calendar week of each grid row.
	 */
	private List<JButton> weekButtons;

	private Date currentDate;

	/**
	 * Selected day; null until setCurrentDate or setCalendar runs, and getBackgroundColor uses it
	 * to pick the selection colour.
	 */
	private GregorianCalendar calendar;

	private JFormattedTextField currentDayField;

	private List<CalendarListener> listeners = new ArrayList<>();
	private List<MouseListener> additionalDayMouseListeners = new LinkedList<>();

	/**
	 * Day counts indexed by zero-based Calendar month; February is 28 here and displayCalendar
	 * adds the leap day.
	 */
	private static final int[] DAYSINMONTH = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Optional inclusive day bounds; null means no limit on that side.
	 */
	private Date lower;

	private Date upper;

	private DateEnabledChecker dateEnabledChecker;

	/**
	 * Days that can never be enabled, stored as (year, zero-based month, day) to match the lookup
	 * in showDays.
	 */
	private Collection<Tripel<Integer, Integer, Integer>> unallowedDays;

	private CalendarActions calendarActions;

	public JPanel createCalendarGui(final Date lower, final Date upper) {
		return createCalendarGui(false, lower, upper, (JLayeredPane) null);
	}

	public JPanel createCalendarGui() {
		return createCalendarGui(false);

	}

	/**
	 * Hook for subclasses; the day button's getIcon calls it with the normalized date of the cell.
	 */
	protected Icon getDayIcon(Date dayStart, JButton originalDayButton) {
		return null; // per default, we have no icon at all
	}

	public JPanel createCalendarGui(boolean forSelection, CalendarListener... dsls) {
		// Typed local variable so the null bounds pick the overload taking a JLayeredPane rather
		// than a collection.
		Date nDate = null;
		return createCalendarGui(forSelection, nDate,nDate, (JLayeredPane)null, dsls);
	}

	public JPanel createCalendarGui(boolean forSelection, final Date lower, final Date upper, CalendarListener... dsls) {
		return createCalendarGui(forSelection, lower, upper, Collections.emptySet(),  null, dsls);
	}

	public JPanel createCalendarGui(boolean forSelection, final Date lower, final Date upper, JLayeredPane jlp,
			CalendarListener... dsls) {
		return createCalendarGui(forSelection, lower, upper, Collections.emptySet(),  jlp, dsls);
	}

	public JPanel createCalendarGui(boolean forSelection, final Date lower, final Date upper, Collection<Tripel<Integer, Integer, Integer>> unallowedDays, CalendarListener... dsls) {
		return createCalendarGui(forSelection, lower, upper, unallowedDays, null, dsls);
	}

	/**
	 * Main builder that every other overload reaches; it stores bounds and unallowed days first
	 * because the panel builders and the first displayCalendar read them.
	 */
	public JPanel createCalendarGui(boolean forSelection, final Date lower, final Date upper, Collection<Tripel<Integer, Integer, Integer>> unallowedDays, JLayeredPane jlp,
			CalendarListener... dsls) {

		this.lower = lower;
		this.upper = upper;
		this.unallowedDays = unallowedDays;
		calendarActions = new CalendarActions(this);

		JPanel monthCalendarPanel = new JPanel(new BorderLayout());
		monthCalendarPanel.setPreferredSize(FormUtil.SIZEOFCALENDAR);
		

		monthCalendarPanel.add(createCalendarDaysPanel(calendarActions), BorderLayout.CENTER);
		monthCalendarPanel.add(createCalendarDateChangePanel(calendarActions, lower, upper, jlp), BorderLayout.NORTH);

		JPanel southPane = new JPanel(new GridLayout(1, 2));
		// The overridden setBorder does nothing, so any border Swing or a look-and-feel tries to
		// set is dropped.
		currentDayField = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT)) {
			private static final long serialVersionUID = 4924498587424161606L;

			public void setBorder(Border border) {
			};
		};
		currentDayField.addPropertyChangeListener("value", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Date newDate = (Date) evt.getNewValue();
				Date oldDate = (Date) evt.getOldValue();
				// Redraws only when the day really changes, e.g. setting 10:00 after 08:00 of the
				// same day does nothing; a null old value always redraws.
				if (oldDate == null || !TimeUtil.isSameDay(oldDate, newDate)) {
					Calendar calendar = Calendar.getInstance(Locale.GERMANY);
					calendar.setTime(newDate);
					calendarActions.displayCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));
				}
			}
		});

		currentDayField.setEditable(false);
		currentDayField.setBackground(Color.WHITE);
		// Setting the value here fires the listener above and draws the month of today.
		currentDayField.setValue(new Date());
		southPane.add(currentDayField);
		if (forSelection) {
			JButton todayButton = new JButton(calendarActions.getTodayAction()) {
				private static final long serialVersionUID = -7323990738409513662L;

				public void setBorder(Border border) {
				};
			};
			todayButton.setBackground(Color.WHITE);
			todayButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Ctrl held maps to VK_CONTROL, anything else to VK_CLEAR, so listeners can
					// tell a Ctrl-click apart.
					Integer keyCode = ((e.getModifiers()& ActionEvent.CTRL_MASK) > 0) ?  KeyEvent.VK_CONTROL :  KeyEvent.VK_CLEAR;
					fireDateSelectionChangedEvent(new DateSelectionChangedEvent(todayButton, keyCode, new Date()));
				}
			});
			southPane.add(todayButton);
			southPane.setBackground(Color.WHITE);
			southPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		if (!forSelection) {
			monthCalendarPanel.add(southPane, BorderLayout.SOUTH);
		}
		calendarActions.displayCalendar();
		// Replaces the listener list, so listeners added through addDateSelectionListener before
		// this call are dropped; events fired during the first displayCalendar go to the old list.
		this.listeners = CollectionUtil.buildArrayList(dsls);
		return monthCalendarPanel;
	}


	public void update() {
		// Needs calendar to be set already; it re-runs setCurrentDate so the date field and the
		// redraw follow the calendar.
		setCurrentDate(calendar.getTime());
	}

	/**
	 * Expects day, month (one-based) and year strings; true only when all three equal the selected
	 * calendar date, e.g. {"5", "3", "2024"} matches 5 March 2024. Non-numeric parts throw
	 * NumberFormatException.
	 */
	protected boolean isSameWeek(String[] date) {
		int selDay = Integer.parseInt(date[0].trim());
		int selMonth = Integer.parseInt(date[1].trim());
		int selYear = Integer.parseInt(date[2].trim());

		return selDay == this.calendar.get(Calendar.DAY_OF_MONTH)
				&& selMonth == (this.calendar.get(Calendar.MONTH) + 1)
				&& selYear == this.calendar.get(Calendar.YEAR);
	}

	/**
	 * Only a header of exactly four lines is rebuilt; the second line is kept and the third
	 * becomes "day - month - year", e.g. "5 - 3 - 2024", with a one-based month.
	 */
	protected String changDayInHeader(String oldHeader, GregorianCalendar currentDay) {
		String[] lines = oldHeader.split("\n");
		if (lines.length != 4) {
			return oldHeader;
		}
		return " " + "\n" +
				lines[1] + "\n" +
				currentDay.get(Calendar.DAY_OF_MONTH) + " - " + (currentDay.get(Calendar.MONTH) + 1) + " - "
				+ currentDay.get(Calendar.YEAR) + "\n" +
				" " + "\n";
	}

	private JPanel createCalendarDaysPanel(CalendarActions calendarActions) {
		JPanel calendarDaysPanel = new JPanel(new BorderLayout());

		JLabel calendarWeek = createWeekdayLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"),
				Color.BLACK);
		// Header labels are added D1 to D7 after the week column, with D6 blue and D7 red in the
		// last two columns.
		JLabel weekday1 = createWeekdayLabel(WeekdayName.D7.getShortName(), Color.RED);
		JLabel weekday2 = createWeekdayLabel(WeekdayName.D6.getShortName(), Color.BLUE);
		JLabel weekday3 = createWeekdayLabel(WeekdayName.D5.getShortName(), Color.BLACK);
		JLabel weekday4 = createWeekdayLabel(WeekdayName.D4.getShortName(), Color.BLACK);
		JLabel weekday5 = createWeekdayLabel(WeekdayName.D3.getShortName(), Color.BLACK);
		JLabel weekday6 = createWeekdayLabel(WeekdayName.D2.getShortName(), Color.BLACK);
		JLabel weekday7 = createWeekdayLabel(WeekdayName.D1.getShortName(), Color.BLACK);

		JPanel weekPanel = new JPanel(new GridLayout(1, 8));
		weekPanel.setBorder(BorderFactory.createEmptyBorder());
		weekPanel.add(calendarWeek);
		weekPanel.add(weekday7);
		weekPanel.add(weekday6);
		weekPanel.add(weekday5);
		weekPanel.add(weekday4);
		weekPanel.add(weekday3);
		weekPanel.add(weekday2);
		weekPanel.add(weekday1);

		// Eight columns: one week button followed by seven day buttons per row, six rows in all.
		JPanel daysPanel = new JPanel(new GridLayout(6, 8));
		daysPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		this.dayButtons = new ArrayList<>(42);
		this.weekButtons = new ArrayList<>(6);

		// Builds the first layout from the combo-box selection, or from today before the combo
		// boxes exist; showDays rebinds every cell later anyway.
		for (int i = 0; i < 42; i++) {
			int index = i;
			Calendar cal = Calendar.getInstance();
			int year = yearComboBox == null ? cal.get(Calendar.YEAR)
					: Integer.parseInt(yearComboBox.getSelectedItem().toString());
			int month = monthComboBox == null ? cal.get(Calendar.MONTH)
					: Integer.parseInt(monthComboBox.getSelectedItem().toString()) - 1;
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, 1); // calculate the starting weekday
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			int diff = 0;
			// diff is how many cells precede day 1 in a Monday-first row, e.g. a month starting on
			// Thursday gives 3.
			switch (dayOfWeek) {
			case Calendar.SUNDAY:
				diff = 6;
				break;
			case Calendar.MONDAY:
				diff = 0;
				break;
			case Calendar.TUESDAY:
				diff = 1;
				break;
			case Calendar.WEDNESDAY:
				diff = 2;
				break;
			case Calendar.THURSDAY:
				diff = 3;
				break;
			case Calendar.FRIDAY:
				diff = 4;
				break;
			case Calendar.SATURDAY:
				diff = 5;
				break;
			}
			// For cells before day 1, day becomes zero or negative and the lenient
			// GregorianCalendar rolls it into the previous month, e.g. day 0 is the last day of
			// that month.
			int day = index + 1 - diff;
			cal = new GregorianCalendar(year, month, day);
			Date date = cal.getTime();
			JButton button = new JButton(createDayChangeAction(calendarActions, date)) {
				private static final long serialVersionUID = -4821065983366931809L;

				@Override
				public Icon getIcon() {
					// Cells without a day number show no icon; otherwise the date is rebuilt from
					// the combo boxes and the button text.
					if (StringUtil.isBlank(getText())) {
						return null;
					}
					Calendar c = Calendar.getInstance();
					int year = yearComboBox == null ? c.get(Calendar.YEAR)
							: Integer.parseInt(yearComboBox.getSelectedItem().toString());
					int month = monthComboBox == null ? c.get(Calendar.MONTH)
							: Integer.parseInt(monthComboBox.getSelectedItem().toString()) - 1;
					c.set(Calendar.YEAR, year);
					c.set(Calendar.MONTH, month);
					c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(getText()));
					return getDayIcon(TimeUtil.normalize(c.getTime()), this);
				}
			};

			button.setBackground(getBackgroundColor(new LocalDay((TimeUtil.createDate(year, month, day)))));
			button.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			button.setHorizontalAlignment(SwingConstants.CENTER);
			button.setHorizontalTextPosition(SwingConstants.CENTER);
			button.setName("day");
			// The listener keeps the checker in effect right now; a later setDateEnabledChecker
			// only reaches the listeners that showDays creates.
			MouseListener listener = new CalendarGuiMouseListener(dateEnabledChecker, date, button);
			button.addMouseListener(listener);
			button.setFocusable(false);

			// Each row starts with a week button, so six of them are inserted among the 42 day
			// buttons.
			if (i % 7 == 0) {
				int week = cal.get(Calendar.WEEK_OF_YEAR);
				JButton wButton = new JButton(Integer.toString(week));
				wButton.setEnabled(false);
				wButton.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				wButton.setHorizontalAlignment(SwingConstants.CENTER);
				wButton.setHorizontalTextPosition(SwingConstants.CENTER);
				wButton.setName("day");
				wButton.setFocusable(false);
				daysPanel.add(wButton);
				weekButtons.add(wButton);
			}
			daysPanel.add(button);
			dayButtons.add(new Tripel<>(button, date, listener));
		}
		calendarDaysPanel.add(weekPanel, BorderLayout.NORTH);
		calendarDaysPanel.add(daysPanel, BorderLayout.CENTER);

		return calendarDaysPanel;
	}

	/**
	 * Wraps the shared day-change action for one date; all Action methods except actionPerformed
	 * delegate unchanged.
	 */
	private Action createDayChangeAction(CalendarActions calendarActions, Date date) {
		Action action = calendarActions.getDayChangeAction();
		Action nAction = new Action() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Dates outside the inclusive day bounds do nothing even if the button was left
				// enabled.
				if (!TimeUtil.isInDayInterval(date, lower , upper)) {
					return;
				}
				// Ctrl-clicks skip the action, while the mouse listener still reports them with
				// VK_CONTROL.
				if ((e.getModifiers() & ActionEvent.CTRL_MASK) <= 0) {
					if (dateEnabledChecker == null || dateEnabledChecker.isDateAllowed(date)) {
						action.actionPerformed(e);
						// Recolours after the action so the selection colour moves to the new day.
						recolorBackground();
					}
				}
			}

			@Override
			public void setEnabled(boolean b) {
				action.setEnabled(b);
			}

			@Override
			public void removePropertyChangeListener(PropertyChangeListener listener) {
				action.removePropertyChangeListener(listener);

			}

			@Override
			public boolean isEnabled() {
				return action.isEnabled();
			}

			@Override
			public Object getValue(String key) {
				return action.getValue(key);
			}

			@Override
			public void addPropertyChangeListener(PropertyChangeListener listener) {
				action.addPropertyChangeListener(listener);
			}

			@Override
			public void putValue(String key, Object value) {
				action.putValue(key, value);

			}
		};
		return nAction;
	}

	public void recolorBackground() {
		// Colours each cell from the date stored in its entry, which showDays keeps in step with
		// the shown month.
		dayButtons.forEach(t -> t.getElement1()
				.setBackground(getBackgroundColor(new LocalDay(t.getElement2()))));

	}

	/**
	 * Redraws the month of the current date so the enabled state of the day buttons reflects the
	 * new checker; nothing is redrawn while no date is set.
	 */
	public void setDateEnabledChecker(DateEnabledChecker dateEnabledChecker) {
		this.dateEnabledChecker = dateEnabledChecker;
		Date currentDate = getCurrentDate();
		if (currentDate != null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(currentDate);
			displayCalendar(cal);
		}
	}

	public DateEnabledChecker getDateEnabledChecker() {
		return dateEnabledChecker;
	}

	private JLabel createWeekdayLabel(String text, Color color) {
		JLabel weekday = new JLabel();
		weekday.setForeground(color);
		weekday.setHorizontalAlignment(SwingConstants.CENTER);
		weekday.setHorizontalTextPosition(SwingConstants.CENTER);
		weekday.setText(text);
		return weekday;
	}

	private JPanel createCalendarDateChangePanel(CalendarActions calendarActions, Date lower, Date upper, JLayeredPane jlp) {
		JPanel calendarDateChangePanel = new JPanel();
		calendarDateChangePanel.setLayout(new BorderLayout());
		calendarDateChangePanel.setBorder(null);

		Calendar cal = null;
		if (lower != null) {
			cal = Calendar.getInstance();
			cal.setTime(lower);
		}

		final Calendar startCal = cal;
		cal = null;
		if (upper != null) {
			cal = Calendar.getInstance();
			cal.setTime(upper);
		}

		final Calendar endCal = cal;

		// Without bounds the year list runs from 1900 to 2299; endYear is exclusive, so an upper
		// bound in 2022 with a lower one in 2020 gives 2020, 2021 and 2022.
		int startYear = startCal == null ? 1900 : startCal.get(Calendar.YEAR);
		int endYear = endCal == null ? 2300 : endCal.get(Calendar.YEAR) + 1;

		Vector<String> yearList = new Vector<String>(50);
		for (int i = startYear; i < endYear; i++) {
			yearList.addElement(String.valueOf(i));
		}
		yearComboBox = new JComboBox<String>(yearList);
		yearComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Narrows the month list when the chosen year is a boundary year, e.g. a lower
				// bound in May 2020 leaves months 5 to 12 for 2020.
				Integer year = Integer.valueOf((String) yearComboBox.getSelectedItem());
				calendarActions.setYear(year);

				int lowestMonth = 0;
				int highestMonth = 11;

				if (startCal != null && startCal.get(Calendar.YEAR) == year) {
					lowestMonth = startCal.get(Calendar.MONTH);
				}

				if (endCal != null && endCal.get(Calendar.YEAR) == year) {
					highestMonth = endCal.get(Calendar.MONTH);
				}
				updateMonthComboBoxLimits(lowestMonth, highestMonth);

			}
		});

		// Hinzufuegen der Monate
		Vector<String> monthList = new Vector<String>(12);

		for (int i = 1; i < 13; i++) {
			monthList.addElement(String.valueOf(i));
		}

		int lowestMonth = 0;
		int highestMonth = 11;

		// The first year in the list is the lower bound's year, so its month starts the initial
		// month list.
		if (startCal != null && startCal.get(Calendar.YEAR) == startYear) {
			lowestMonth = startCal.get(Calendar.MONTH);
		}

		if (endCal != null && endCal.get(Calendar.YEAR) == endYear) {

			highestMonth = endCal.get(Calendar.MONTH);
		}

		// Filled by updateMonthComboBoxLimits before its listener is attached, so this first fill
		// does not call setMonth.
		monthComboBox = new JComboBox<>(new DefaultComboBoxModel());
		updateMonthComboBoxLimits(lowestMonth, highestMonth);

		monthComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Rebuilding the model empties the selection for a moment, and the null check
				// skips that state.
				String selectedItem = (String) monthComboBox.getSelectedItem();
				if (selectedItem != null) {
					Integer month = Integer.valueOf(selectedItem) - 1;
					calendarActions.setMonth(month);
				}
			}
		});

		Action monthDownAction = calendarActions.getMonthDownAction();
		JButton monthDownButton = new JButton(monthDownAction);
		Action monthUpAction = calendarActions.getMonthUpAction();
		JButton monthUpButton = new JButton(monthUpAction);

		calendarDateChangePanel.setLayout(new GridLayout(1, 3));
		calendarDateChangePanel.add(yearComboBox);
		calendarDateChangePanel.add(monthComboBox);
		calendarDateChangePanel.add(monthDownButton);
		calendarDateChangePanel.add(monthUpButton);

		calendarDateChangePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));

		return calendarDateChangePanel;
	}

	/**
	 * Rebuilds the one-based month entries and restores the earlier month when it is still in
	 * range; otherwise DefaultComboBoxModel selects the first added item, e.g. limits 4 to 11 turn
	 * a former "3" into "5".
	 */
	private void updateMonthComboBoxLimits(int lowestMonth, int highestMonth) {

		String selectedItem = (String) monthComboBox.getSelectedItem();
		Integer month = selectedItem == null ? null : Integer.valueOf(selectedItem) - 1;
		DefaultComboBoxModel<String> dcm = (DefaultComboBoxModel<String>) monthComboBox.getModel();
		dcm.removeAllElements();
		for (int i = lowestMonth + 1; i <= highestMonth + 1; i++) {
			dcm.addElement(String.valueOf(i));
		}
		if (month == null) {
			// With nothing selected before, the lowest allowed month is chosen.
			month = lowestMonth;
		}
		if (month >= lowestMonth && month <= highestMonth) {
			monthComboBox.setSelectedItem(String.valueOf(month + 1));
		}

	}

	public void setDateDisplay(String year, String month) {
		this.yearComboBox.getModel().setSelectedItem(year);
		this.monthComboBox.setSelectedItem(month);
	}

	/**
	 * Redraws the month chosen in the combo boxes, starting from its first day.
	 */
	public void refresh() {
		String s = (String) this.yearComboBox.getSelectedItem();
		Integer year = s == null ? null : Integer.valueOf(s);
		s = (String) this.monthComboBox.getSelectedItem();
		Integer month = s == null ? null : Integer.valueOf(s) - 1;
		this.displayCalendar(new GregorianCalendar(year, month, 1));

	}

	/**
	 * Maps Sunday (1) to 8 so firstDayOfWeek runs from Monday = 2 to Sunday = 8, which the
	 * position formula in showDays needs.
	 */
	public void displayCalendar(GregorianCalendar calendar) {

		Calendar cal = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH);
		cal.set(calendar.get(Calendar.YEAR), month, 1);
		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		if (firstDayOfWeek == 1) {
			firstDayOfWeek = 8;
		}
		int daysOfMonth = DAYSINMONTH[cal.get(Calendar.MONTH)];
		// February of a leap year gets 29 days, e.g. February 2024 starts on a Thursday (5) with
		// 29 days.
		if (calendar.isLeapYear(calendar.get(Calendar.YEAR)) && cal.get(Calendar.MONTH) == 1)
			daysOfMonth++;
		showDays(firstDayOfWeek, daysOfMonth, calendar);
		// Syncing the combo boxes afterwards fires their listeners, which pass the year and month
		// on to CalendarActions.
		setDateDisplay(Integer.toString(calendar.get(Calendar.YEAR)), Integer.toString(cal.get(Calendar.MONTH) + 1));
	}

	/**
	 * Clears all cells, then binds each day of the month to its cell and decides whether it may be
	 * picked.
	 */
	protected void showDays(int firstDayOfWeek, int daysOfMonth, Calendar cal) {
		clearDayDisplay();
		
		int lowestDay = 1;
		int highestDay = daysOfMonth;

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		
		// Month navigation is switched off in the bound month, so the user cannot page past a
		// limit.
		boolean monthDownAllowed = true;
		boolean monthUpAllowed = true;
		if (lower != null) {
			Calendar low = Calendar.getInstance();
			low.setTime(lower);
			int lYear = low.get(Calendar.YEAR);
			if (year == lYear) {
				int lMonth = low.get(Calendar.MONTH);
				if (month == lMonth) {
					lowestDay = low.get(Calendar.DAY_OF_MONTH);
					monthDownAllowed = false;
				}
			}
		}
		if (upper != null) {
			Calendar up = Calendar.getInstance();
			up.setTime(upper);
			int uYear = up.get(Calendar.YEAR);
			if (year == uYear) {
				int uMonth = up.get(Calendar.MONTH);
				if (month == uMonth) {
					highestDay = up.get(Calendar.DAY_OF_MONTH);
					monthUpAllowed =false;
				}
			}
		}
		
		for (int day = 1; day <= daysOfMonth; day++) {
			// Cell index for a Monday-first row, e.g. with firstDayOfWeek 5 (Thursday) day 1 lands
			// in cell 3 and with 8 (Sunday) in cell 6.
			int pos = day + firstDayOfWeek - 3;
			Tripel<JButton, Date, MouseListener> tripel = this.dayButtons.get(pos);
			JButton button = tripel.getElement1();
			Date date = TimeUtil.createDate(year, month, day, 0,0,0);
			// A fresh action per redraw binds the button to this exact date.
			button.setAction(createDayChangeAction(calendarActions, date));
			button.setText(Integer.toString(day));
			// A day is enabled only inside the day limits, outside unallowedDays, accepted by the
			// checker, and not before lower or after upper by day.
			boolean enabled = day >= lowestDay && day <= highestDay
					&& (unallowedDays == null|| !unallowedDays.contains(new Tripel<>(year, month, day)));
			if (enabled && dateEnabledChecker != null) {
				enabled = dateEnabledChecker.isDateAllowed(TimeUtil.createDate(year, month, day));
			}
			if (enabled) {
				if ((lower != null && !TimeUtil.isSameDay(date, lower) && date.before(lower))
						|| (upper != null && !TimeUtil.isSameDay(date, upper) && date.after(upper))) {
					enabled = false;
				}
			}
			button.setEnabled(enabled);
			button.setBackground(getBackgroundColor(new LocalDay(TimeUtil.createDate(year, month, day))));
			// The old listener is removed before adding the new one so a cell never reports two
			// dates.
			button.removeMouseListener(tripel.getElement3());
			CalendarGuiMouseListener listener = new CalendarGuiMouseListener(dateEnabledChecker, date, button);
			tripel.setElement2(date);
			tripel.setElement3(listener);
			button.addMouseListener(listener);
		}
		int day = 1;
		for (JButton weekButton : weekButtons) {
			// Rows use days 1, 8, 15, 22, 29 and 36; lenient rollover turns days past the month's
			// end into the next month, so the last rows still get a week number.
			GregorianCalendar gc = new GregorianCalendar(year, month, day);
			int week = gc.get(Calendar.WEEK_OF_YEAR);
			weekButton.setText(Integer.toString(week));
			day += 7;
		}

		calendarActions.getMonthDownAction().setEnabled(monthDownAllowed);
		calendarActions.getMonthUpAction().setEnabled(monthUpAllowed);
	}

	/**
	 * The selected day takes precedence over today, which is cyan; all other days are white.
	 */
	protected Color getBackgroundColor(LocalDay localDay) {
		Color color = Color.white;
		if (isCurrentDay(localDay)) {
			color = PeppergisConstants.SELECTION_COLOR;
		} else if (TimeUtil.isSameDay(localDay.getCalendar(), new GregorianCalendar())) {
			color = Color.CYAN;
		}
		return color;
	}

	private boolean isCurrentDay(LocalDay localDay) {
		if (calendar == null) {
			return false;
		}
		return TimeUtil.isSameDay(this.calendar, localDay.getCalendar());
	}

	/**
	 * Leaves all 42 cells blank and disabled; showDays then fills only the days of the current
	 * month.
	 */
	private void clearDayDisplay() {
		for (int i = 0; i < 42; i++) {
			JButton button = this.dayButtons.get(i).getElement1();
			button.setEnabled(false);
			button.setBackground(java.awt.Color.white);
			button.setText("");
		}
		weekButtons.forEach(b -> b.setText(""));
	}

	public Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(Date currentDate) {
		// Null means now; the new calendar also drives the selection colour.
		this.currentDate = currentDate == null ? new Date() : currentDate;
		this.calendar = new GregorianCalendar(Locale.GERMAN);
		calendar.setTime(this.currentDate);
		if (currentDayField != null) {
			// Setting the field fires its property listener, which redraws the month when the day
			// changed.
			currentDayField.setValue(this.currentDate);
		}

	}

	public GregorianCalendar getCalendar() {
		return calendar;
	}

	public void setCalendar(GregorianCalendar calendar) {
		this.calendar = calendar;
	}

	public void addDateSelectionListener(DateSelectionListener l) {
		listeners.add(l);
	}

	public void removeDateSelectionListener(DateSelectionListener l) {
		listeners.remove(l);
	}

	/**
	 * Listeners are typed by sub-interface; only DateSelectionListeners receive this, and one
	 * implementing both interfaces gets both kinds of event.
	 */
	public void fireDateSelectionChangedEvent(DateSelectionChangedEvent e) {
		listeners.forEach(l -> {
			if (l instanceof DateSelectionListener) {
				((DateSelectionListener) l).dateChanged(e);
			}
		});
	}

	public void fireMonthChanged(MonthChangedEvent e) {
		listeners.forEach(l -> {
			if (l instanceof MonthChangeListener) {
				((MonthChangeListener) l).monthChanged(e);
			}
		});

	}

	public void addDayClickMouseListener(MouseListener l) {
		additionalDayMouseListeners.add(l);
	}

	public void removeClickDayMouseListener(MouseListener l) {
		additionalDayMouseListeners.remove(l);
	}

	/**
	 * Called after the date selection event, and only for clicks that passed the checks in
	 * CalendarGuiMouseListener.
	 */
	protected void fireDayMouseEventClicked(MouseEvent e) {
		for (MouseListener l : additionalDayMouseListeners) {
			l.mouseClicked(e);
		}
	}

	/**
	 * Marker type; fireDateSelectionChangedEvent and fireMonthChanged pick out their receivers
	 * with instanceof.
	 */
	public static interface CalendarListener {

	}

	public static interface DateSelectionListener extends CalendarListener {
		public void dateChanged(DateSelectionChangedEvent e);
	}

	public static interface MonthChangeListener extends CalendarListener {
		public void monthChanged(MonthChangedEvent e);
	}

	public static class DateSelectionChangedEvent extends EventObject {

		private static final long serialVersionUID = -2467071501590150426L;

		private Date date;

		private Integer keyCode;
		
		private Object aux;

		public DateSelectionChangedEvent(Object source, Integer keyCode, Date date) {
			this(source, keyCode, date, null);
		}

		public DateSelectionChangedEvent(Object source, Integer keyCode, Date date, Object aux) {
			super(source);
			this.keyCode = keyCode;
			this.date = date;
			this.aux = aux;
		}

		public Date getDate() {
			return date;
		}

		public Integer getKeyCode() {
			return keyCode;
		}
	
		

		public Object getAux() {
			return aux;
		}

		/**
		 * Returns true if the event was caused by a calendar action and should not be applied.
		 */
		public boolean isNotToApply() {
			return getAux() instanceof CalendarActions;
		}

	}

	public static class MonthChangedEvent extends EventObject {

		private static final long serialVersionUID = 647983177930136829L;

		private Date oldDate;

		private Date newDate;

		public MonthChangedEvent(Object source, Date oldDate, Date newDate) {
			super(source);
			this.oldDate = oldDate;
			this.newDate = newDate;

		}

		public Date getOldDate() {
			return oldDate;
		}

		public Date getNewDate() {
			return newDate;
		}

	}

	/**
	 * Per-cell click handler that reports the cell's date to the date selection listeners and then
	 * to the extra day mouse listeners.
	 */
	private class CalendarGuiMouseListener extends MouseAdapter {

		private DateEnabledChecker dateEnabledChecker;
		private Date date;
		private JButton button;

		public CalendarGuiMouseListener(DateEnabledChecker dateEnabledChecker, Date date, JButton button) {
			this.dateEnabledChecker = dateEnabledChecker;
			// Stored normalized so the checker and bound tests see the date without its time of
			// day.
			this.date = TimeUtil.normalize(date);
			this.button = button;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Disabled cells and dates outside the inclusive bounds are ignored.
			if (!button.isEnabled() || !TimeUtil.isInDayInterval(date, lower ,upper)) {
				return;
			}
			Integer keycode = ((e.getModifiers()& ActionEvent.CTRL_MASK) > 0) ? KeyEvent.VK_CONTROL :  KeyEvent.VK_CLEAR;
			if (dateEnabledChecker == null || dateEnabledChecker.isDateAllowed(date)) {
				fireDateSelectionChangedEvent(new DateSelectionChangedEvent(button, keycode, date));
				fireDayMouseEventClicked(e);
			}
		}
	}

	public static interface DateEnabledChecker {

		public boolean isDateAllowed(Date date);
	}

	/**
	 * Standard for datamodel
	 */
	public Date getValue() {
		return getCurrentDate();
	}

	/**
	 * standard for datamodel
	 */
	public Date getSelectedItem() {
		return getCurrentDate();
	}

	/**
	 * Keeps the from date no later than the till date: a later from moves till forward, and an
	 * earlier till moves from back; dates on the same day are left alone.
	 */
	public static void createFromTillListeners(CalendarGui from, CalendarGui till) {
		from.addDateSelectionListener(new DateSelectionListener() {

			@Override
			public void dateChanged(DateSelectionChangedEvent e) {
				Date fromDate = from.getCurrentDate();
				Date tillDate = till.getCurrentDate();
				if (fromDate != null && tillDate != null && !TimeUtil.isSameDay(fromDate, tillDate)) {
					if (fromDate.after(tillDate)) {
						till.setCurrentDate(fromDate);
					}
				}
			}
		});
		till.addDateSelectionListener(new DateSelectionListener() {

			@Override
			public void dateChanged(DateSelectionChangedEvent e) {
				Date fromDate = from.getCurrentDate();
				Date tillDate = till.getCurrentDate();
				if (fromDate != null && tillDate != null && !TimeUtil.isSameDay(fromDate, tillDate)) {
					if (fromDate.after(tillDate)) {
						from.setCurrentDate(tillDate);
					}
				}
			}
		});
	}

	/**
	 * Same as setCurrentDate, so null selects today.
	 */
	public void setValue(Date date) {
		setCurrentDate(date);
	}

	/**
	 * true gives the allow-all checker, false the deny-all one.
	 */
	public static DateEnabledChecker createDateEnableChecker(boolean editable) {
		return editable ? ALL_ENABLED_DATE_ENABLED_CHECKER : ALL_DENIED_DATE_ENABLED_CHECKER;
	}

	/**
	 * Allows only dates whose WeekDay is in the given set; an empty set rejects every date.
	 */
	public static class WeekDayEnabledChecker implements DateEnabledChecker {

		private Set<WeekDay> weekdays;
	
		

		public WeekDayEnabledChecker(Set<WeekDay> weekdays) {					
			this.weekdays = weekdays;
		}
		
		public WeekDayEnabledChecker(WeekDay... weekdays) {					
			// EnumSet.of needs a first element, so an empty array maps to the empty set; the
			// repeated first value is harmless in a set.
			this(weekdays.length == 0 ? Collections.emptySet() : EnumSet.of(weekdays[0], weekdays));
		}

		@Override
		public boolean isDateAllowed(Date date) {
			WeekDay wd = WeekDay.getWeekDay(date);
			return weekdays.contains(wd);
		}
		
		
	}
	/**
	 * Allows a date only if every checker allows it, stopping at the first refusal; with no
	 * checkers every date is allowed.
	 */
	public static class CombinedDayEnabledChecker implements DateEnabledChecker {
		
		private DateEnabledChecker[] dateEnabledCheckers;
		
		

		public CombinedDayEnabledChecker(DateEnabledChecker... checkers) {					
			this.dateEnabledCheckers = checkers;
		}

		@Override
		public boolean isDateAllowed(Date date) {
			for(DateEnabledChecker dateEnabledChecker: dateEnabledCheckers ) {
				if (!dateEnabledChecker.isDateAllowed(date)) {
					return false;
				}
			}
			return true;
		}
		
		
	}
}
