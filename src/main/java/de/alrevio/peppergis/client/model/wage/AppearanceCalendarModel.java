/*
 * Declares the data of a calendar model: a name, a start and end time, a weekday string, one
 * Integer value per named holiday, a link to a wage holiday set, and a collection of special
 * appearances. Implementations supply storage. The interface fixes only the accessors and no order
 * of calls between them.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;
import java.util.Iterator;

public interface AppearanceCalendarModel extends Model {

	public String getName();

	public void setName(String name);



	/**
	 * Both times are java.util.Date values. Nothing here ties the end to come after the start.
	 */
	public Date getStartTime();

	public void setStartTime(Date startTime);

	public Date getEndTime();

	public void setEndTime(Date endTime);



	/**
	 * The weekdays are one String. Its format is not defined by this interface.
	 */
	public String getWeekDays();

	public void setWeekDays(String weekDays);



	/**
	 * Sixteen holiday getter and setter pairs follow this one. Each uses a boxed Integer, so a
	 * value can be null, and the meaning of the number is left to implementations.
	 */
	public Integer getNewYear();

	public void setNewYear(Integer newYear);

	public Integer getThreeHolyKings();

	public void setThreeHolyKings(Integer threeHolyKings);

	public Integer getGoodFriday();

	public void setGoodFriday(Integer goodFriday);

	public Integer getEasterMonday();

	public void setEasterMonday(Integer easterMonday);

	public Integer getLaborDay();

	public void setLaborDay(Integer laborDay);

	public Integer getAscensionDay();

	public void setAscensionDay(Integer ascensionDay);

	public Integer getWhitMonday();

	public void setWhitMonday(Integer whitMonday);

	public Integer getCorpusChristi();

	public void setCorpusChristi(Integer corpusChristi);

	public Integer getAssumptionDay();

	public void setAssumptionDay(Integer assumptionDay);

	public Integer getGermanUnityDay();

	public void setGermanUnityDay(Integer germanUnityDay);

	public Integer getReformationDay();

	public void setReformationDay(Integer reformationDay);

	public Integer getAllSaintsDay();

	public void setAllSaintsDay(Integer allSaintsDay);

	public Integer getPenanceDay();

	public void setPenanceDay(Integer penanceDay);

	public Integer getFirstChristmasDay();

	public void setFirstChristmasDay(Integer firstChristmasDay);

	public Integer getSecondChristmasDay();

	public void setSecondChristmasDay(Integer secondChristmasDay);

	public Integer getPeacePartyDay();

	public void setPeacePartyDay(Integer peacePartyDay);



	/**
	 * Links the calendar to one holiday set model.
	 */
	public WageHolidaySetModel getWageHolidaySet();

	public void setWageHolidaySet(WageHolidaySetModel wageHolidaySet);



	/**
	 * The specials collection is reached only through these methods. It offers count, iteration as
	 * an Iterator or Iterable, add, remove, clear, and emptiness and membership tests.
	 */
	public int countSpecials();

	public Iterator<SpecialAppearanceModel> iterateSpecials();

	public Iterable<SpecialAppearanceModel> iterableSpecials();

	public void addSpecial(SpecialAppearanceModel specialAppearance);

	public void removeSpecial(SpecialAppearanceModel specialAppearance);

	public void clearSpecials();

	public boolean isSpecialsEmpty();

	public boolean containsSpecial(SpecialAppearanceModel specialAppearance);

	/**
	 * Reported apart from isSpecialsEmpty. The interface does not say how the two relate.
	 */
	public boolean isSpecialsInitialized();

}
