/*
 * Carries the full data of an appearance calendar: a name, a start and end Date, a weekDays
 * string, one boxed Integer for each named holiday, a holiday set and an array of special
 * appearances. It extends AbstractSpecificDto and implements AppearanceCalendarDto, which
 * AppearanceCalendarProxyDto also implements, so code typed against that interface can receive
 * either form. Identity comes only from the superclass constructors. Every content field starts
 * null and is filled through its setter, and each getter returns the stored reference unchanged.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

public class AppearanceCalendarFullDto extends AbstractSpecificDto implements AppearanceCalendarDto {

	/**
	 * Fixed serialization id; changing it makes streams written with the current value fail to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 6840916215792897290L;

	private String name;

	private Date startTime;

	private Date endTime;

	/**
	 * Kept as one String; this class neither parses nor validates its format.
	 */
	private String weekDays;

	/**
	 * The holiday values are boxed Integers, so null (not set) stays distinct from 0 through every
	 * getter and setter below.
	 */
	private Integer newYear;

	private Integer threeHolyKings;

	private Integer goodFriday;

	private Integer easterMonday;

	private Integer laborDay;

	private Integer ascensionDay;

	private Integer whitMonday;

	private Integer corpusChristi;

	private Integer assumptionDay;

	private Integer germanUnityDay;

	private Integer reformationDay;

	private Integer allSaintsDay;

	private Integer penanceDay;

	private Integer firstChristmasDay;

	private Integer secondChristmasDay;

	private Integer peacePartyDay;

	/**
	 * Held as the interface type, so it may be either a full or a proxy holiday set.
	 */
	private WageHolidaySetDto wageHolidaySet;

	/**
	 * The array reference is stored and returned as is, so changes made later to the caller's
	 * array show up through getSpecials; null is allowed.
	 */
	private SpecialAppearanceDto[] specials;

	/**
	 * Passes identity and version to AbstractSpecificDto; no other field is set here.
	 */
	public AppearanceCalendarFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Builds the DTO from a single replaceId, handled entirely by the superclass.
	 */
	public AppearanceCalendarFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored mutable Date itself, so a caller that changes it also changes this DTO.
	 */
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getWeekDays() {
		return weekDays;
	}

	public void setWeekDays(String weekDays) {
		this.weekDays = weekDays;
	}

	public Integer getNewYear() {
		return newYear;
	}

	public void setNewYear(Integer newYear) {
		this.newYear = newYear;
	}

	public Integer getThreeHolyKings() {
		return threeHolyKings;
	}

	public void setThreeHolyKings(Integer threeHolyKings) {
		this.threeHolyKings = threeHolyKings;
	}

	public Integer getGoodFriday() {
		return goodFriday;
	}

	public void setGoodFriday(Integer goodFriday) {
		this.goodFriday = goodFriday;
	}

	public Integer getEasterMonday() {
		return easterMonday;
	}

	public void setEasterMonday(Integer easterMonday) {
		this.easterMonday = easterMonday;
	}

	public Integer getLaborDay() {
		return laborDay;
	}

	public void setLaborDay(Integer laborDay) {
		this.laborDay = laborDay;
	}

	public Integer getAscensionDay() {
		return ascensionDay;
	}

	public void setAscensionDay(Integer ascensionDay) {
		this.ascensionDay = ascensionDay;
	}

	public Integer getWhitMonday() {
		return whitMonday;
	}

	public void setWhitMonday(Integer whitMonday) {
		this.whitMonday = whitMonday;
	}

	public Integer getCorpusChristi() {
		return corpusChristi;
	}

	public void setCorpusChristi(Integer corpusChristi) {
		this.corpusChristi = corpusChristi;
	}

	public Integer getAssumptionDay() {
		return assumptionDay;
	}

	public void setAssumptionDay(Integer assumptionDay) {
		this.assumptionDay = assumptionDay;
	}

	public Integer getGermanUnityDay() {
		return germanUnityDay;
	}

	public void setGermanUnityDay(Integer germanUnityDay) {
		this.germanUnityDay = germanUnityDay;
	}

	public Integer getReformationDay() {
		return reformationDay;
	}

	public void setReformationDay(Integer reformationDay) {
		this.reformationDay = reformationDay;
	}

	public Integer getAllSaintsDay() {
		return allSaintsDay;
	}

	public void setAllSaintsDay(Integer allSaintsDay) {
		this.allSaintsDay = allSaintsDay;
	}

	public Integer getPenanceDay() {
		return penanceDay;
	}

	public void setPenanceDay(Integer penanceDay) {
		this.penanceDay = penanceDay;
	}

	public Integer getFirstChristmasDay() {
		return firstChristmasDay;
	}

	public void setFirstChristmasDay(Integer firstChristmasDay) {
		this.firstChristmasDay = firstChristmasDay;
	}

	public Integer getSecondChristmasDay() {
		return secondChristmasDay;
	}

	public void setSecondChristmasDay(Integer secondChristmasDay) {
		this.secondChristmasDay = secondChristmasDay;
	}

	public Integer getPeacePartyDay() {
		return peacePartyDay;
	}

	public void setPeacePartyDay(Integer peacePartyDay) {
		this.peacePartyDay = peacePartyDay;
	}

	public WageHolidaySetDto getWageHolidaySet() {
		return wageHolidaySet;
	}

	public void setWageHolidaySet(WageHolidaySetDto wageHolidaySet) {
		this.wageHolidaySet = wageHolidaySet;
	}

	public SpecialAppearanceDto[] getSpecials() {
		return specials;
	}

	public void setSpecials(SpecialAppearanceDto[] specials) {
		this.specials = specials;
	}

}
