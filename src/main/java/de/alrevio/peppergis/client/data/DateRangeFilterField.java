/*
 * Date range filter made of two calendar pickers, created lazily by the component getters. The
 * lower bound is read with its time stripped, and the upper bound is read as the end of its day.
 * Each picker's change listener compares the current bound with the last one it saw. On a
 * difference, it notifies the value listeners of both pickers with old and new (lower, upper)
 * pairs. Date selection listeners keep the lower bound from falling on a later day than the upper
 * one, and getValue wraps the pair as a DateIntervalTupel.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.type.data.DateIntervalTupel;
import de.alrevio.util.time.TimeUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class DateRangeFilterField extends AbstractTimeRangeFilterField<Date, Object> {

	private static final long serialVersionUID = -8326294600667868772L;

	private CalendarDatePicker lower;
	private CalendarDatePicker upper;


	/**
	 * Returns a copy, so changing it does not change the picker's listeners.
	 */
	@Override
	protected Collection<PropertyChangeListener> getLowerPropertyChangeListeners() {
		List<PropertyChangeListener> listeners = new LinkedList<PropertyChangeListener>();
		listeners.addAll(Arrays.asList(lower.getPropertyChangeListeners("value")));
		return listeners;
	}

	@Override
	protected Collection<PropertyChangeListener> getUpperPropertyChangeListeners() {
		List<PropertyChangeListener> listeners = new LinkedList<PropertyChangeListener>();
		listeners.addAll(Arrays.asList(upper.getPropertyChangeListeners("value")));
		return listeners;
	}


	@Override
	protected Date getLowerValue() {
		// Ignoriere die Zeitkomponente
		return TimeUtil.normalize(lower.getValue());
	}

	@Override
	protected Date getUpperValue() {
		// Widened to the end of the day, so a range whose bounds fall on one day still covers that
		// whole day.
		return TimeUtil.getEndOfDay(upper.getValue());
	}



	@Override
	protected JComponent getLowerComponent(Object value) {
		// Built once, on the first call. lower and upper must exist before clear,
		// addValueChangeListener or setComponentsEnabled use them.
		if (lower == null) {
			lower = new CalendarDatePicker() {
				private static final long serialVersionUID = -2356254180465114249L;

				@Override
				protected Integer getLayerPaneConstraint() {
					// Places the picker one layer above the one the base picker uses.
					return super.getLayerPaneConstraint() + 1;
				}
			};
			lower.addChangeListener(new ChangeListener() {

				// Last lower bound seen by this listener. It starts null, so the first change that
				// yields a date always notifies.
				private Date value;

				@Override
				public void stateChanged(final ChangeEvent e) {
					final Date cValue = getLowerValue();
					// EqualsBuilder treats two nulls as equal and tolerates a null on one side.
					if (!new EqualsBuilder().append(this.value, cValue).isEquals()) {
						// Value has changed
						final Date cUpperValue = getUpperValue();
						for(final PropertyChangeListener l : lower.getPropertyChangeListeners("value")) {
							l.propertyChange(new PropertyChangeEvent(DateRangeFilterField.this, 
									"value", new Tupel<Date, Date>(value, cUpperValue), 
									new Tupel<Date, Date>(cValue, cUpperValue)));
						}
						for(final PropertyChangeListener l : upper.getPropertyChangeListeners("value")) {
							l.propertyChange(new PropertyChangeEvent(DateRangeFilterField.this, 
									"value", new Tupel<Date, Date>(value, cUpperValue), 
									new Tupel<Date, Date>(cValue, cUpperValue)));
						}
						
						value = cValue;
					}
				}
			});
			// Attached to the lower picker with false: when lower moves past upper, upper is set
			// to lower.
			lower.addDateSelectionListener(new LowerUpperCorrectionListener(false));
		}
		return lower;
	}

	@Override
	protected JComponent getUpperComponent(Object value) {
		if (upper == null) {
			upper = new CalendarDatePicker() {
				private static final long serialVersionUID = 3729165353552664683L;

				@Override
				protected Integer getLayerPaneConstraint() {
					return super.getLayerPaneConstraint() + 1;
				}
			};
			upper.addChangeListener(new ChangeListener() {

				// Last upper bound seen, used as the old upper value in the events.
				private Date value;
				
				@Override
				public void stateChanged(final ChangeEvent e) {
					final Date cValue = getUpperValue();
					if (!new EqualsBuilder().append(this.value, cValue).isEquals()) {
						// Value has changed
						final Date cLowerValue = getLowerValue();
						for(final PropertyChangeListener l : lower.getPropertyChangeListeners("value")) {
							l.propertyChange(new PropertyChangeEvent(DateRangeFilterField.this, 
									"value", 
									new Tupel<Date, Date>(cLowerValue, value), new Tupel<Date, Date>(cLowerValue, cValue)));
						}
						for(final PropertyChangeListener l : upper.getPropertyChangeListeners("value")) {
							l.propertyChange(new PropertyChangeEvent(DateRangeFilterField.this, 
									"value", 
									new Tupel<Date, Date>(cLowerValue, value), new Tupel<Date, Date>(cLowerValue, cValue)));
						}
						value = cValue;
					}
				}
			});
			// Attached to the upper picker with true: when upper moves before lower, lower is set
			// to upper.
			upper.addDateSelectionListener(new LowerUpperCorrectionListener(true));
		}
		return upper;
	}


	@Override
	public void clear() {
		super.clear();
		// Both pickers are reset to today and disabled after the inherited clear.
		final Date now = new Date();
		lower.setSelectedItem(now);
		upper.setSelectedItem(now);
		lower.setEnabled(false);
		upper.setEnabled(false);
	}

	@Override
	public void addValueChangeListener(final PropertyChangeListener listener) {
		lower.addPropertyChangeListener("value", listener);
		upper.addPropertyChangeListener("value", listener);
	}
	
	@Override
	protected void setComponentsEnabled(boolean b) {
		lower.setEnabled(b);
		upper.setEnabled(b);
	}

	private class LowerUpperCorrectionListener implements CalendarGui.DateSelectionListener {

		
		private boolean correctLower;

		public LowerUpperCorrectionListener(final boolean correctLower) {
			this.correctLower = correctLower;
		}

		@Override
		public void dateChanged(final CalendarGui.DateSelectionChangedEvent e) {
			Date lower = getLowerValue();
			Date upper = getUpperValue();
			// For example, lower picks the 10th while upper is the 5th. Lower is after upper and
			// not on the same day, so the lower picker's listener sets upper to the 10th. Bounds
			// on the same day are left alone.
			if (lower != null && upper != null &&
					!TimeUtil.isSameDay(lower, upper) &&
				lower.after(upper)) {
				if (correctLower) {
					setLowerValue(upper);
				} else {
					setUpperValue(lower);
				}
			}
			
		}
	}


	@Override
	protected void setUpperValue(Date date) {
		upper.setSelectedItem(date);
	}


	@Override
	protected void setLowerValue(Date date) {
		lower.setSelectedItem(date);
	}
	
	@Override
	public boolean isExitBlocked() {
		// Blocks leaving the field while either calendar popup is open.
		return super.isExitBlocked() || lower.isCalendarVisible() || upper.isCalendarVisible();
	}


	@Override
	public void setValue(Object value) {
		super.setValue(value);
		// A null value disables both pickers; any other value enables them.
		lower.setEnabled(value != null);
		upper.setEnabled(value != null);
	}


	@Override
	public Object getValue() {
		// The inherited value is taken as a (lower, upper) date pair; null stays null.
		Tupel<Date, Date> value = (Tupel<Date, Date>) super.getValue();
		return value == null ? null : new DateIntervalTupel(value);
	}
}
