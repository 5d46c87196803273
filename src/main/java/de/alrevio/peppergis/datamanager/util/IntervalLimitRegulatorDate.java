/*
 * Date version of the interval rules. Whenever a limit is set, lower values pass through
 * TimeUtil.getStartOfDay and upper values through TimeUtil.getEndOfDay. Display and packing both
 * use the FormUtil.DATEFORMAT pattern.
 */
package de.alrevio.peppergis.datamanager.util;

import de.alrevio.peppergis.type.data.DateIntervalTupel;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;

import org.ralsarix.util.datatypes.Tupel;

public class IntervalLimitRegulatorDate extends IntervalLimitRegulator {
    private static final long serialVersionUID = -7542564656000105308L;
    /**
     * Shared by getFormat and getTupel, so displayed and packed dates follow the same pattern.
     */
    private static final String format         = FormUtil.DATEFORMAT;

    @Override
    public void adjustLimits(JFormattedTextField lower, JFormattedTextField upper) {
        // Each field is normalised only when it holds a value, and the casts require that value to
        // be a Date.
        if (lower.getValue() != null) {
            lower.setValue(TimeUtil.getStartOfDay((Date) lower.getValue()));
        }
        if (upper.getValue() != null) {
            upper.setValue(TimeUtil.getEndOfDay((Date) upper.getValue()));
        }
    }

    @Override
    public void adjustLowerLimit(JFormattedTextField lower, JFormattedTextField upper) {
        if (upper.getValue() != null) {
            lower.setValue(TimeUtil.getStartOfDay((Date) upper.getValue()));
        }
    }

    @Override
    public void adjustUpperLimit(JFormattedTextField lower, JFormattedTextField upper) {
        if (lower.getValue() != null) {
            upper.setValue(TimeUtil.getEndOfDay((Date) lower.getValue()));
        }
    }

    @Override
    public Format getFormat() {
        // A new SimpleDateFormat is built on each call because SimpleDateFormat is not thread-safe
        // and must not be shared.
        return new SimpleDateFormat(format);
    }

    @Override
    public <C extends Comparable<C>> Tupel<C, C> getTupel(C element1, C element2) {
        // The unchecked cast through raw Tupel returns a DateIntervalTupel as Tupel<C, C>.
        // Elements that are not Dates throw ClassCastException.
        return (Tupel<C, C>) (Tupel) new DateIntervalTupel((Date) element1, (Date) element2, format);
    }
}
