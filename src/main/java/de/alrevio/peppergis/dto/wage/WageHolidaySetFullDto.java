package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHolidaySettingsDto;
import de.alrevio.peppergis.dto.tour.DelivererHolidaySettingsDto;

/**
 * Holds a name, one flag per named holiday, one flag per weekday, and arrays of related holiday
 * settings.
 */
public class WageHolidaySetFullDto extends AbstractSpecificDto implements WageHolidaySetDto
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 7152970664368148903L;
	private String name;
	/**
	 * The flags are Boolean, not boolean, so null means unset and differs from FALSE. Unboxing a
	 * null flag, as in if (getNewYear()), throws NullPointerException.
	 */
	private Boolean newYear;
	private Boolean threeHolyKings;
	private Boolean goodFriday;
	private Boolean easterMonday;
	private Boolean laborDay;
	private Boolean ascensionDay;
	private Boolean whitMonday;
	private Boolean corpusChristi;
	private Boolean assumptionDay;
	private Boolean germanUnityDay;
	private Boolean reformationDay;
	private Boolean allSaintsDay;
	private Boolean penanceDay;
	private Boolean firstChristmasDay;
	private Boolean secondChristmasDay;
	private Boolean peacePartyDay;
	/**
	 * The weekday flags follow the same null rules as the holiday flags.
	 */
	private Boolean monday;
	private Boolean tuesday;
	private Boolean wednesday;
	private Boolean thursday;
	private Boolean friday;
	private Boolean saturday;
	private Boolean sunday;
	/**
	 * The arrays are stored and returned as the same instance, not copied, so changing an element
	 * through a getter's result changes this DTO. Elements may be proxies that carry only
	 * identity.
	 */
	private SpecialWageHolidayDto[] specialWageHolidays;
	private DelivererHolidaySettingsDto[] delivererHolidaySettings;
	private AreaDelivererHolidaySettingsDto[] areaDelivererHolidaySettings;

	/**
	 * @param id
	 */
	public WageHolidaySetFullDto(Long id, Long version)
	{
		// All flags and arrays start null; nothing here defaults them to FALSE or to empty arrays.
		super(id, version);
	}

	/**
	 * @param replaceId
	 */
	public WageHolidaySetFullDto(Long replaceId)
	{
		super(replaceId);
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the newYear
	 */
	public Boolean getNewYear()
	{
		return newYear;
	}

	/**
	 * @param newYear the newYear to set
	 */
	public void setNewYear(Boolean newYear)
	{
		this.newYear = newYear;
	}

	/**
	 * @return the threeHolyKings
	 */
	public Boolean getThreeHolyKings()
	{
		return threeHolyKings;
	}

	/**
	 * @param threeHolyKings the threeHolyKings to set
	 */
	public void setThreeHolyKings(Boolean threeHolyKings)
	{
		this.threeHolyKings = threeHolyKings;
	}

	/**
	 * @return the goodFriday
	 */
	public Boolean getGoodFriday()
	{
		return goodFriday;
	}

	/**
	 * @param goodFriday the goodFriday to set
	 */
	public void setGoodFriday(Boolean goodFriday)
	{
		this.goodFriday = goodFriday;
	}

	/**
	 * @return the easterMonday
	 */
	public Boolean getEasterMonday()
	{
		return easterMonday;
	}

	/**
	 * @param easterMonday the easterMonday to set
	 */
	public void setEasterMonday(Boolean easterMonday)
	{
		this.easterMonday = easterMonday;
	}

	/**
	 * @return the laborDay
	 */
	public Boolean getLaborDay()
	{
		return laborDay;
	}

	/**
	 * @param laborDay the laborDay to set
	 */
	public void setLaborDay(Boolean laborDay)
	{
		this.laborDay = laborDay;
	}

	/**
	 * @return the ascensionDay
	 */
	public Boolean getAscensionDay()
	{
		return ascensionDay;
	}

	/**
	 * @param ascensionDay the ascensionDay to set
	 */
	public void setAscensionDay(Boolean ascensionDay)
	{
		this.ascensionDay = ascensionDay;
	}

	/**
	 * @return the whitMonday
	 */
	public Boolean getWhitMonday()
	{
		return whitMonday;
	}

	/**
	 * @param whitMonday the whitMonday to set
	 */
	public void setWhitMonday(Boolean whitMonday)
	{
		this.whitMonday = whitMonday;
	}

	/**
	 * @return the corpusChristi
	 */
	public Boolean getCorpusChristi()
	{
		return corpusChristi;
	}

	/**
	 * @param corpusChristi the corpusChristi to set
	 */
	public void setCorpusChristi(Boolean corpusChristi)
	{
		this.corpusChristi = corpusChristi;
	}

	/**
	 * @return the assumptionDay
	 */
	public Boolean getAssumptionDay()
	{
		return assumptionDay;
	}

	/**
	 * @param assumptionDay the assumptionDay to set
	 */
	public void setAssumptionDay(Boolean assumptionDay)
	{
		this.assumptionDay = assumptionDay;
	}

	/**
	 * @return the germanUnityDay
	 */
	public Boolean getGermanUnityDay()
	{
		return germanUnityDay;
	}

	/**
	 * @param germanUnityDay the germanUnityDay to set
	 */
	public void setGermanUnityDay(Boolean germanUnityDay)
	{
		this.germanUnityDay = germanUnityDay;
	}

	/**
	 * @return the reformationDay
	 */
	public Boolean getReformationDay()
	{
		return reformationDay;
	}

	/**
	 * @param reformationDay the reformationDay to set
	 */
	public void setReformationDay(Boolean reformationDay)
	{
		this.reformationDay = reformationDay;
	}

	/**
	 * @return the allSaintsDay
	 */
	public Boolean getAllSaintsDay()
	{
		return allSaintsDay;
	}

	/**
	 * @param allSaintsDay the allSaintsDay to set
	 */
	public void setAllSaintsDay(Boolean allSaintsDay)
	{
		this.allSaintsDay = allSaintsDay;
	}

	/**
	 * @return the penanceDay
	 */
	public Boolean getPenanceDay()
	{
		return penanceDay;
	}

	/**
	 * @param penanceDay the penanceDay to set
	 */
	public void setPenanceDay(Boolean penanceDay)
	{
		this.penanceDay = penanceDay;
	}

	/**
	 * @return the firstChristmasDay
	 */
	public Boolean getFirstChristmasDay()
	{
		return firstChristmasDay;
	}

	/**
	 * @param firstChristmasDay the firstChristmasDay to set
	 */
	public void setFirstChristmasDay(Boolean firstChristmasDay)
	{
		this.firstChristmasDay = firstChristmasDay;
	}

	/**
	 * @return the secondChristmasDay
	 */
	public Boolean getSecondChristmasDay()
	{
		return secondChristmasDay;
	}

	/**
	 * @param secondChristmasDay the secondChristmasDay to set
	 */
	public void setSecondChristmasDay(Boolean secondChristmasDay)
	{
		this.secondChristmasDay = secondChristmasDay;
	}

	/**
	 * @return the peacePartyDay
	 */
	public Boolean getPeacePartyDay()
	{
		return peacePartyDay;
	}

	/**
	 * @param peacePartyDay the peacePartyDay to set
	 */
	public void setPeacePartyDay(Boolean peacePartyDay)
	{
		this.peacePartyDay = peacePartyDay;
	}

	/**
	 * @return the monday
	 */
	public Boolean getMonday()
	{
		return monday;
	}

	/**
	 * @param monday the monday to set
	 */
	public void setMonday(Boolean monday)
	{
		this.monday = monday;
	}

	/**
	 * @return the tuesday
	 */
	public Boolean getTuesday()
	{
		return tuesday;
	}

	/**
	 * @param tuesday the tuesday to set
	 */
	public void setTuesday(Boolean tuesday)
	{
		this.tuesday = tuesday;
	}

	/**
	 * @return the wednesday
	 */
	public Boolean getWednesday()
	{
		return wednesday;
	}

	/**
	 * @param wednesday the wednesday to set
	 */
	public void setWednesday(Boolean wednesday)
	{
		this.wednesday = wednesday;
	}

	/**
	 * @return the thursday
	 */
	public Boolean getThursday()
	{
		return thursday;
	}

	/**
	 * @param thursday the thursday to set
	 */
	public void setThursday(Boolean thursday)
	{
		this.thursday = thursday;
	}

	/**
	 * @return the friday
	 */
	public Boolean getFriday()
	{
		return friday;
	}

	/**
	 * @param friday the friday to set
	 */
	public void setFriday(Boolean friday)
	{
		this.friday = friday;
	}

	/**
	 * @return the saturday
	 */
	public Boolean getSaturday()
	{
		return saturday;
	}

	/**
	 * @param saturday the saturday to set
	 */
	public void setSaturday(Boolean saturday)
	{
		this.saturday = saturday;
	}

	/**
	 * @return the sunday
	 */
	public Boolean getSunday()
	{
		return sunday;
	}

	/**
	 * @param sunday the sunday to set
	 */
	public void setSunday(Boolean sunday)
	{
		this.sunday = sunday;
	}

	/**
	 * @return the specialWageHolidays
	 */
	public SpecialWageHolidayDto[] getSpecialWageHolidays()
	{
		return specialWageHolidays;
	}

	/**
	 * @param specialWageHolidays the specialWageHolidays to set
	 */
	public void setSpecialWageHolidays(SpecialWageHolidayDto[] specialWageHolidays)
	{
		this.specialWageHolidays = specialWageHolidays;
	}

	/**
	 * @return the delivererHolidaySettings
	 */
	public DelivererHolidaySettingsDto[] getDelivererHolidaySettings()
	{
		return delivererHolidaySettings;
	}

	/**
	 * @param delivererHolidaySettings the delivererHolidaySettings to set
	 */
	public void setDelivererHolidaySettings(DelivererHolidaySettingsDto[] delivererHolidaySettings)
	{
		this.delivererHolidaySettings = delivererHolidaySettings;
	}

	/**
	 * @return the areaDelivererHolidaySettings
	 */
	public AreaDelivererHolidaySettingsDto[] getAreaDelivererHolidaySettings()
	{
		return areaDelivererHolidaySettings;
	}

	/**
	 * @param areaDelivererHolidaySettings the areaDelivererHolidaySettings to set
	 */
	public void setAreaDelivererHolidaySettings(AreaDelivererHolidaySettingsDto[] areaDelivererHolidaySettings)
	{
		this.areaDelivererHolidaySettings = areaDelivererHolidaySettings;
	}
}
