/*
 * Numeric interval limits: keeps the base copying rules and formats with a default-locale
 * DecimalFormat.
 */
package de.alrevio.peppergis.datamanager.util;

import java.text.DecimalFormat;
import java.text.Format;

public class IntervalLimitRegulatorNumber extends IntervalLimitRegulator {
    private static final long serialVersionUID = 1L;

    @Override
    public Format getFormat() {
        return new DecimalFormat();
    }

}
