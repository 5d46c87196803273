/*
 * A Swing panel for choosing a calendar week as a (year, week) pair, using a year spinner next to
 * a week combo box. Optional lower and upper dates become (year, week) bounds that limit the
 * spinner's years and the weeks listed. Each year change rebuilds the week list through
 * updateYear, which keeps the earlier week where it can. Listeners registered through
 * addChangeListener are told about spinner changes and week selections. setDate and setValue also
 * compare the value before and after and fire when it differs.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

@SuppressWarnings("unchecked")
public class CalendarWeekPicker extends JPanel {
	private static final long	serialVersionUID	= 7946284281418500360L;

	private JSpinner			yearSpinner;
	private JComboBox<Integer>	calendarWeek;
	/**
	 * Inclusive (year, week) bounds taken from the constructor's dates; null means no bound on
	 * that side.
	 */
	private Tupel<Integer, Integer> lower;
	private Tupel<Integer, Integer> upper;
	
	private List<ChangeListener> listeners = new LinkedList<ChangeListener>();
	/**
	 * While true, item events from the week combo are not passed to listeners, so refilling the
	 * model from code stays silent.
	 */
	private boolean updateLock = false;
	public CalendarWeekPicker() {
		this(new Date());
	}

	public CalendarWeekPicker(Date date) {
		this(date, null, null);
	}
	/**
	 * The start date is clamped into the bounds before the layout is built, so the first setDate
	 * never selects a week outside them.
	 */
	public CalendarWeekPicker(Date date, Date lower, Date upper) {
		super(new FlowLayout());
		Date startDate = date;
		if (lower != null){
			this.lower = calculateCalendarWeek(lower);
			if (startDate.before(lower))
				startDate = lower;
		}
		if (upper != null){
			this.upper = calculateCalendarWeek(upper);
			if (startDate.after(upper))
				startDate = upper;
		}
		
		// buildLayout must run before setDate, because setDate reads and writes yearSpinner and
		// calendarWeek.
		buildLayout();
		setDate(startDate);
	}

	private void buildLayout() {
		calendarWeek = new JComboBox<Integer>(new DefaultComboBoxModel<Integer>());
		// The default renderer is captured before it is replaced; the new renderer delegates to
		// it, so calling calendarWeek.getRenderer() inside would recurse.
		ListCellRenderer cellRenderer = calendarWeek.getRenderer();
		calendarWeek.setRenderer(new ListCellRenderer<Integer>() {
			
			@Override
			public Component getListCellRendererComponent(JList<? extends Integer> list, Integer value, int index,
					boolean isSelected, boolean cellHasFocus) {
				// The year is read from the spinner at paint time, so labels follow the year
				// currently shown.
				Integer year = (Integer) yearSpinner.getValue();
				if (value == null)
					value = 1;
				Calendar start = TimeUtil.getStartDayOfCalendarWeek(year, value);
			
				
				// Builds a label such as "KW05 (start - end)", where end is start plus six days,
				// giving a Monday-to-Sunday style range of seven days.
				String s = "KW" + StringUtils.leftPad(value.toString(), 2, '0') + " (" 
						+ FormUtil.dateToString(start.getTime(), FormUtil.DATEFORMAT, "") + " - ";
				start.add(Calendar.DAY_OF_YEAR, 6);
				
				s +=FormUtil.dateToString(start.getTime(), FormUtil.DATEFORMAT, "") + ")";
				return cellRenderer.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
			}
		});

		add(calendarWeek);
		// Null years leave the SpinnerNumberModel unbounded on that side.
		Comparable<Integer> lowerYear = lower == null ? null : lower.getElement1();
		Comparable<Integer> upperYear = upper == null ? null : upper.getElement1();
		// initial value must lie within the bounds, the actual year is set afterwards
		yearSpinner = new JSpinner(new SpinnerNumberModel(lower == null ? 0 : lower.getElement1(), lowerYear, upperYear, 1));
		yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "#"));
		add(yearSpinner);

		yearSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				Integer year = (Integer) yearSpinner.getValue();
				updateYear(year);

				fireChangeEvent(new ChangeEvent(CalendarWeekPicker.this));
			}

		});
		
		calendarWeek.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (!updateLock)
					fireChangeEvent(new ChangeEvent(CalendarWeekPicker.this));
				
			}
		});
	}

	/**
	 * The year is the year the week belongs to, so a late-December day in week 1 yields
	 * (year + 1, 1).
	 */
	private Tupel<Integer, Integer> calculateCalendarWeek(Date date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		int year = gc.get(Calendar.YEAR);
		int cw = TimeUtil.getCalendarWeek(gc);
		// The week may belong to the neighbouring year at the turn of the year.
		if (cw == 1 && gc.get(Calendar.MONTH) == Calendar.DECEMBER)
			year++;
		else if (cw >= 52 && gc.get(Calendar.MONTH) == Calendar.JANUARY)
			year--;
		return new Tupel<Integer, Integer>( year, cw);
	}

	/**
	 * Refills the week list for the given year and reselects the previously chosen week, clamped
	 * to the year's last week.
	 */
	private void updateYear(int year) {
		updateLock = true;
		Integer selected = (Integer) calendarWeek.getSelectedItem();
		GregorianCalendar gc = new GregorianCalendar(year, Calendar.DECEMBER, 31);
		int last = TimeUtil.getCalendarWeek(gc);

		// 31 December can already fall in week 1 of the next year, so the loop steps back day by
		// day until it reaches the real last week, 52 or 53.
		while (last == 1) {
			gc.add(Calendar.DAY_OF_YEAR, -1);
			last = TimeUtil.getCalendarWeek(gc);
		}

		
		DefaultComboBoxModel<Integer> model = (DefaultComboBoxModel<Integer>) calendarWeek.getModel();
		model.removeAllElements();
		for (int i = 1; i <= last; i++){
			// A week is kept when there is no bound, the bound lies in another year, or the week
			// is on the right side of it. Example: with lower (2020, 10), the year 2020 lists
			// weeks 10 onwards, while 2021 lists all of them.
			if ((this.lower == null || this.lower.getElement1() < year  || i >= this.lower.getElement2()) &&
				(this.upper == null || this.upper.getElement1() > year  || i <= this.upper.getElement2()))
				model.addElement(i);
		}
		if (selected != null){
			// Example: week 53 chosen in a 53-week year becomes 52 after switching to a 52-week
			// year.
			int toSelect = Math.min(selected, last);
			calendarWeek.setSelectedItem(toSelect);
		}
		updateLock = false;
	}

	public void setDate(Date value) {
		// The old value is captured first, so a change event fires only if year or week really
		// differ afterwards; EqualsBuilder compares the pairs null-safely.
		Tupel<Integer,Integer> current = getValue();
		updateLock = true;
		Tupel<Integer,Integer> yearAndWeek = calculateCalendarWeek(value);
		int year = yearAndWeek.getElement1();
		yearSpinner.setValue(year);
		updateYear(year);

		calendarWeek.setSelectedItem(yearAndWeek.getElement2());
		updateLock = false;
		Tupel<Integer,Integer> now = getValue();
		if (! new EqualsBuilder().append(current, now).isEquals())
			fireChangeEvent(new ChangeEvent(this));

	}

	public void setValue(int year, int week) {
		Tupel<Integer,Integer> current = getValue();
		updateLock = true;
		yearSpinner.setValue(year);
		updateYear(year);
		calendarWeek.setSelectedItem(week);
		updateLock = false;
		Tupel<Integer,Integer> now = getValue();
		if (! new EqualsBuilder().append(current, now).isEquals())
			fireChangeEvent(new ChangeEvent(this));
	}

	public Tupel<Integer, Integer> getValue() {
		// The week is null when the combo has no selection, for example while its model is empty.
		return new Tupel<Integer,Integer>((Integer) yearSpinner.getValue(),(Integer) calendarWeek.getSelectedItem());
	}

	public Collection<? extends PropertyChangeListener> getPropertyChangeListenersForValues() {
		List<PropertyChangeListener> propertyChangeListeners = new LinkedList<PropertyChangeListener>();
		
		// Collects the listeners registered on the "value" property of both child components.
		PropertyChangeListener[] propertyChangeListeners1 = yearSpinner.getPropertyChangeListeners("value");
		propertyChangeListeners.addAll(Arrays.asList(propertyChangeListeners1));
		PropertyChangeListener[] propertyChangeListeners2 = calendarWeek.getPropertyChangeListeners("value");
		propertyChangeListeners.addAll(Arrays.asList(propertyChangeListeners2));
		return propertyChangeListeners;
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
		
	}

	
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);

	}

	protected void fireChangeEvent(final ChangeEvent e) {
		// Listeners are called synchronously, in the order they were added.
		listeners.forEach(l->{l.stateChanged(e);});
	}


	public boolean isCalendarWeekOpen(){
		return calendarWeek.isPopupVisible();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// JPanel does not pass enabled state to its children, so both controls are set explicitly.
		super.setEnabled(enabled);
		yearSpinner.setEnabled(enabled);
		calendarWeek.setEnabled(enabled);
	}
	
	
}
