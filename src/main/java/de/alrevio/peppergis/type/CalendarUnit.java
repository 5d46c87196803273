/*
 * Links each unit to a java.util.Calendar field constant, e.g. WEEK to WEEK_OF_YEAR, suitable for
 * Calendar get or add.
 */
package de.alrevio.peppergis.type;

import java.util.Calendar;

public enum CalendarUnit {
    DAY(Calendar.DAY_OF_MONTH),WEEK(Calendar.WEEK_OF_YEAR),MONTH(Calendar.MONTH),YEAR(
            Calendar.YEAR);

    private int CalendarField;

    CalendarUnit(int calendarField) {
        CalendarField = calendarField;
    }

    public int getCalendarField() {
        return CalendarField;
    }
}
