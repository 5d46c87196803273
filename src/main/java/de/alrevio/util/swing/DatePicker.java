/*
 * Builds a Swing panel for picking a calendar date from a day combo box, a month combo box and a
 * year spinner, optionally limited to an inclusive lowest and highest date. Year and month edits
 * run handleChange, which rebuilds the month and day lists for the chosen year and month against
 * the bounds, clamps both selections into range, and then notifies the registered ChangeListeners.
 * The shared disableFire flag stops both the rebuild and listener notification while handleChange
 * is rewriting the widgets itself. Day picks notify listeners directly, and only when the day box
 * has focus.
 */
package de.alrevio.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DatePicker extends JPanel {

	private static final long serialVersionUID = 3699713704315753781L;
	private JSpinner spinnerYear;
	private JComboBox<Integer> comboBoxMonth;
	private JComboBox<Integer> comboBoxDay;
	private Collection<ChangeListener> changeListener;
	private Date lowest;
	private Date highest;
	/**
	 * True only while handleChange replaces the combo models; the selection events those
	 * replacements raise would otherwise re-enter handleChange and notify listeners of half-built
	 * states.
	 */
	private boolean disableFire = false;
	private Color textColor;
	/**
	 * Measured while the lists hold all twelve months and all 31 days, then reapplied after each
	 * rebuild so the boxes keep their width when the lists are shortened.
	 */
	private Dimension monthDim;
	private Dimension dayDim;

	public DatePicker() {
		this(new Date());
	}

	public DatePicker(final Date date) {
		this(date, null, null);
	}

	/**
	 * A null bound leaves that side open; the bounds' years become the spinner's minimum and
	 * maximum, so a null bound also leaves the spinner unbounded on that side.
	 */
	public DatePicker(final Date date0, final Date lowest, final Date highest) {
		super(null);

		Date date = date0;
		this.lowest = lowest;
		this.highest = highest;
		changeListener = new LinkedList<ChangeListener>();
		Integer lowestYear = null;
		if (lowest != null) {
			Calendar lowCal = Calendar.getInstance();
			lowCal.setTime(lowest);
			lowestYear = lowCal.get(Calendar.YEAR);
			// Clamps the start date into the bounds; for example, a date in 2020 with lowest
			// 2021-03-10 starts the picker at 2021-03-10.
			if (date.before(lowest)) {
				date = lowest;
			}
		}

		Integer highestYear = null;
		if (highest != null) {
			Calendar highCal = Calendar.getInstance();
			highCal.setTime(highest);
			highestYear = highCal.get(Calendar.YEAR);

			if (date.after(highest)) {
				date = highest;
			}
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		spinnerYear = new JSpinner(new SpinnerNumberModel(Integer.valueOf(cal.get(Calendar.YEAR)), lowestYear, highestYear, Integer.valueOf(1)));
		// The "#" pattern shows the year without a grouping separator, so it reads 2024 and not
		// 2,024.
		spinnerYear.setEditor(new JSpinner.NumberEditor(spinnerYear, "#"));

		DefaultComboBoxModel<Integer> modelMonths = new DefaultComboBoxModel<Integer>();

		// Months are kept as zero-based Calendar.MONTH values from 0 to 11, and the renderer turns
		// them into names.
		for (int i = 0; i < 12; i++) {
			modelMonths.addElement(i);
		}
		comboBoxMonth = new JComboBox<Integer>(modelMonths);
		comboBoxMonth.setRenderer(new ComboBoxRenderer() {
			private static final long serialVersionUID = -8483485425999520756L;

			public Component getListCellRendererComponent(
					JList<?> list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus) {
				if (value instanceof Integer) {
					// getMonths is indexed by the same zero-based value, so 0 renders as the
					// default locale's first month name.
					value = new DateFormatSymbols().getMonths()[(Integer) value];
				}

				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});

		monthDim = comboBoxMonth.getPreferredSize();

		comboBoxMonth.setSelectedItem(cal.get(Calendar.MONTH));

		// All 31 days are loaded first so the preferred width is measured on the widest list;
		// handleChange then trims the list to the real month.
		Integer[] init = new Integer[31];
		for (int i = 0; i < 31; i++) {
			init[i] = i + 1;
		}
		comboBoxDay = new JComboBox<Integer>(new DefaultComboBoxModel(init));
		dayDim = comboBoxDay.getPreferredSize();

		comboBoxDay.setRenderer(new ComboBoxRenderer());

		// Runs before any listener is attached, with the day box still on its first entry; the
		// real day is selected afterwards, once the trimmed list holds it.
		handleChange();

		comboBoxDay.setSelectedItem(cal.get(Calendar.DAY_OF_MONTH));

		// Attached only after setup, so the constructor's own selections never trigger
		// handleChange.
		DatePickerListener datePickerListener = new DatePickerListener();
		spinnerYear.addChangeListener(datePickerListener);
		comboBoxMonth.addActionListener(datePickerListener);

		comboBoxDay.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// Requiring focus keeps programmatic day selections, such as those in
				// handleChange, from notifying listeners; a day change needs no rebuild because it
				// never alters the month or day ranges.
				if (e.getStateChange() == ItemEvent.SELECTED && comboBoxDay.isFocusOwner() && !disableFire) {
					fireStateChanged();
				}
			}
		});

		int pref = GroupLayout.PREFERRED_SIZE;
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);

		layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(comboBoxDay).addComponent(comboBoxMonth)
				.addComponent(spinnerYear));
		layout.setVerticalGroup(layout.createParallelGroup().addComponent(comboBoxDay, pref, pref, pref)
				.addComponent(comboBoxMonth, pref, pref, pref).addComponent(spinnerYear));
	}

	/**
	 * Narrows the months to sMonth..eMonth only when the year equals a bound's year. Example: with
	 * lowest 2021-03-10 and a user choice of year 2021, January, day 5, the months become March to
	 * December, the month clamps to March, the days become 10 to 31 and the day clamps to 10.
	 */
	private void handleChange() {

		disableFire = true;
		Integer year = (Integer) spinnerYear.getValue();
		Integer month = (Integer) comboBoxMonth.getSelectedItem();
		Calendar cal = Calendar.getInstance();
		// start at the first day so changing the month never rolls over into the next one
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);

		int maximum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		Integer day = (Integer) comboBoxDay.getSelectedItem();
		cal.set(Calendar.DAY_OF_MONTH, Math.min(maximum, day));

		int sMonth = 0;
		boolean isSYear = false;
		if (lowest != null) {
			Calendar lowCal = Calendar.getInstance();
			lowCal.setTime(lowest);
			if (lowCal.get(Calendar.YEAR) == year) {
				isSYear = true;
				sMonth = lowCal.get(Calendar.MONTH);
			}
		}
		int eMonth = 11;
		boolean isEYear = false;
		if (highest != null) {
			Calendar highCal = Calendar.getInstance();
			highCal.setTime(highest);
			if (highCal.get(Calendar.YEAR) == year) {
				isEYear = true;
				eMonth = highCal.get(Calendar.MONTH);
			}
		}

		DefaultComboBoxModel<Integer> monthModel = (DefaultComboBoxModel<Integer>) comboBoxMonth.getModel();
		monthModel.removeAllElements();
		for (int i = sMonth; i <= eMonth; i++) {
			monthModel.addElement(i);
		}
		int selectedMonth = Math.min(eMonth, Math.max(month, sMonth));
		// Day 1 is set before the month so the month's length is taken from selectedMonth; with
		// day 31 and April the lenient Calendar would roll into May and report 31.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, selectedMonth);

		comboBoxMonth.setSelectedItem(selectedMonth);

		DefaultComboBoxModel<Integer> dayModel = (DefaultComboBoxModel<Integer>) comboBoxDay.getModel();

		int sDay = 1;
		if (lowest != null) {
			Calendar lowCal = Calendar.getInstance();
			lowCal.setTime(lowest);
			if (isSYear && lowCal.get(Calendar.MONTH) == selectedMonth) {
				sDay = lowCal.get(Calendar.DAY_OF_MONTH);
			}
		}
		// The real length of the chosen month, for example 29 for February 2024 and 28 for
		// February 2023.
		int eDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (highest != null) {
			Calendar highCal = Calendar.getInstance();
			highCal.setTime(highest);
			if (isEYear && highCal.get(Calendar.MONTH) == selectedMonth) {
				eDay = highCal.get(Calendar.DAY_OF_MONTH);
			}
		}
		dayModel.removeAllElements();
		for (int i = sDay; i <= eDay; i++) {
			dayModel.addElement(i);
		}
		// Keeps the previous day where it fits; day 31 moved into April becomes 30.
		int selectedDay = Math.min(eDay, Math.max(day, sDay));
		comboBoxDay.setSelectedItem(selectedDay);
		// Cleared before fireStateChanged, which does nothing while the flag is set.
		disableFire = false;
		comboBoxMonth.setPreferredSize(monthDim);
		comboBoxDay.setPreferredSize(dayDim);
		fireStateChanged();
	}

	public Date getValue() {
		return getSelectedItem();
	}

	/**
	 * Returns local midnight of the chosen day; the milliseconds are zeroed because Calendar.set
	 * leaves the current time's milliseconds in place, so two calls for one day give equal Dates.
	 */
	public Date getSelectedItem() {
		Calendar cal = Calendar.getInstance();
		cal.set(
				(Integer) spinnerYear.getValue(),
				(Integer) comboBoxMonth.getSelectedItem(),
				(Integer) comboBoxDay.getSelectedItem(),
				0,
				0,
				0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * The date is clamped into the bounds first. The year and month setters may already run
	 * handleChange through the listener; the explicit call still rebuilds the day list, which must
	 * happen before the target day can be selected. Listeners may be notified more than once per
	 * call.
	 */
	public void setSelectedItem(final Date date0) {
		Date date = date0;
		if (lowest != null && date.before(lowest)) {
			date = lowest;
		}
		if (highest != null && date.after(highest)) {
			date = highest;
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		spinnerYear.setValue(cal.get(Calendar.YEAR));
		comboBoxMonth.setSelectedItem(cal.get(Calendar.MONTH));
		handleChange();
		comboBoxDay.setSelectedItem(cal.get(Calendar.DATE));
		fireStateChanged();
	}

	/**
	 * Only the three widgets are switched; the panel's own enabled state is left unchanged.
	 */
	public void setEnabled(final boolean enabled) {
		spinnerYear.setEnabled(enabled);
		comboBoxDay.setEnabled(enabled);
		comboBoxMonth.setEnabled(enabled);
	}

	/**
	 * The spinner text is recoloured at once, while the combo boxes take the colour from
	 * ComboBoxRenderer on their next paint, which the repaint requests.
	 */
	public void setTextColor(final Color fg) {
		this.textColor = fg;
		((JSpinner.DefaultEditor) spinnerYear.getEditor()).getTextField().setForeground(fg);

		repaint(1L);

	}

	private class DatePickerListener implements ActionListener, ChangeListener {

		public void stateChanged(final ChangeEvent e) {
			if (!disableFire) {
				handleChange();
			}
		}

		public void actionPerformed(final ActionEvent e) {
			if (!disableFire) {
				handleChange();
			}
		}
	}

	public void addChangeListener(final ChangeListener listener) {
		if (listener != null) {
			changeListener.add(listener);
		}
	}

	public void removeChangeListener(final ChangeListener listener) {
		// Removing a listener that was never added, or null, changes nothing.
		changeListener.remove(listener);
	}

	/**
	 * Each listener receives its own ChangeEvent with this panel as source.
	 */
	private void fireStateChanged() {
		if (!disableFire) {
			for (ChangeListener listener : changeListener) {
				listener.stateChanged(new ChangeEvent(this));
			}
		}
	}

	public PropertyChangeListener[] getYearPropertyChangeListeners(final String prop) {
		return spinnerYear.getPropertyChangeListeners(prop);
	}

	public PropertyChangeListener[] getMonthPropertyChangeListeners(final String prop) {
		return comboBoxMonth.getPropertyChangeListeners(prop);
	}

	public PropertyChangeListener[] getDayPropertyChangeListeners(final String prop) {
		return comboBoxDay.getPropertyChangeListeners(prop);
	}

	public void addPropertyChangeListenerForWidgets(final String prop, final PropertyChangeListener listener) {
		spinnerYear.addPropertyChangeListener(prop, listener);
		comboBoxMonth.addPropertyChangeListener(prop, listener);
		comboBoxDay.addPropertyChangeListener(prop, listener);
	}

	/**
	 * Only the combo boxes are checked, since the spinner has no popup.
	 */
	public boolean isOneComboBoxOpen() {
		return comboBoxDay.isPopupVisible() || comboBoxMonth.isPopupVisible();
	}

	private class ComboBoxRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 6363777050481060357L;

		public Component getListCellRendererComponent(
				final JList<?> list,
				final Object value,
				final int index,
				final boolean isSelected,
				final boolean cellHasFocus) {
			Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (component instanceof JComponent) {
				((JComponent) component).setBorder(new EmptyBorder(1, 2, 1, 2));
			}
			// Testing the month box stands for both boxes because setEnabled switches them
			// together; disabled boxes keep the look and feel's colour.
			if (textColor != null && comboBoxMonth.isEnabled()) {
				component.setForeground(textColor);
			}
			return component;
		}
	}
}
