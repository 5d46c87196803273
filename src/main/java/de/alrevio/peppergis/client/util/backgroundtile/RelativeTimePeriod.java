/*
 * Describes a day or week offset from a reference date through a period type and a signed gap, and
 * turns it into a concrete inclusive date range in getDateTupels. It round-trips through JSON:
 * toJson writes the type and gap pairs into an object the caller has already opened, and the
 * JSONObject constructor reads them back. toString gives a German display label, and equality
 * covers both fields.
 */
package de.alrevio.peppergis.client.util.backgroundtile;

import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.datatypes.Tupel;

public class RelativeTimePeriod {

    public static enum PeriodType {
        DAY, WEEK;
    }

    private PeriodType periodType;
    private int gap;

    public RelativeTimePeriod(PeriodType periodType, int gap) {
        this.periodType = periodType;
        this.gap = gap;
    }

    /**
     * A missing type key falls back to DAY and a missing gap falls back to 0. A type name that
     * matches no constant makes valueOf throw IllegalArgumentException.
     */
    public RelativeTimePeriod(JSONObject json) {
        periodType = PeriodType.DAY;
        if (json.has("type")) {
            periodType = PeriodType.valueOf(json.getString("type"));
        }
        gap = 0;
        if (json.has("gap")) {
            gap = json.getInt("gap");
        }
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getGap() {
        return gap;
    }

    public void setPeriodType(PeriodType periodType) {
        this.periodType = periodType;
    }

    public PeriodType getPeriodType() {
        return periodType;
    }

    /**
     * Writes only key/value pairs, so the caller must call object() before this method and
     * endObject() after it. A null periodType makes name() throw.
     */
    public void toJson(JSONWriter writer) {
        writer.key("type");
        writer.value(periodType.name());
        writer.key("gap");
        writer.value(gap);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RelativeTimePeriod) {
            RelativeTimePeriod other = (RelativeTimePeriod) obj;
            return new EqualsBuilder().append(getPeriodType(), other.getPeriodType()).append(getGap(), other.getGap()).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getPeriodType()).append(getGap()).toHashCode();
    }

    @Override
    public String toString() {
        // A zero gap gets a fixed "current" label. Any other gap shows the signed offset: WEEK
        // with gap -2 gives "Wöchentlich (-2)", and DAY with gap 3 gives "Täglich (+3)".
        if (gap == 0) {
            switch (periodType) {
                case WEEK:
                    return "Aktuelle Woche";
                case DAY:
                    return "Aktueller Tag";
            }
            return "";
        }
        StringBuilder sb = new StringBuilder();
        switch (periodType) {
            case WEEK:
                sb.append("Wöchentlich");
                break;
            case DAY:
                sb.append("Täglich");
                break;

        }
        sb.append(" (");
        if (gap > 0) {
            sb.append("+");
        }
        sb.append(gap).append(")");
        return sb.toString();
    }

    /**
     * Works on a fresh calendar set to the given date, so the argument is left unchanged. The
     * result holds the lower date first and the upper date second, and both pass through
     * TimeUtil.normalize.
     */
    public Tupel<Date, Date> getDateTupels(Date date) {

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        Date lower = null;
        Date upper = null;
        switch (periodType) {
            case WEEK:
                gc.add(Calendar.WEEK_OF_YEAR, gap);
                // step back to the Monday of that week
                int wd = gc.get(Calendar.DAY_OF_WEEK);
                // A Sunday steps back six days, so weeks always run Monday to Sunday whatever
                // first weekday the calendar locale uses.
                while (wd != Calendar.MONDAY) {
                    gc.add(Calendar.DAY_OF_YEAR, -1);
                    wd = gc.get(Calendar.DAY_OF_WEEK);
                }
                // The upper end is six days after the Monday, so the range covers a full
                // Monday-to-Sunday week.
                lower = (TimeUtil.normalize(gc.getTime()));
                upper = (TimeUtil.normalize(TimeUtil.add(lower, Calendar.DAY_OF_YEAR, 6)));
                break;
            case DAY:
                // A DAY range has the same date at both ends. For example, gap -1 gives the
                // previous day as both lower and upper.
                gc.add(Calendar.DAY_OF_YEAR, gap);
                lower = (TimeUtil.normalize(gc.getTime()));
                upper = (lower);
                break;

        }

        return new Tupel<Date, Date>(lower, upper);
    }
}
