/*
 * Edits one date in a formatted text field and opens a calendar popup in the window's layered pane
 * when the field is clicked or, if showOnFocus is set, when it gains focus. Typed text is parsed
 * by a list of patterns and shown with a calendar-week suffix. Any change of the held value that
 * differs from the last one seen is forwarded to the registered date selection listeners. The
 * popup is built by showCalendar and uses the bounds, unallowed days, checker and null date held
 * here. It writes picked days back into the field. closeCalendar removes it when focus leaves both
 * field and popup, when the mouse returns from the popup onto the field, when a day is
 * double-clicked, or when the field stops showing.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui.DateEnabledChecker;
import de.alrevio.peppergis.client.manager.CalendarGui.DateSelectionChangedEvent;
import de.alrevio.peppergis.client.manager.CalendarGui.DateSelectionListener;
import de.alrevio.peppergis.client.manager.CalendarGui.MonthChangeListener;
import de.alrevio.peppergis.client.manager.CalendarGui.MonthChangedEvent;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;

public class CalendarDatePicker extends JFormattedTextField {

	private static final long serialVersionUID = 4901537402410905116L;

	/**
	 * Added to both the field and the popup, so moving focus between them does not close the
	 * popup.
	 */
	private DateFocusListener dateFocusListener;

	/**
	 * The open popup, or null while none is open; showCalendar checks for null so it never opens a
	 * second one.
	 */
	private DateLayerdPane dateLayerdPane;

	/**
	 * Kept so closeCalendar can remove this exact instance from the field again.
	 */
	private MouseAdapter calendarMouseListener;

	private HierarchyListener calendarHierarchyListener;
	
	/**
	 * Handed to each new CalendarGui when a popup opens; setting it while a popup is open affects
	 * only the next popup.
	 */
	private DateEnabledChecker dateEnabledChecker;

	private List<DateSelectionListener> listeners = new LinkedList<>();
	
	private List<MonthChangeListener> monthChangeListeners = new ArrayList<>();

	private Date lower;
	private Date upper;

	/**
	 * Unallowed dates reduced to day triples and kept in a set, so several times on the same day
	 * collapse into one entry.
	 */
	private Collection<Tripel<Integer, Integer, Integer>> unallowedDays;

	/**
	 * Day the popup shows when the field holds no value.
	 */
	private Date nullDate;

	public CalendarDatePicker() {
		this(new Date());
	}

	public CalendarDatePicker(Date date) {
		this(date, null, null);
	}

	public CalendarDatePicker(Date date, Date lower, Date upper) {
		this(date, lower, upper, Collections.<Date>emptyList());
	}

	public CalendarDatePicker(Date date, Date lower, Date upper,
			Collection<Date> unallowedDates) {
		this(date, lower, upper, unallowedDates, true);
	}

	public CalendarDatePicker(Date date, Date lower, Date upper,
			Collection<Date> unallowedDates, boolean showOnFocus) {
		this(date, lower, upper, unallowedDates, showOnFocus, true);
	}

	public CalendarDatePicker(boolean showOnFocus) {
		this(new Date(), showOnFocus);
	}

	public CalendarDatePicker(Date date, boolean showOnFocus) {
		this(date, null, null, showOnFocus);
	}

	public CalendarDatePicker(Date date, Date lower, Date upper,
			boolean showOnFocus) {
		this(date, lower, upper, Collections.emptyList(), showOnFocus);
	}

	/**
	 * Change listeners are attached after the delegated constructor has set the initial value, so
	 * that value does not notify them.
	 */
	public CalendarDatePicker(Date date, Date lower, Date upper,
			List<ChangeListener> listeners) {
		this(date, lower, upper);
		if (listeners != null) {
			listeners.forEach(l -> addChangeListener(l));
		}
	}

	/**
	 * Default only; the main constructor always overwrites it.
	 */
	private boolean showOnFocus = true;

	/**
	 * Every other constructor ends here. unallowedDates must not be null, since it is streamed
	 * directly.
	 */
	public CalendarDatePicker(final Date date, Date lower, Date upper,
			Collection<Date> unallowedDates, boolean showOnFocus,
			boolean setSizes) {
		// Patterns are tried in order: FormUtil.DATEFORMAT, then eight digits as day, month and
		// year with no separators, then FormUtil.DATEFORMAT again.
		final DateFormat format = new DateFormat(FormUtil.DATEFORMAT, "ddMMyyyy", FormUtil.DATEFORMAT);
		setFormatter(format);
		// The factory returns this same formatter for every request, so the field keeps using it
		// whenever Swing asks the factory again.
		setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {

			@Override
			public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
				return format;
			}

		});
		setValue(date);

		if (setSizes) {
			setPreferredSize(new Dimension(300, 25));
			setMinimumSize(new Dimension(300, 25));
		}
		this.lower = lower;
		this.upper = upper;
		this.unallowedDays = unallowedDates.stream().map(TimeUtil::getDateTripel).collect(Collectors.toSet());
		this.dateFocusListener = new DateFocusListener();

		
		this.showOnFocus = showOnFocus;
		// Set Listeners
		addFocusListener(dateFocusListener);
		addMouseListener(dateFocusListener);

		// Last value seen by the document listener, starting with the initial date; the listener
		// is added after setValue(date), so the initial value fires no event.
		final Holder<Date> old = new Holder<Date>(date);
		super.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				fire();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				fire();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				fire();
			}

			// Runs on every document edit and notifies listeners only when the value differs from
			// the last one seen, including changes between null and a date. It then records the
			// value. Example: retyping the same day leaves old equal to value, so nothing fires.
			private void fire() {
				Date value = getValue();
				if (value == null && old.getElement() != null || value != null
						&& !value.equals(old.getElement())) {

					CalendarDatePicker.this
							.fireDateSelectionChanged(new DateSelectionChangedEvent(
									CalendarDatePicker.this, null, value));
				}
				old.setElement(value);
			}

		});

	}

	/**
	 * Puts the popup above the modal layer of the same layered pane; subclasses may return another
	 * layer.
	 */
	protected Integer getLayerPaneConstraint() {
		return JLayeredPane.MODAL_LAYER + 2;
	}

	protected RootPaneContainer getRootPaneContainer() {
		return SwingUtils.getRootPaneParent(this);
	}

	/**
	 * Precondition: the field sits in a root pane container, because the popup is added to that
	 * root pane's layered pane. It also attaches the mouse and hierarchy listeners that
	 * closeCalendar later removes.
	 */
	private void createCalendar() {
		RootPaneContainer rootPaneContainer = getRootPaneContainer();
		JLayeredPane jlp = rootPaneContainer.getRootPane().getLayeredPane();
		this.dateLayerdPane = new DateLayerdPane(getValue(), jlp);
		Integer layerPaneConstraint = getLayerPaneConstraint();
		jlp.add(dateLayerdPane, layerPaneConstraint);

		dateLayerdPane.addFocusListener(this.dateFocusListener);

		// Shared by the popup and the field. The first entry whose 5x5 box at the pointer touches
		// the layered pane's screen bounds marks the pointer as in. A later entry that touches the
		// field's screen bounds while marked closes the popup. Exceptions, such as those from
		// getLocationOnScreen on a component not showing, are ignored.
		MouseAdapter ml = new MouseAdapter() {
			private boolean mouseIn = false;

			@Override
			public void mouseEntered(MouseEvent e) {
				try {

					Rectangle r1 = jlp.getBounds();
					r1.x = jlp.getLocationOnScreen().x;
					r1.y = jlp.getLocationOnScreen().y;
					Rectangle r2 = new Rectangle(e.getLocationOnScreen().x,
							e.getLocationOnScreen().y, 5, 5);

					if (!mouseIn && r1.intersects(r2)) {
						mouseIn = true;
						return;
					}

					r1 = getBounds();
					r1.x = getLocationOnScreen().x;
					r1.y = getLocationOnScreen().y;
					if (mouseIn && r1.intersects(r2)) {
						mouseIn = false;
						closeCalendar();
					}

				} catch (Exception e1) {
				}
				super.mouseEntered(e);
			}

		};
		dateLayerdPane.addMouseListener(ml);
		super.addMouseListener(ml);
		this.calendarMouseListener = ml;
		// Closes the popup once the field itself stops showing; showing changes reported for other
		// sources are ignored.
		this.calendarHierarchyListener = new HierarchyListener() {

			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 &&
						e.getSource().equals(CalendarDatePicker.this) &&
						!isShowing()) {
					closeCalendar();
				}
			}

		};
		super.addHierarchyListener(this.calendarHierarchyListener);
	}

	/**
	 * Does nothing when no popup is open. Clearing dateLayerdPane and removing both listeners lets
	 * the next createCalendar start fresh, without listeners piling up on the field.
	 */
	private void closeCalendar() {
		if (this.dateLayerdPane == null) {
			return;
		}
		this.dateLayerdPane.setVisible(false);
		Container parent = this.dateLayerdPane.getParent();
		if (parent != null) {
			parent.remove(this.dateLayerdPane);
			parent.repaint();
		}
		this.dateLayerdPane = null;
		super.removeMouseListener(this.calendarMouseListener);
		super.removeHierarchyListener(this.calendarHierarchyListener);
	}

	/**
	 * Shows a date in representationFormat, followed by a bracketed, localized calendar-week label
	 * and a two-digit week number.
	 */
	private class DateFormat extends JFormattedTextField.AbstractFormatter {

		private static final long serialVersionUID = 2401573700863467592L;

		private String representationFormat;
		private String[] parseFormats;

		public DateFormat(String representationFormat, String... parseFormats) {
			super();
			this.representationFormat = representationFormat;
			this.parseFormats = parseFormats;
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			// Returns the first successful parse, and null for null text. If every pattern fails,
			// the field's current value is returned, so unparsable input keeps the previous date
			// instead of raising an error.
			for (String parseFormat : parseFormats) {
				try {
					return (text == null ? null : new SimpleDateFormat(parseFormat)
							.parse(text));
				} catch (ParseException pe) {
				}
			}
			return getValue();
		}

		@Override
		public String valueToString(Object value) throws ParseException {
			if (value == null) {
				return "";
			}
			Date date = (Date) value;
			StringBuilder sb = new StringBuilder(new SimpleDateFormat(
					representationFormat).format(date)).append(" ").append("(")
				.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"))
				.append(" ");
			// The week is zero-padded to two digits: week 7 gives "07", and week 23 stays "23".
			int kw = TimeUtil.getCalendarWeek(date);
			if (kw < 10) {
				sb.append("0");
			}
			sb.append(Integer.toString(kw)).append(")");
			return sb.toString();

		}

	}

	/**
	 * Synchronized and guarded by the null check, so repeated focus and click events open at most
	 * one popup, and only while the field is editable and enabled.
	 */
	protected synchronized void showCalendar() {
		if (isEditable() && isEnabled() && this.dateLayerdPane == null) {
			createCalendar();
		}
	}

	private class DateFocusListener extends MouseAdapter implements
			FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
			if (isEditable() && isEnabled()) {
				// Deferred to the event queue, so it runs after the current focus event has been
				// handled.
				SwingUtilities.invokeLater(() -> selectAll());
			}
			if (showOnFocus) {
				showCalendar();
			}

		}

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			showCalendar();
		}

		/**
		 * The popup stays open when the component losing focus is disabled, or when focus moves to
		 * the field itself or to any component inside the popup, found by walking the opposite
		 * component's parents. A null opposite closes it.
		 */
		@Override
		public void focusLost(FocusEvent e) {
			if (dateLayerdPane == null) {
				return;
			}
			boolean rLost = true;
			// Opposite
			Component source = e.getComponent();
			if (source != null && !source.isEnabled()) {
				rLost = false;
			} else {
				Component opposite = e.getOppositeComponent();
				if (opposite != null) {
					if (opposite != CalendarDatePicker.this) {
						do {
							if (opposite == dateLayerdPane) {
								rLost = false;
								break;
							}
							opposite = opposite.getParent();
						} while (opposite != null);
					} else {
						rLost = false;
					}
				}
			}
			if (rLost) {
				closeCalendar();
			}
		}
	}

	/**
	 * Popup content: a CalendarGui bounded by lower and upper, without the unallowed days, placed
	 * above the field, or below it when there is no room above.
	 */
	private class DateLayerdPane extends JLayeredPane {

		private static final long serialVersionUID = 1925275365244569300L;

		public DateLayerdPane(Date date, JLayeredPane jlp) {

			super.setLayout(new BorderLayout());

			final CalendarGui calendarGui = new CalendarGui();
			calendarGui.setDateEnabledChecker(dateEnabledChecker);
			// A double click on a day closes the popup; single clicks only select.
			calendarGui.addDayClickMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getClickCount() > 1) {
						closeCalendar();
					}

				}
			});
			// Bounds and unallowed days are taken as they are when the popup opens. Each picked
			// day is written into the field and the event is passed on to this field's listeners,
			// and month changes are forwarded the same way.
			JPanel panel = calendarGui.createCalendarGui(true, lower, upper, unallowedDays, jlp,
					new DateSelectionListener() {

						@Override
						public void dateChanged(DateSelectionChangedEvent e) {
							CalendarDatePicker.this
									.setValue(calendarGui.getCurrentDate());
							CalendarDatePicker.this.fireDateSelectionChanged(e);
						}

					},
					new MonthChangeListener() {
						@Override
						public void monthChanged(MonthChangedEvent e) {
							CalendarDatePicker.this.fireMonthChanged(e);
						}
					});
			panel.setBorder(new LineBorder(Color.BLACK, 1));
			// Adding the shared focus listener to every nested component lets focusLost recognise
			// focus moves within the popup.
			SwingUtils.addFocusListenerRek(panel, dateFocusListener);

			add(panel, BorderLayout.CENTER);
			// Sized explicitly from the panel, because components added to a JLayeredPane are not
			// laid out by a layout manager by default.
			setSize(panel.getPreferredSize());

			calendarGui.setCurrentDate(date == null ? nullDate : date);

			Point point = CalendarDatePicker.this.getLocationOnScreen();
			RootPaneContainer rootPaneContainer = getRootPaneContainer();
			Point rootPoint = rootPaneContainer.getRootPane().getLayeredPane()
					.getLocationOnScreen();

			int relX = point.x - rootPoint.x;
			int relY = point.y - rootPoint.y;
			Dimension dim = getSize();
			// Placed directly above the field, or directly below it when that would cross the
			// layered pane's top edge. Example: a field at relY 50 with a 200-high popup gives y =
			// -150, so y becomes 50 plus the field height, such as 75 for a 25-high field.
			int y = relY - dim.height;
			if (y < 0) {
				y = relY + CalendarDatePicker.this.getHeight();
			}

			setLocation(relX, y);

			setVisible(true);
		}

	}

	public void setDateEnabledChecker(DateEnabledChecker dateEnabledChecker) {
		this.dateEnabledChecker = dateEnabledChecker;
	}
	
	public DateEnabledChecker getDateEnabledChecker() {
		return dateEnabledChecker;
	}

	@Override
	public Date getValue() {
		return (Date) super.getValue();
	}

	public void addDateSelectionListener(DateSelectionListener l) {
		listeners.add(l);
	}

	public void removeDateSelectionListener(DateSelectionListener l) {
		this.listeners.remove(l);
	}

	/**
	 * Listeners are called in registration order on the calling thread.
	 */
	protected void fireDateSelectionChanged(DateSelectionChangedEvent e) {
		listeners.forEach(l -> l.dateChanged(e));
	}
	
	// Month change
	
	public void addMonthChangeListener(MonthChangeListener l) {
		this.monthChangeListeners.add(l);
	}

	public void removeMonthChangeListener(MonthChangeListener l) {
		this.monthChangeListeners.remove(l);
	}

	protected void fireMonthChanged(MonthChangedEvent e) {
		monthChangeListeners.forEach(l -> l.monthChanged(e));
	}

	/**
	 * Moves the current value up to the new bound only when it lies on an earlier day; a value on
	 * the same day is kept even if its time is earlier. An open popup keeps its old bounds.
	 */
	public void setLower(Date lower) {
		this.lower = lower;
		if (this.lower != null) {
			Date current = getValue();
			if (current != null
					&& !TimeUtil.isSameDay(current, this.lower)
					&& current.before(lower)) {
				setSelectedItem(this.lower);
			}
		}
	}

	/**
	 * Mirror of setLower: a value on a later day is moved down to upper, and a value on the same
	 * day is kept.
	 */
	public void setUpper(Date upper) {
		this.upper = upper;
		if (this.upper != null) {
			Date current = getValue();
			if (current != null
					&& !TimeUtil.isSameDay(current, this.upper)
					&& current.after(upper)) {
				setSelectedItem(this.upper);
			}
		}
	}
	
	public Date getLower() {
		return lower;
	}

	public Date getUpper() {
		return upper;
	}

	public Date getSelectedItem() {
		return getValue();
	}

	public static Date askForDate(Component parent, String question,
			List<Component> cs, Date start, Date end) {
		// The preselected day defaults to start.
		return askForDate(parent, question, cs, start, end, start);
	}

	public static Date askForDate(Component parent, String question,
			List<Component> cs, Date start, Date end, Date selected) {
		return askForDate(parent, new String[] { question }, cs, start, end,
				selected);
	}

	public static Date askForDate(Component parent, String[] questions,
			List<Component> cs, Date start, Date end, Date selected) {
		return askForDate(parent, questions, cs, start, end, selected, null);
	}

	/**
	 * Stacks the questions, a calendar limited to start and end, and the extra components cs in
	 * one column inside a yes/no dialog without an icon. Returns the calendar's value for yes,
	 * which equals OK_OPTION, and null for no or a closed dialog.
	 */
	public static Date askForDate(Component parent, String[] questions,
			List<Component> cs, Date start, Date end, Date selected,
			DateEnabledChecker dateEnabledChecker) {

		JPanel panel = new JPanel(new SpringLayout());

		for (String question : questions) {
			panel.add(new JLabel(question));
		}

		CalendarGui calendarGui = new CalendarGui();
		JPanel datePicker = calendarGui.createCalendarGui(start, end);
		calendarGui.setCurrentDate(selected);
		if (dateEnabledChecker != null) {
			calendarGui.setDateEnabledChecker(dateEnabledChecker);
		}

		panel.add(datePicker);
		if (cs != null) {
			cs.forEach(o -> panel.add(o));
		}

		// One row per added component, a single column, and 5-pixel padding and gaps.
		SpringUtilities.makeCompactGrid(panel, panel.getComponentCount(), 1,
				5, 5, 5, 5);

		int d = JOptionPane.showConfirmDialog(
				SwingUtils.findWindowOrInternalFrameParent(parent), panel, "",
				JOptionPane.YES_NO_OPTION, -1);
		
		if (d == JOptionPane.OK_OPTION) {
			return calendarGui.getValue();
		}

		return null;
	}

	public void setSelectedItem(Date date) {
		setValue(date);
	}

	/**
	 * Each DateSelectionListener event is turned into a plain ChangeEvent that names only this
	 * field as its source.
	 */
	public void addChangeListener(final ChangeListener changeListener) {
		addDateSelectionListener(new DateSelectionListener() {

			@Override
			public void dateChanged(DateSelectionChangedEvent e) {
				changeListener.stateChanged(new ChangeEvent(
						CalendarDatePicker.this));

			}
		});

	}

	

	public void setTextColor(Color color) {
		setForeground(color);
	}
	
	/**
	 * False while no popup exists.
	 */
	public boolean isCalendarVisible() {
		if (this.dateLayerdPane != null) {
			return this.dateLayerdPane.isVisible();
		}
		return false;
	}

	@Override
	public void setSize(Dimension d) {
		super.setSize(d);
	}
	
	@Override
	public void setMinimumSize(Dimension minimumSize) {
		super.setMinimumSize(minimumSize);
	}
	
	@Override
	public void setPreferredSize(Dimension preferredSize) {
		super.setPreferredSize(preferredSize);
	}

	/**
	 * Only read when a popup opens while the field is empty.
	 */
	public void setNullDate(Date date) {
		this.nullDate = date;
	}

}
