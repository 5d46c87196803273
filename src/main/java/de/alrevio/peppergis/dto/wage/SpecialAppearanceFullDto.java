package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full variant with data fields. The proxy variant implements the same SpecialAppearanceDto, so a
 * reference of that type can hold either one.
 */
public class SpecialAppearanceFullDto extends AbstractSpecificDto implements SpecialAppearanceDto
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 6415180832642132651L;
	private Integer deviation;
	/**
	 * Typed by the interface, so a SpecialWageHolidayProxyDto carrying only identity can stand
	 * here instead of a full object.
	 */
	private SpecialWageHolidayDto specialWageHoliday;
	private AppearanceCalendarDto appearanceCalendar;

	/**
	 * @param id
	 */
	public SpecialAppearanceFullDto(Long id, Long version)
	{
		super(id, version);
	}

	/**
	 * @param replaceId
	 */
	public SpecialAppearanceFullDto(Long replaceId)
	{
		super(replaceId);
	}

	/**
	 * @return the deviation
	 */
	public Integer getDeviation()
	{
		return deviation;
	}

	/**
	 * @param deviation the deviation to set
	 */
	public void setDeviation(Integer deviation)
	{
		this.deviation = deviation;
	}

	/**
	 * @return the specialWageHoliday
	 */
	public SpecialWageHolidayDto getSpecialWageHoliday()
	{
		return specialWageHoliday;
	}

	/**
	 * @param specialWageHoliday the specialWageHoliday to set
	 */
	public void setSpecialWageHoliday(SpecialWageHolidayDto specialWageHoliday)
	{
		this.specialWageHoliday = specialWageHoliday;
	}

	/**
	 * @return the appearanceCalendar
	 */
	public AppearanceCalendarDto getAppearanceCalendar()
	{
		return appearanceCalendar;
	}

	/**
	 * @param appearanceCalendar the appearanceCalendar to set
	 */
	public void setAppearanceCalendar(AppearanceCalendarDto appearanceCalendar)
	{
		this.appearanceCalendar = appearanceCalendar;
	}
}
