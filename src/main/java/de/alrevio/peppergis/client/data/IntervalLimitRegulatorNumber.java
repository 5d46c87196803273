/*
 * Formats numeric interval limits with a default DecimalFormat and keeps all other behaviour of
 * IntervalLimitRegulator.
 */
package de.alrevio.peppergis.client.data;

import java.text.DecimalFormat;
import java.text.Format;

public class IntervalLimitRegulatorNumber extends IntervalLimitRegulator {
	private static final long serialVersionUID = 1L;

	@Override
	public Format getFormat() {
		return new DecimalFormat();
	}

}
