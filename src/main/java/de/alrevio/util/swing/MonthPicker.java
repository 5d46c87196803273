/*
 * Lets the user pick a month and year with a month combo box and a year spinner, optionally
 * limited by lowest and highest dates. Edits to either widget reach handleChange through
 * DatePickerListener. handleChange rebuilds the month list to the months allowed in the spinner's
 * year, re-selects a valid month and notifies the registered ChangeListeners. The shared
 * disableFire flag silences both the widget listener and fireStateChanged while handleChange
 * changes the widgets itself. getSelectedItem and getValue read the widgets back as the first
 * instant of the chosen month.
 */
package de.alrevio.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MonthPicker extends JPanel {
	private static final long serialVersionUID = 6076771011810359067L;
	private JSpinner spinnerYear;
	private JComboBox<Integer> comboBoxMonth;
	private Collection<ChangeListener> changeListener;
	private Date lowest, highest;
	/**
	 * Set while handleChange rewrites the widgets, so the events those changes raise neither
	 * re-enter handleChange nor reach outside listeners.
	 */
	private boolean disableFire = false;
	private Color textColor;

	public MonthPicker() {
		this(new Date());
	}

	public MonthPicker(Date date) {
		this(date, null, null);
	}

	public MonthPicker(Date date, Date lowest, Date highest) {
		super(new FlowLayout());
		this.lowest = lowest;
		this.highest = highest;
		this.changeListener = new LinkedList<ChangeListener>();
		initialise(date, lowest, highest);
	}

	/**
	 * Clamps date into the bounds and uses the bound years as the spinner limits; a null bound
	 * leaves that side open. All twelve months go in first so the start month can be selected, and
	 * handleChange then trims the list. DatePickerListener is attached only afterwards.
	 */
	protected void initialise(Date date, Date lowest, Date highest) {
		Integer lowestYear = null;
		if (lowest != null) {
			Calendar lowCal = Calendar.getInstance();
			lowCal.setTime(lowest);
			lowestYear = lowCal.get(Calendar.YEAR);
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
	    // The "#" pattern shows the year without grouping, e.g. 2024 rather than 2,024.
	    spinnerYear.setEditor(new JSpinner.NumberEditor(spinnerYear, "#") );
	    
		DefaultComboBoxModel<Integer> modelMonths = new DefaultComboBoxModel<>();
		for (int i = 0; i < 12; i++) {
			modelMonths.addElement(i);
		}
		comboBoxMonth = new JComboBox<>(modelMonths);
		comboBoxMonth.setRenderer(new ComboBoxRenderer() {
			private static final long serialVersionUID = -8483485425999520756L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if (value instanceof Integer) {
					// Turns the month index into the locale's month name, e.g. 0 into January in
					// English; the indices match the zero-based Calendar.MONTH.
					value = new DateFormatSymbols().getMonths()[(int) (Integer) value];
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		comboBoxMonth.setSelectedItem(cal.get(Calendar.MONTH));
		handleChange();

		DatePickerListener datePickerListener = new DatePickerListener();
		spinnerYear.addChangeListener(datePickerListener);
		comboBoxMonth.addActionListener(datePickerListener);

		add(comboBoxMonth);
		add(spinnerYear);
	}

	/**
	 * Example: lowest in March 2020, year 2020 and month 1 selected give sMonth 2 and eMonth 11,
	 * so the list becomes 2..11 and month 2 is selected.
	 */
	protected void handleChange() {
		disableFire  = true;
		
		Integer year = (Integer)spinnerYear.getValue();
		Integer month = (Integer)comboBoxMonth.getSelectedItem();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		int maximum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, Math.min(maximum, 1));
		
		int sMonth = 0;
		if (lowest != null) {
			Calendar lowCal = Calendar.getInstance();
			lowCal.setTime(lowest);
			if (lowCal.get(Calendar.YEAR) == year) {
				sMonth = lowCal.get(Calendar.MONTH);
			}
		}
		int eMonth = 11;
		if (highest != null) {
			Calendar highCal = Calendar.getInstance();
			highCal.setTime(highest);
			if (highCal.get(Calendar.YEAR) == year) {
				eMonth = highCal.get(Calendar.MONTH);
			}
		}

		DefaultComboBoxModel<Integer> monthModel = (DefaultComboBoxModel<Integer>) comboBoxMonth.getModel();
		monthModel.removeAllElements();
		for (int i = sMonth; i <= eMonth; i++) {
			monthModel.addElement(i);
		}
		
		// The old choice was removed along with the model contents, so it is clamped into [sMonth,
		// eMonth] and selected again.
		int selectedMonth = Math.min (eMonth, Math.max(month, sMonth));
		cal.set(Calendar.MONTH, selectedMonth);
		comboBoxMonth.setSelectedItem(selectedMonth);
		// Cleared first because fireStateChanged does nothing while the flag is set.
		disableFire  = false;
		fireStateChanged();
	}

	public Date getValue() {
		return this.getSelectedItem();
	}

	/**
	 * Returns the first day of the chosen month at 00:00:00.000 in the default zone; zeroing the
	 * milliseconds makes two reads of the same month give equal Dates.
	 */
	public Date getSelectedItem() {
		Calendar cal = Calendar.getInstance();
		cal.set((Integer)spinnerYear.getValue(), (Integer)comboBoxMonth.getSelectedItem(), 1, 0,0,0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public void setSelectedItem(Date date) {
		if (lowest != null && date.before(lowest)) {
			date = lowest;
		}
		if (highest != null && date.after(highest)) {
			date = highest;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The year goes in first so that its change event rebuilds the month list for that year
		// before the month is selected.
		spinnerYear.setValue(cal.get(Calendar.YEAR));
		comboBoxMonth.setSelectedItem(cal.get(Calendar.MONTH));
		handleChange();
		fireStateChanged();
	}

	@Override
	public void setEnabled(boolean enabled) {
		spinnerYear.setEnabled(enabled);
		comboBoxMonth.setEnabled(enabled);
	}

	public void setTextColor(Color fg) {
		this.textColor = fg;
		((JSpinner.DefaultEditor)spinnerYear.getEditor()).getTextField().setForeground(fg);
		// ComboBoxRenderer also reads the colour, and the repaint lets the month entries pick it
		// up.
		repaint(1l);
	}

	protected class DatePickerListener implements ActionListener, ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			if (!disableFire) {
				handleChange();
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!disableFire) {
				handleChange();
			}
		}
		
	}

	public void addChangeListener(ChangeListener listener) {
		if (listener != null) {
			this.changeListener.add(listener);
		}
	}

	private void fireStateChanged() {
		// Each listener gets its own ChangeEvent with this panel as the source.
		if (!disableFire) {
			for (ChangeListener listener : changeListener) {
				listener.stateChanged(new ChangeEvent(this));
			}
		}
	}
	
	public PropertyChangeListener[] getYearPropertyChangeListeners(String prop) {
		return spinnerYear.getPropertyChangeListeners(prop);
	}
	
	public PropertyChangeListener[] getMonthPropertyChangeListeners(String prop) {
		return comboBoxMonth.getPropertyChangeListeners(prop);
	}
	
	public void addPropertyChangeListenerForWidgets(String prop, PropertyChangeListener listener) {
		spinnerYear.addPropertyChangeListener(prop, listener);
		comboBoxMonth.addPropertyChangeListener(prop, listener);
	}

	public boolean isOneComboBoxOpen() {
		return comboBoxMonth.isPopupVisible();
	}

	protected Date getLowest() {
		return lowest;
	}

	protected Date getHighest() {
		return highest;
	}

	/**
	 * Adds 5 pixels of padding and uses textColor only while the combo is enabled, so a disabled
	 * combo keeps the default disabled colour.
	 */
	protected class ComboBoxRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 6363777050481060357L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (component instanceof JComponent) {
				((JComponent)component).setBorder(new EmptyBorder(5, 5, 5, 5));
			}
			if (textColor != null && comboBoxMonth.isEnabled()) {
				component.setForeground(textColor);
			}
			return component;
		}
	}
}
