/*
 * Declares the settings of a wage holiday set: a name, one Boolean flag per named public holiday,
 * one per weekday, and three collections of special wage holidays, deliverer holiday settings and
 * area deliverer holiday settings. Each collection is reached through the same nine operations:
 * count, Iterator, Iterable, add, remove, clear, an emptiness check, a contains check and an
 * initialized check.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.AreaDelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.tour.DelivererHolidaySettingsModel;

import java.util.Iterator;

public interface WageHolidaySetModel extends Model {

    String getName();

    void setName(String name);

    /**
     * The flags are Boolean objects rather than primitives, so each can be null as well as true or
     * false. The holiday flags run from getNewYear to getPeacePartyDay.
     */
    Boolean getNewYear();

    void setNewYear(Boolean newYear);

    Boolean getThreeHolyKings();

    void setThreeHolyKings(Boolean threeHolyKings);

    Boolean getGoodFriday();

    void setGoodFriday(Boolean goodFriday);

    Boolean getEasterMonday();

    void setEasterMonday(Boolean easterMonday);

    Boolean getLaborDay();

    void setLaborDay(Boolean laborDay);

    Boolean getAscensionDay();

    void setAscensionDay(Boolean ascensionDay);

    Boolean getWhitMonday();

    void setWhitMonday(Boolean whitMonday);

    Boolean getCorpusChristi();

    void setCorpusChristi(Boolean corpusChristi);

    Boolean getAssumptionDay();

    void setAssumptionDay(Boolean assumptionDay);

    Boolean getGermanUnityDay();

    void setGermanUnityDay(Boolean germanUnityDay);

    Boolean getReformationDay();

    void setReformationDay(Boolean reformationDay);

    Boolean getAllSaintsDay();

    void setAllSaintsDay(Boolean allSaintsDay);

    Boolean getPenanceDay();

    void setPenanceDay(Boolean penanceDay);

    Boolean getFirstChristmasDay();

    void setFirstChristmasDay(Boolean firstChristmasDay);

    Boolean getSecondChristmasDay();

    void setSecondChristmasDay(Boolean secondChristmasDay);

    Boolean getPeacePartyDay();

    void setPeacePartyDay(Boolean peacePartyDay);

    /**
     * Weekday flags, one nullable Boolean getter and setter pair per day from Monday to Sunday.
     */
    Boolean getMonday();

    void setMonday(Boolean monday);

    Boolean getTuesday();

    void setTuesday(Boolean tuesday);

    Boolean getWednesday();

    void setWednesday(Boolean wednesday);

    Boolean getThursday();

    void setThursday(Boolean thursday);

    Boolean getFriday();

    void setFriday(Boolean friday);

    Boolean getSaturday();

    void setSaturday(Boolean saturday);

    Boolean getSunday();

    void setSunday(Boolean sunday);

    /**
     * Special wage holidays offer both an Iterator and an Iterable view. The initialized query is
     * a separate question from isSpecialWageHolidaysEmpty and from the count.
     */
    int countSpecialWageHolidays();

    Iterator<SpecialWageHolidayModel> iterateSpecialWageHolidays();

    Iterable<SpecialWageHolidayModel> iterableSpecialWageHolidays();

    void addSpecialWageHoliday(SpecialWageHolidayModel specialWageHoliday);

    void removeSpecialWageHoliday(SpecialWageHolidayModel specialWageHoliday);
    void clearSpecialWageHolidays();

    boolean isSpecialWageHolidaysEmpty();

    boolean containsSpecialWageHoliday(SpecialWageHolidayModel	specialWageHoliday);

    boolean isSpecialWageHolidaysInitialized();

    /**
     * Deliverer holiday settings, typed by DelivererHolidaySettingsModel from the tour package,
     * use the same operation set.
     */
    int countDelivererHolidaySettings();

    Iterator<DelivererHolidaySettingsModel> iterateDelivererHolidaySettings();

    Iterable<DelivererHolidaySettingsModel> iterableDelivererHolidaySettings();

    void addDelivererHolidaySetting(DelivererHolidaySettingsModel delivererHolidaySetting);

    void removeDelivererHolidaySetting(DelivererHolidaySettingsModel delivererHolidaySetting);
    void clearDelivererHolidaySettings();

    boolean isDelivererHolidaySettingsEmpty();

    boolean containsDelivererHolidaySetting(DelivererHolidaySettingsModel	delivererHolidaySetting);

    boolean isDelivererHolidaySettingsInitialized();

    /**
     * Area deliverer holiday settings form the third collection, again with the same nine
     * operations.
     */
    int countAreaDelivererHolidaySettings();

    Iterator<AreaDelivererHolidaySettingsModel> iterateAreaDelivererHolidaySettings();

    Iterable<AreaDelivererHolidaySettingsModel> iterableAreaDelivererHolidaySettings();

    void addAreaDelivererHolidaySetting(AreaDelivererHolidaySettingsModel areaDelivererHolidaySetting);

    void removeAreaDelivererHolidaySetting(AreaDelivererHolidaySettingsModel areaDelivererHolidaySetting);
    void clearAreaDelivererHolidaySettings();

    boolean isAreaDelivererHolidaySettingsEmpty();

    boolean containsAreaDelivererHolidaySetting(AreaDelivererHolidaySettingsModel	areaDelivererHolidaySetting);

    boolean isAreaDelivererHolidaySettingsInitialized();

}
