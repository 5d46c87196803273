/*
 * Interval rules for Integer field values, shown and parsed through the FormUtil seconds helpers.
 * Resetting a limit writes a fixed bound, 0 for lower and 60 * 24 for upper, rather than copying
 * the other field. getTupel multiplies both values by 60 before packing them.
 */
package de.alrevio.peppergis.datamanager.util;

import de.alrevio.peppergis.util.FormUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import javax.swing.JFormattedTextField;

import org.ralsarix.util.datatypes.Tupel;

public class IntervalLimitRegulatorTime extends IntervalLimitRegulator {
    private static final long serialVersionUID = -7542564656000105308L;

    @Override
    public void adjustLimits(JFormattedTextField lower, JFormattedTextField upper) {
        if (lower.getValue() != null) {
            // Only whether a field holds a value matters: that value is replaced, lower by 0 and
            // upper by 60 * 24 = 1440.
            lower.setValue(0);
        }
        if (upper.getValue() != null) {
            upper.setValue(60 * 24);
        }
    }

    @Override
    public void adjustLowerLimit(JFormattedTextField lower, JFormattedTextField upper) {
        // Unlike the base class, upper is only tested for null and its value is never copied.
        if (upper.getValue() != null) {
            lower.setValue(0);
        }
    }

    @Override
    public void adjustUpperLimit(JFormattedTextField lower, JFormattedTextField upper) {
        if (lower.getValue() != null) {
            upper.setValue(60 * 24);
        }
    }

    @Override
    public Format getFormat() {
        return new TimeFormat();
    }

    @Override
    public <C extends Comparable<C>> Tupel<C, C> getTupel(C element1, C element2) {
        // Scales each element by 60; for example, 90 becomes 5400. Null or non-Integer elements
        // throw on unboxing or on the cast.
        return (Tupel<C, C>) (Tupel) new Tupel<Integer, Integer>(((Integer) element1) * 60, ((Integer) element2) * 60);
    }

    private static class TimeFormat extends Format {
        @Override
        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            Integer time = (Integer) obj;
            if (obj != null) {
                toAppendTo.append(FormUtil.formatSeconds(time));
            }
            return toAppendTo;
        }

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            // Any failure in textToSeconds yields null rather than an exception.
            Integer result = null;
            try {
                result = FormUtil.textToSeconds(source);
            }
            catch (Exception e) {
                // ignore it
            }
            // Moving the index to the end marks the text as consumed. Format.parseObject(String)
            // then accepts any non-empty text and returns null when it cannot be parsed, but empty
            // text still throws ParseException.
            pos.setIndex(source.length());
            return result;
        }
    }

}
