/*
 * Contract for a client model of a special wage holiday, given by name, day and month, which
 * belongs to a wage holiday set and is linked one-to-one with a special appearance.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;

public interface SpecialWageHolidayModel extends Model {
    String getName();
    void setName(String name);
    
    Integer getDay();
    void setDay(Integer day);
    
    Integer getMonth();
    void setMonth(Integer month);
    
    WageHolidaySetModel getWageHolidaySet();
    void setWageHolidaySet(WageHolidaySetModel wageHolidaySet);
    
    SpecialAppearanceModel getSpecialAppearance();
    void setSpecialAppearance(SpecialAppearanceModel specialAppearance);
}
