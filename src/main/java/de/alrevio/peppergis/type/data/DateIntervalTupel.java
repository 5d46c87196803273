/*
 * Pairs two Dates as a start and an end and turns them into a readable interval text. The pattern
 * defaults to day.month.year.
 */
package de.alrevio.peppergis.type.data;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Date tuple whose toString method renders it as an interval.
 * 
 */
public class DateIntervalTupel extends Tupel<Date, Date> {

    private static final long serialVersionUID = 1068678428505016386L;

    private final String format;

    public DateIntervalTupel(Date element1, Date element2) {
        this(element1, element2, "dd.MM.yyyy");
    }

    public DateIntervalTupel(Date element1, Date element2, String format) {
        super(element1, element2);
        this.format = format;
    }

    /**
     * Always uses the default pattern, whatever pattern the source tuple carried.
     */
    public DateIntervalTupel(Tupel<Date, Date> value) {
        this(value.getElement1(), value.getElement2());
    }

    @Override
    public String toString() {
        // A new formatter is built on every call, so instances share no formatter state.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Both ends set gives "start - end", only a start gives "Von start", only an end gives
        // "Bis end", and neither gives an empty string.
        if (getElement1() != null && getElement2() != null) {
            return sdf.format(getElement1()) + " - " + sdf.format(getElement2());
        } else if (getElement1() != null) {
            return "Von " + sdf.format(getElement1());
        } else if (getElement2() != null) {
            return "Bis " + sdf.format(getElement2());
        }
        return "";
    }
}
