/*
 * Carries one special wage holiday as a name, day and month, plus links to its holiday set and
 * special appearance. All of these are nullable and set directly through the accessors.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a special wage holiday: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class SpecialWageHolidayFullDto extends AbstractSpecificDto implements SpecialWageHolidayDto {

	private static final long serialVersionUID = -8726337955070293064L;

	private String name;
	/**
	 * day and month are unchecked Integers with no year. A pair such as day 31 with month 2 is
	 * stored as readily as a real calendar date, so validating the pair is left to callers.
	 */
	private Integer day;
	private Integer month;
	private WageHolidaySetDto wageHolidaySet;
	private SpecialAppearanceDto specialAppearance;

	public SpecialWageHolidayFullDto(Long id, Long version) {
		super(id, version);
	}

	public SpecialWageHolidayFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public WageHolidaySetDto getWageHolidaySet() {
		return wageHolidaySet;
	}

	public void setWageHolidaySet(WageHolidaySetDto wageHolidaySet) {
		this.wageHolidaySet = wageHolidaySet;
	}

	public SpecialAppearanceDto getSpecialAppearance() {
		return specialAppearance;
	}

	public void setSpecialAppearance(SpecialAppearanceDto specialAppearance) {
		this.specialAppearance = specialAppearance;
	}
}
