/*
 * Describes the bucket size as a Calendar field and an amount, plus a fixed origin that buckets
 * are counted from.
 */
package de.alrevio.peppergis.client.manager.model;

import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;

public class TimeDimension {
    private final static Date ORIGIN;

    static {
        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, so month argument 1 means February.
        cal.set(2000, 1, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        ORIGIN = cal.getTime();
    }

    private int unit;
    private int amount;

    public TimeDimension(int unit, int amount) {
        this.unit = unit;
        this.amount = amount;
    }

    public Date getOrigin() {
        Date result = ORIGIN;
        // For day units the origin moves to the start of its week, and for month units to the
        // start of its month. Any other unit uses the fixed origin as is.
        if (unit == Calendar.DATE) {
            result = TimeUtil.getWeekTupel(result).getElement1();
        } else if (unit == Calendar.MONTH) {
            result = TimeUtil.getMonthTupel(result).getElement1();
        }
        return result;
    }

    public int getUnit() {
        return unit;
    }

    public int getAmount() {
        return amount;
    }
}
