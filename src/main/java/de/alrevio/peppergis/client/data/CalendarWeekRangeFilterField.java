/*
 * Filter field for a range of calendar weeks built on AbstractTimeRangeFilterField, with one
 * CalendarWeekPicker per bound holding a (year, week) Tupel. The pickers are created lazily in the
 * component factories that the base constructor calls. Each picker gets two change listeners: one
 * drags the other picker along so the lower week never lies after the upper, and one notifies
 * value listeners once per real change. The bounds turn the picked weeks into dates: the first day
 * of the lower week and the last day of the upper week, both normalized through TimeUtil.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.gui.common.CalendarWeekPicker;
import de.alrevio.util.time.TimeUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class CalendarWeekRangeFilterField
		extends
		AbstractTimeRangeFilterField<Date, Object> {

	private static final long serialVersionUID = -2380675308862782986L;

	@Override
	protected Collection<PropertyChangeListener> getLowerPropertyChangeListeners() {
		// Copies into a fresh list, so the caller gets a collection separate from the picker's
		// own.
		List<PropertyChangeListener> listeners = new LinkedList<>();
		listeners.addAll(lower.getPropertyChangeListenersForValues());
		return listeners;
	}

	@Override
	protected Collection<PropertyChangeListener> getUpperPropertyChangeListeners() {
		List<PropertyChangeListener> listeners = new LinkedList<>();
		listeners.addAll(upper.getPropertyChangeListenersForValues());
		return listeners;
	}

	@Override
	protected Date getLowerValue() {

		// Element1 is the year and Element2 the week, matching how the ordering listeners read
		// them.
		Tupel<Integer, Integer> lowerValue = lower.getValue();
		Calendar gc = TimeUtil.getStartDayOfCalendarWeek(
				lowerValue.getElement1(), lowerValue.getElement2());
		return TimeUtil.normalize(gc.getTime());

	}

	@Override
	protected Date getUpperValue() {
		Tupel<Integer, Integer> upperValue = upper.getValue();
		// The upper bound covers its whole week: the start day plus six days, normalized like the
		// lower bound.
		Calendar gc = TimeUtil.getStartDayOfCalendarWeek(
				upperValue.getElement1(), upperValue.getElement2());
		// last day of the calendar week
		gc.add(Calendar.DAY_OF_YEAR, 6);
		return TimeUtil.normalize(gc.getTime());
	}

	/**
	 * Set from the factories during the base constructor. They are declared without initializers,
	 * so those assignments survive subclass field initialization.
	 */
	private CalendarWeekPicker lower;
	private CalendarWeekPicker upper;

	@Override
	protected JComponent getUpperComponent(Object s) {
		// Created only once, so later calls, such as those from firePropertyChangedIfValueChanged
		// with null, return the same picker.
		if (upper == null) {
			upper = new CalendarWeekPicker();

			// keep the lower week from lying after the upper week
			upper.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {

					final Tupel<Integer, Integer> upperValue = upper.getValue();
					final Tupel<Integer, Integer> lowerValue = lower.getValue();
					final int upperYear = upperValue.getElement1();
					final int lowerYear = lowerValue.getElement1();
					final int upperWeek = upperValue.getElement2();
					final int lowerWeek = lowerValue.getElement2();
					// Years decide first, and weeks are compared only within the same year. For
					// example, lower (y, 10) with upper moved to (y, 5) sets lower to (y, 5), and
					// a lower week in year y+1 always moves when upper is in year y.
					boolean change = lowerYear > upperYear;
					if (lowerYear == upperYear) {
						change = lowerWeek > upperWeek;

					}

					if (change) {
						lower.setValue(upperYear, upperWeek);
					}

				}

			});

			upper.addChangeListener(new ChangeListener() {
				// Last upper week reported; it is null until the first change.
				private Tupel<Integer, Integer> value;

				@Override
				public void stateChanged(ChangeEvent e) {

					Tupel<Integer, Integer> cValue = upper.getValue();

					if (!new EqualsBuilder().append(this.value, cValue)
							.isEquals()) {

						// Events carry the whole range as a Tupel of (lower, upper) week pairs,
						// and only the upper part differs between the old and new range.
						Tupel<Integer, Integer> cLowerValue = lower.getValue();

						// Listeners of both pickers are told about the change.
						for (PropertyChangeListener l : lower
								.getPropertyChangeListenersForValues()) {
							l.propertyChange(new PropertyChangeEvent(
									CalendarWeekRangeFilterField.this, "value",
									new Tupel<Tupel<Integer, Integer>, Tupel<Integer, Integer>>(
											cLowerValue, this.value),
									new Tupel<Tupel<Integer, Integer>, Tupel<Integer, Integer>>(
											cLowerValue, cValue)));
						}
						for (PropertyChangeListener l : upper
								.getPropertyChangeListenersForValues()) {
							l.propertyChange(new PropertyChangeEvent(
									CalendarWeekRangeFilterField.this, "value",
									new Tupel<Tupel<Integer, Integer>, Tupel<Integer, Integer>>(
											cLowerValue, this.value),
									new Tupel<Tupel<Integer, Integer>, Tupel<Integer, Integer>>(
											cLowerValue, cValue)));
						}
						this.value = cValue;
					}

				}
			});

		}
		return upper;
	}

	@Override
	protected JComponent getLowerComponent(Object s) {
		if (lower == null) {
			// Created first by the base constructor; the listeners below read upper, which exists
			// once construction has finished.
			lower = new CalendarWeekPicker();
			// keep the upper week from lying before the lower week
			lower.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {

					final Tupel<Integer, Integer> upperValue = upper.getValue();
					final Tupel<Integer, Integer> lowerValue = lower.getValue();
					final int upperYear = upperValue.getElement1();
					final int lowerYear = lowerValue.getElement1();
					final int upperWeek = upperValue.getElement2();
					final int lowerWeek = lowerValue.getElement2();
					// Same ordering test as on the upper picker, but here the upper picker is
					// pushed up to the lower week. For example, lower moved to (y, 8) with upper
					// at (y, 3) sets upper to (y, 8).
					boolean change = lowerYear > upperYear;
					if (lowerYear == upperYear) {
						change = lowerWeek > upperWeek;

					}

					if (change) {
						upper.setValue(lowerYear, lowerWeek);
					}

				}

			});

			lower.addChangeListener(new ChangeListener() {

				private Tupel<Integer, Integer> value;

				@Override
				public void stateChanged(ChangeEvent e) {

					Tupel<Integer, Integer> cValue = lower.getValue();
					if (!new EqualsBuilder().append(this.value, cValue)
							.isEquals()) {

						// Mirrors the upper listener, so the old and new ranges share the current
						// upper week.
						Tupel<Integer, Integer> cUpperValue = upper.getValue();
						for (PropertyChangeListener l : lower
								.getPropertyChangeListeners("value")) {
							l.propertyChange(new PropertyChangeEvent(
									CalendarWeekRangeFilterField.this, "value",
									new Tupel<Tupel<Integer, Integer>, Tupel<Integer, Integer>>(
											this.value, cUpperValue),
									new Tupel<Tupel<Integer, Integer>, Tupel<Integer, Integer>>(
											cValue, cUpperValue)));
						}
						for (PropertyChangeListener l : upper
								.getPropertyChangeListeners("value")) {
							l.propertyChange(new PropertyChangeEvent(
									CalendarWeekRangeFilterField.this, "value",
									new Tupel<Tupel<Integer, Integer>, Tupel<Integer, Integer>>(
											this.value, cUpperValue),
									new Tupel<Tupel<Integer, Integer>, Tupel<Integer, Integer>>(
											cValue, cUpperValue)));
						}
						this.value = cValue;
					}

				}
			});

		}

		return lower;
	}

	@Override
	protected void setComponentsEnabled(boolean b) {
		lower.setEnabled(b);
		upper.setEnabled(b);
	}

	@Override
	protected void setUpperValue(Date date) {
		upper.setDate(date);

	}

	@Override
	protected void setLowerValue(Date date) {
		lower.setDate(date);
	}

	@Override
	public void addValueChangeListener(PropertyChangeListener listener) {
		// Each listener is registered under "value" on both pickers, where the notifying change
		// listeners above look them up.
		lower.addPropertyChangeListener("value", listener);
		upper.addPropertyChangeListener("value", listener);
	}

	@Override
	public boolean isExitBlocked() {
		// The field is also blocked while either picker's week selector is open; the null checks
		// cover calls made before the pickers exist.
		return super.isExitBlocked() || (this.lower != null && this.lower.isCalendarWeekOpen()) || (this.upper != null && this.upper.isCalendarWeekOpen());
	}
	
	
}
