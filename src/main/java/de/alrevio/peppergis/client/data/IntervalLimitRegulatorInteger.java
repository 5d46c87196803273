/*
 * Handles whole-number interval limits with a default DecimalFormat; adjusting one limit copies
 * the other limit's value into it unchanged, collapsing the interval to a single number, and an
 * empty source field leaves things untouched.
 */
package de.alrevio.peppergis.client.data;

import java.text.DecimalFormat;
import java.text.Format;

import javax.swing.JFormattedTextField;

public class IntervalLimitRegulatorInteger extends IntervalLimitRegulator {
	private static final long serialVersionUID = 2416236990105116443L;

	@Override
	public Format getFormat() {
		return new DecimalFormat();
	}

	@Override
	public void adjustLowerLimit(JFormattedTextField lower, JFormattedTextField upper) {
		if (upper.getValue() != null)
			lower.setValue(upper.getValue());

	}

	@Override
	public void adjustUpperLimit(JFormattedTextField lower, JFormattedTextField upper) {
		if (lower.getValue() != null)
			upper.setValue(lower.getValue());
	}

}
