package de.alrevio.peppergis.client.gui.common;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sehr schöner DatePicker
 */
public class DatePicker extends JPanel {
	
	/**
	 * Default id
	 */
	private static final long serialVersionUID = 3699713704315753781L;
	
	/**
	 * Year spinner
	 */
	private JSpinner spinnerYear;
	
	/**
	 * Month combobox
	 */
	private JComboBox<String> comboBoxMonth;
	
	/**
	 * Days combobox 
	 */
	private JComboBox<Integer> comboBoxDay;
	
	/**
	 * Change Listener
	 */
	private Collection<ChangeListener> changeListener;
	
	/**
	 * Constructor 
	 */
	public DatePicker() {
		this(new Date());
	}
	
	/**
	 * Set desired date
	 * 
	 * @param date Desired date
	 */
	public DatePicker(final Date date) {
		super(new FlowLayout());
		final String[] months = new DateFormatSymbols().getMonths();
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		

		
		// Must exist before handleChange below, because handleChange notifies listeners.
		this.changeListener = new LinkedList<>();
		
		this.spinnerYear = new JSpinner(new SpinnerNumberModel(cal.get(Calendar.YEAR), null, null, 1));
		// The "#" pattern shows the year without a grouping separator, e.g. 2024 rather than
		// 2,024.
		this.spinnerYear.setEditor(new JSpinner.NumberEditor(this.spinnerYear, "#"));
		
		final DefaultComboBoxModel<String> modelMonths = new DefaultComboBoxModel<>(months);
		// DateFormatSymbols returns thirteen month names, the last empty for the Gregorian
		// calendar; dropping it keeps combobox indexes equal to Calendar.MONTH values 0 to 11.
		if ("".equals(months[months.length - 1])) {
			modelMonths.removeElementAt(modelMonths.getSize() - 1);
		}
		this.comboBoxMonth = new JComboBox<>(modelMonths);
		this.comboBoxMonth.setSelectedIndex(cal.get(Calendar.MONTH));
		
		
		// A single placeholder holding the given day, which handleChange keeps as the selection.
		final Integer[] init = { cal.get(Calendar.DAY_OF_MONTH) };
		this.comboBoxDay = new JComboBox<>(new DefaultComboBoxModel<Integer>(init));
		
		handleChange();
		
		// Listeners are attached only after the first handleChange, so building the initial day
		// list triggers no further handleChange calls.
		final DatePickerListener datePickerListener = new DatePickerListener();
		this.spinnerYear.addChangeListener(datePickerListener);
		this.comboBoxMonth.addActionListener(datePickerListener);
		this.comboBoxDay.addItemListener(new ItemListener() {
			
			/**
			 * Notify listeners when a day is selected while the day combobox has focus
			 * {@inheritDoc}
			 */
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Rebuilding the day list in code selects items too; only selections made
					// while the day box has focus notify listeners.
					if (DatePicker.this.comboBoxDay.isFocusOwner()) {
						fireStateChanged();
					}
				}
			}
		});
		
		add(this.comboBoxDay);
		add(this.comboBoxMonth);
		add(this.spinnerYear);
	}
	
	/**
	 * Handle change to days combobox
	 */
	private void handleChange() {
		final Integer year = (Integer) this.spinnerYear.getValue();
		final int month = this.comboBoxMonth.getSelectedIndex();
		final Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		final int maximum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		final Integer selected = (Integer) this.comboBoxDay.getSelectedItem();
		
		@SuppressWarnings("unchecked")
		final DefaultComboBoxModel<Integer> model = (DefaultComboBoxModel<Integer>) this.comboBoxDay.getModel();
		model.removeAllElements();
		for (int i = 1; i <= maximum; i++) {
			model.addElement(i);
		}
		// Keeps the chosen day within the new month, e.g. day 31 becomes 30 when switching to
		// April.
		this.comboBoxDay.setSelectedItem(Math.min(maximum, selected));
		fireStateChanged();
	}
	
	/**
	 * Return selected date
	 * 
	 * @return {@link Date} with set value
	 */
	public Date getValue() {
		return getSelectedItem();
	}
	
	/**
	 * Return value
	 * 
	 * @return {@link Date} with desired date
	 */
	public Date getSelectedItem() {
		final Calendar cal = Calendar.getInstance();
		// Time of day is set to midnight.
		cal.set((Integer) this.spinnerYear.getValue(), this.comboBoxMonth.getSelectedIndex(), (Integer) this.comboBoxDay.getSelectedItem(), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	/**
	 * Set value to {@link Date} as {@link Calendar}
	 * 
	 * @param date {@link Date} as {@link Calendar}
	 */
	public void setSelectedItem(final Date date) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		this.spinnerYear.setValue(cal.get(Calendar.YEAR));
		this.comboBoxMonth.setSelectedIndex(cal.get(Calendar.MONTH));
		// The day list is rebuilt for the new month before the day is selected. The year and month
		// setters above may already have triggered handleChange, so listeners can get several
		// events.
		handleChange();
		this.comboBoxDay.setSelectedItem(cal.get(Calendar.DAY_OF_MONTH));
		fireStateChanged();
	}
	
	@Override
	public void setEnabled(final boolean enabled) {
		this.spinnerYear.setEnabled(enabled);
		this.comboBoxDay.setEnabled(enabled);
		this.comboBoxMonth.setEnabled(enabled);
	}
	
	/**
	 * Data picker listener implementa action and change listener.
	 */
	private class DatePickerListener implements ActionListener, ChangeListener {
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void stateChanged(final ChangeEvent e) {
			DatePicker.this.handleChange();
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(final ActionEvent e) {
			DatePicker.this.handleChange();
		}
		
	}
	
	/**
	 * Add change listener
	 * 
	 * @param listener Change listener to add
	 */
	public void addChangeListener(final ChangeListener listener) {
		// Null listeners are ignored.
		if (listener != null) {
			this.changeListener.add(listener);
		}
	}
	
	/**
	 * Fire state change to all listeners
	 */
	private void fireStateChanged() {
		for (ChangeListener listener : this.changeListener) {
			listener.stateChanged(new ChangeEvent(this));
		}
	}
}
