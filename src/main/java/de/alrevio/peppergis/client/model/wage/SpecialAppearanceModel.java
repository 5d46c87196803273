/*
 * Declares the accessors of a special appearance: an integer deviation plus links to a special
 * wage holiday and an appearance calendar.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;

public interface SpecialAppearanceModel extends Model {
    Integer getDeviation();

    void setDeviation(Integer deviation);

    SpecialWageHolidayModel getSpecialWageHoliday();

    void setSpecialWageHoliday(SpecialWageHolidayModel specialWageHoliday);

    AppearanceCalendarModel getAppearanceCalendar();

    void setAppearanceCalendar(AppearanceCalendarModel appearanceCalendar);
}
