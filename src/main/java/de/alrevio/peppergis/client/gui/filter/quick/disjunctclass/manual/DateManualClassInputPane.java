/*
 * Supplies day-stepped date spinners for the manual class inputs over Date values.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.manual;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;

import org.ralsarix.util.datatypes.Tupel;

public class DateManualClassInputPane extends AbstractSpinnerManualClassInputPane<Date> {

    private static final long serialVersionUID = 5430835816434562909L;

    public DateManualClassInputPane(final int classCount, final Date min, final Date max, final List<Tupel<Date, Date>> lastValues) {
        super(classCount, min, max, lastValues);
    }

    @Override
    protected SpinnerModel createSpinnerModel(final Date min, final Date max, final Date last, final Type type) {
        // The start value is the earlier value if present, else the bound for this side, else the
        // current date and time.
        Date value = last;
        if (value == null) {
            switch (type) {
                case MIN:
                    value = (min == null) ? new Date() : min;
                    break;
                case MAX:
                    value = (max == null)? new Date() : max;
                    break;
            }
        }
        // A null min or max leaves that side unbounded, and a start value outside non-null bounds
        // makes SpinnerDateModel throw IllegalArgumentException. DAY_OF_YEAR makes the arrows step
        // by one day.
        return new SpinnerDateModel(value, min, max, Calendar.DAY_OF_YEAR);
    }

}
