/*
 * Treats interval limits as integer times of day: every adjustment sets the lower limit to 0 and
 * the upper limit to 24 * 60 = 1440, regardless of the current values. Both ends are only touched
 * when the relevant field is non-empty. TimeFormat converts between integers and text through
 * FormUtil's seconds helpers.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.util.format.FormUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import javax.swing.JFormattedTextField;

import org.ralsarix.util.datatypes.Tupel;

public class IntervalLimitRegulatorTime extends IntervalLimitRegulator {
	private static final long serialVersionUID = -7542564656000105308L;

	@Override
	public void adjustLimits(JFormattedTextField lower, JFormattedTextField upper) {
		if (lower.getValue() != null)
			lower.setValue(0);
		if (upper.getValue() != null)
			upper.setValue(24 * 60);

	}

	@Override
	public void adjustLowerLimit(JFormattedTextField lower, JFormattedTextField upper) {
		if (upper.getValue() != null)
			lower.setValue(0);

	}

	@Override
	public void adjustUpperLimit(JFormattedTextField lower, JFormattedTextField upper) {
		if (lower.getValue() != null)
			upper.setValue(24 * 60);

	}

	@Override
	public Format getFormat() {
		return new TimeFormat();
	}

	@Override
	public <C extends Comparable<C>> Tupel<C, C> getTupel(C element1, C element2) {
		// Both elements must be Integers, since a null or another type fails the cast or unboxing;
		// each is multiplied by 60, so 90 becomes 5400.
		return new Tupel<C, C>((C) (Object) (((Integer) element1).intValue() * 60), (C) (Object) (((Integer) element2).intValue() * 60));
	}

	private static class TimeFormat extends Format {

		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			Integer time = (Integer) obj;
			if (obj != null)
				toAppendTo.append(FormUtil.formatSeconds(time));
			return toAppendTo;
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			Integer result = null;
			try {
				result = FormUtil.textToSeconds(source);
			} catch (Exception e) {
			}
			// A parse failure is swallowed and yields null, and moving the index to the end makes
			// the caller treat the whole text as consumed.
			pos.setIndex(source.length());
			return result;
		}

	}
}
