/*
 * Base rules for two formatted text fields that hold the lower and upper limits of an interval.
 * Subclasses supply the display format, and may override how limits are normalised, filled from
 * each other and packed into a Tupel.
 */
package de.alrevio.peppergis.datamanager.util;

import java.io.Serializable;
import java.text.Format;

import javax.swing.JFormattedTextField;

import org.ralsarix.util.datatypes.Tupel;

public abstract class IntervalLimitRegulator implements Serializable {
    private static final long serialVersionUID = 1269532824713802258L;

    /**
     * Does nothing in the base class, so both field values stay as they are.
     */
    public void adjustLimits(JFormattedTextField lower, JFormattedTextField upper) {
    }

    /**
     * Copies only when upper holds a value, so an empty upper field leaves lower unchanged.
     */
    public void adjustLowerLimit(JFormattedTextField lower, JFormattedTextField upper) {
        if (upper.getValue() != null) {
            lower.setValue(upper.getValue());
        }
    }

    public void adjustUpperLimit(JFormattedTextField lower, JFormattedTextField upper) {
        if (lower.getValue() != null) {
            upper.setValue(lower.getValue());
        }
    }

    public abstract Format getFormat();

    public <C extends Comparable<C>> Tupel<C, C> getTupel(C element1, C element2) {
        return new Tupel<C, C>(element1, element2);
    }
}
