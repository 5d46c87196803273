/*
 * Holds one appearance calendar on the client and exchanges its data through CommonCaller. The
 * data are a start and end Date, a week-day String, one nullable Integer per named public holiday,
 * a WageHolidaySetModel reference and a set of SpecialAppearanceModel children. While isProxy() is
 * true, every getter and specials method first asks commonCaller to fetch the full model. Public
 * setters route through private variants that ignore unchanged values; for a real change they mark
 * the model dirty, record it in ChangeSet and fire a value-changed event. Specials load lazily,
 * per calendar or in bulk through attachSpecials, and setProxy(true) drops them again. The DTO
 * methods copy state in from a full DTO and out to full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.AppearanceCalendarFullDto;
import de.alrevio.peppergis.dto.wage.AppearanceCalendarProxyDto;
import de.alrevio.peppergis.dto.wage.SpecialAppearanceDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model of an appearance calendar: weekdays, which public holidays count, and special
 * appearances.
 */
public class AppearanceCalendarModelImpl extends AbstractModel<AppearanceCalendarFullDto, AppearanceCalendarProxyDto> implements AppearanceCalendarModel {

	/**
	 * Names each property once. fireValueChanged receives the enum constant, while
	 * ChangeSet.startChange, fetchChildren and fetchChildrenByParents receive its propertyName
	 * String, so changing a String changes the key every one of those calls receives.
	 */
	public enum AppearanceCalendarModelEnum {
		NAME("name"), START_TIME("startTime"), END_TIME("endTime"), WEEK_DAYS("weekDays"), NEW_YEAR("newYear"), THREE_HOLY_KINGS("threeHolyKings"), GOOD_FRIDAY("goodFriday"), EASTER_MONDAY("easterMonday"), LABOR_DAY("laborDay"), ASCENSION_DAY("ascensionDay"), WHIT_MONDAY("whitMonday"), CORPUS_CHRISTI("corpusChristi"), ASSUMPTION_DAY("assumptionDay"), GERMAN_UNITY_DAY("germanUnityDay"), REFORMATION_DAY("reformationDay"), ALL_SAINTS_DAY("allSaintsDay"), PENANCE_DAY("penanceDay"), FIRST_CHRISTMAS_DAY("firstChristmasDay"), SECOND_CHRISTMAS_DAY("secondChristmasDay"), PEACE_PARTY_DAY("peacePartyDay"), WAGE_HOLIDAY_SET("wageHolidaySet"), SPECIALS("specials");

		private String propertyName;

		private AppearanceCalendarModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * The getters read these fields only after their proxy check, and updateByDto writes them
	 * directly, bypassing the setters.
	 */
	private String name;
	private Date startTime;
	private Date endTime;
	private String weekDays;
	/**
	 * One nullable Integer per holiday. This class only compares, stores and copies these values,
	 * so null and any number pass through unchanged.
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
	 * Unlike the other properties, this one is compared by reference in its setter, and createDto
	 * sends it out as a proxy DTO.
	 */
	private WageHolidaySetModel wageHolidaySet;
	/**
	 * null means the specials have not been loaded, while an empty set means they were loaded and
	 * there are none. LinkedHashSet keeps the order in which fetchChildren or a DTO filled it and
	 * drops duplicates by equals.
	 */
	private Set<SpecialAppearanceModel> specials = null;

	/**
	 * A locally created calendar: an empty change with no property name is opened and closed in
	 * ChangeSet at once. While getId() is null, the specials methods start from an empty set
	 * without a fetch, and createDto identifies the calendar by its temporary UUID.
	 */
	public AppearanceCalendarModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for a calendar known by id. commonCaller is what every getter and specials method calls
	 * to fetch data while the instance is a proxy.
	 */
	public AppearanceCalendarModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Like every getter here, this fills a proxy through commonCaller.fetchModel before returning
	 * the field, so a single read can trigger a fetch; on a loaded model it just returns the
	 * field.
	 */
	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * The old value is read through the getter, so a proxy is fetched before the comparison.
	 * EqualsBuilder counts two nulls as equal and null against a value as different. Example:
	 * setName("A") on "A" returns with no dirty flag, change or event, while setName("B") on null
	 * marks the model dirty, records the NAME change and fires (NAME, "B", null). With setDirty
	 * false, only the assignment and the event happen.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The assignment is the only step between startChange and finishChange, so ChangeSet
			// sees exactly one property change per call. The event fires after finishChange, when
			// the new value is already stored.
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.NAME, name, oldName);
	}

	@Override
	public Date getStartTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return startTime;
	}

	@Override
	public void setStartTime(Date startTime) {
		setStartTime(startTime, true);
	}

	/**
	 * Same sequence as setName. Dates compare through Date.equals, so a different Date object
	 * holding the same instant counts as unchanged and fires nothing.
	 */
	private void setStartTime(Date startTime, boolean setDirty) {
		Date oldStartTime = getStartTime();
		if (new EqualsBuilder().append(oldStartTime, startTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.START_TIME.getPropertyName());
		}
		this.startTime = startTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.START_TIME, startTime, oldStartTime);
	}

	@Override
	public Date getEndTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return endTime;
	}

	@Override
	public void setEndTime(Date endTime) {
		setEndTime(endTime, true);
	}

	private void setEndTime(Date endTime, boolean setDirty) {
		Date oldEndTime = getEndTime();
		if (new EqualsBuilder().append(oldEndTime, endTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.END_TIME.getPropertyName());
		}
		this.endTime = endTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.END_TIME, endTime, oldEndTime);
	}

	@Override
	public String getWeekDays() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return weekDays;
	}

	@Override
	public void setWeekDays(String weekDays) {
		setWeekDays(weekDays, true);
	}

	/**
	 * Week days are compared as Strings by content, and no normalisation happens here. A value
	 * that differs in any character, including case or order, counts as a change.
	 */
	private void setWeekDays(String weekDays, boolean setDirty) {
		String oldWeekDays = getWeekDays();
		if (new EqualsBuilder().append(oldWeekDays, weekDays).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.WEEK_DAYS.getPropertyName());
		}
		this.weekDays = weekDays;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.WEEK_DAYS, weekDays, oldWeekDays);
	}

	@Override
	public Integer getNewYear() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return newYear;
	}

	@Override
	public void setNewYear(Integer newYear) {
		setNewYear(newYear, true);
	}

	/**
	 * Every holiday setter follows setName's sequence. Integers compare by value, so
	 * setNewYear(Integer.valueOf(1000)) does nothing when the field already holds another Integer
	 * object equal to 1000.
	 */
	private void setNewYear(Integer newYear, boolean setDirty) {
		Integer oldNewYear = getNewYear();
		if (new EqualsBuilder().append(oldNewYear, newYear).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.NEW_YEAR.getPropertyName());
		}
		this.newYear = newYear;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.NEW_YEAR, newYear, oldNewYear);
	}

	@Override
	public Integer getThreeHolyKings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return threeHolyKings;
	}

	@Override
	public void setThreeHolyKings(Integer threeHolyKings) {
		setThreeHolyKings(threeHolyKings, true);
	}

	private void setThreeHolyKings(Integer threeHolyKings, boolean setDirty) {
		Integer oldThreeHolyKings = getThreeHolyKings();
		if (new EqualsBuilder().append(oldThreeHolyKings, threeHolyKings).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.THREE_HOLY_KINGS.getPropertyName());
		}
		this.threeHolyKings = threeHolyKings;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.THREE_HOLY_KINGS, threeHolyKings, oldThreeHolyKings);
	}

	@Override
	public Integer getGoodFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return goodFriday;
	}

	@Override
	public void setGoodFriday(Integer goodFriday) {
		setGoodFriday(goodFriday, true);
	}

	private void setGoodFriday(Integer goodFriday, boolean setDirty) {
		Integer oldGoodFriday = getGoodFriday();
		if (new EqualsBuilder().append(oldGoodFriday, goodFriday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.GOOD_FRIDAY.getPropertyName());
		}
		this.goodFriday = goodFriday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.GOOD_FRIDAY, goodFriday, oldGoodFriday);
	}

	@Override
	public Integer getEasterMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return easterMonday;
	}

	@Override
	public void setEasterMonday(Integer easterMonday) {
		setEasterMonday(easterMonday, true);
	}

	private void setEasterMonday(Integer easterMonday, boolean setDirty) {
		Integer oldEasterMonday = getEasterMonday();
		if (new EqualsBuilder().append(oldEasterMonday, easterMonday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.EASTER_MONDAY.getPropertyName());
		}
		this.easterMonday = easterMonday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.EASTER_MONDAY, easterMonday, oldEasterMonday);
	}

	@Override
	public Integer getLaborDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return laborDay;
	}

	@Override
	public void setLaborDay(Integer laborDay) {
		setLaborDay(laborDay, true);
	}

	private void setLaborDay(Integer laborDay, boolean setDirty) {
		Integer oldLaborDay = getLaborDay();
		if (new EqualsBuilder().append(oldLaborDay, laborDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.LABOR_DAY.getPropertyName());
		}
		this.laborDay = laborDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.LABOR_DAY, laborDay, oldLaborDay);
	}

	@Override
	public Integer getAscensionDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return ascensionDay;
	}

	@Override
	public void setAscensionDay(Integer ascensionDay) {
		setAscensionDay(ascensionDay, true);
	}

	private void setAscensionDay(Integer ascensionDay, boolean setDirty) {
		Integer oldAscensionDay = getAscensionDay();
		if (new EqualsBuilder().append(oldAscensionDay, ascensionDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.ASCENSION_DAY.getPropertyName());
		}
		this.ascensionDay = ascensionDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.ASCENSION_DAY, ascensionDay, oldAscensionDay);
	}

	@Override
	public Integer getWhitMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return whitMonday;
	}

	@Override
	public void setWhitMonday(Integer whitMonday) {
		setWhitMonday(whitMonday, true);
	}

	private void setWhitMonday(Integer whitMonday, boolean setDirty) {
		Integer oldWhitMonday = getWhitMonday();
		if (new EqualsBuilder().append(oldWhitMonday, whitMonday).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.WHIT_MONDAY.getPropertyName());
		}
		this.whitMonday = whitMonday;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.WHIT_MONDAY, whitMonday, oldWhitMonday);
	}

	@Override
	public Integer getCorpusChristi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return corpusChristi;
	}

	@Override
	public void setCorpusChristi(Integer corpusChristi) {
		setCorpusChristi(corpusChristi, true);
	}

	private void setCorpusChristi(Integer corpusChristi, boolean setDirty) {
		Integer oldCorpusChristi = getCorpusChristi();
		if (new EqualsBuilder().append(oldCorpusChristi, corpusChristi).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.CORPUS_CHRISTI.getPropertyName());
		}
		this.corpusChristi = corpusChristi;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.CORPUS_CHRISTI, corpusChristi, oldCorpusChristi);
	}

	@Override
	public Integer getAssumptionDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return assumptionDay;
	}

	@Override
	public void setAssumptionDay(Integer assumptionDay) {
		setAssumptionDay(assumptionDay, true);
	}

	private void setAssumptionDay(Integer assumptionDay, boolean setDirty) {
		Integer oldAssumptionDay = getAssumptionDay();
		if (new EqualsBuilder().append(oldAssumptionDay, assumptionDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.ASSUMPTION_DAY.getPropertyName());
		}
		this.assumptionDay = assumptionDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.ASSUMPTION_DAY, assumptionDay, oldAssumptionDay);
	}

	@Override
	public Integer getGermanUnityDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return germanUnityDay;
	}

	@Override
	public void setGermanUnityDay(Integer germanUnityDay) {
		setGermanUnityDay(germanUnityDay, true);
	}

	private void setGermanUnityDay(Integer germanUnityDay, boolean setDirty) {
		Integer oldGermanUnityDay = getGermanUnityDay();
		if (new EqualsBuilder().append(oldGermanUnityDay, germanUnityDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.GERMAN_UNITY_DAY.getPropertyName());
		}
		this.germanUnityDay = germanUnityDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.GERMAN_UNITY_DAY, germanUnityDay, oldGermanUnityDay);
	}

	@Override
	public Integer getReformationDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return reformationDay;
	}

	@Override
	public void setReformationDay(Integer reformationDay) {
		setReformationDay(reformationDay, true);
	}

	private void setReformationDay(Integer reformationDay, boolean setDirty) {
		Integer oldReformationDay = getReformationDay();
		if (new EqualsBuilder().append(oldReformationDay, reformationDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.REFORMATION_DAY.getPropertyName());
		}
		this.reformationDay = reformationDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.REFORMATION_DAY, reformationDay, oldReformationDay);
	}

	@Override
	public Integer getAllSaintsDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return allSaintsDay;
	}

	@Override
	public void setAllSaintsDay(Integer allSaintsDay) {
		setAllSaintsDay(allSaintsDay, true);
	}

	private void setAllSaintsDay(Integer allSaintsDay, boolean setDirty) {
		Integer oldAllSaintsDay = getAllSaintsDay();
		if (new EqualsBuilder().append(oldAllSaintsDay, allSaintsDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.ALL_SAINTS_DAY.getPropertyName());
		}
		this.allSaintsDay = allSaintsDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.ALL_SAINTS_DAY, allSaintsDay, oldAllSaintsDay);
	}

	@Override
	public Integer getPenanceDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return penanceDay;
	}

	@Override
	public void setPenanceDay(Integer penanceDay) {
		setPenanceDay(penanceDay, true);
	}

	private void setPenanceDay(Integer penanceDay, boolean setDirty) {
		Integer oldPenanceDay = getPenanceDay();
		if (new EqualsBuilder().append(oldPenanceDay, penanceDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.PENANCE_DAY.getPropertyName());
		}
		this.penanceDay = penanceDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.PENANCE_DAY, penanceDay, oldPenanceDay);
	}

	@Override
	public Integer getFirstChristmasDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstChristmasDay;
	}

	@Override
	public void setFirstChristmasDay(Integer firstChristmasDay) {
		setFirstChristmasDay(firstChristmasDay, true);
	}

	private void setFirstChristmasDay(Integer firstChristmasDay, boolean setDirty) {
		Integer oldFirstChristmasDay = getFirstChristmasDay();
		if (new EqualsBuilder().append(oldFirstChristmasDay, firstChristmasDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.FIRST_CHRISTMAS_DAY.getPropertyName());
		}
		this.firstChristmasDay = firstChristmasDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.FIRST_CHRISTMAS_DAY, firstChristmasDay, oldFirstChristmasDay);
	}

	@Override
	public Integer getSecondChristmasDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return secondChristmasDay;
	}

	@Override
	public void setSecondChristmasDay(Integer secondChristmasDay) {
		setSecondChristmasDay(secondChristmasDay, true);
	}

	private void setSecondChristmasDay(Integer secondChristmasDay, boolean setDirty) {
		Integer oldSecondChristmasDay = getSecondChristmasDay();
		if (new EqualsBuilder().append(oldSecondChristmasDay, secondChristmasDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.SECOND_CHRISTMAS_DAY.getPropertyName());
		}
		this.secondChristmasDay = secondChristmasDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.SECOND_CHRISTMAS_DAY, secondChristmasDay, oldSecondChristmasDay);
	}

	@Override
	public Integer getPeacePartyDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return peacePartyDay;
	}

	@Override
	public void setPeacePartyDay(Integer peacePartyDay) {
		setPeacePartyDay(peacePartyDay, true);
	}

	/**
	 * Each holiday's event is keyed by its own enum constant, so listeners tell holidays apart by
	 * that constant rather than by the value passed.
	 */
	private void setPeacePartyDay(Integer peacePartyDay, boolean setDirty) {
		Integer oldPeacePartyDay = getPeacePartyDay();
		if (new EqualsBuilder().append(oldPeacePartyDay, peacePartyDay).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.PEACE_PARTY_DAY.getPropertyName());
		}
		this.peacePartyDay = peacePartyDay;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.PEACE_PARTY_DAY, peacePartyDay, oldPeacePartyDay);
	}

	@Override
	public WageHolidaySetModel getWageHolidaySet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wageHolidaySet;
	}

	@Override
	public void setWageHolidaySet(WageHolidaySetModel wageHolidaySet) {
		setWageHolidaySet(wageHolidaySet, true);
	}

	/**
	 * Unlike the other setters, the old and new sets are compared by reference. Passing another
	 * WageHolidaySetModel object equal to the current one still marks the model dirty, records the
	 * change and fires the event, while passing the very same object does nothing.
	 */
	private void setWageHolidaySet(WageHolidaySetModel wageHolidaySet, boolean setDirty) {
		WageHolidaySetModel oldWageHolidaySet = getWageHolidaySet();
		if (oldWageHolidaySet == wageHolidaySet) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AppearanceCalendarModelEnum.WAGE_HOLIDAY_SET.getPropertyName());
		}
		this.wageHolidaySet = wageHolidaySet;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AppearanceCalendarModelEnum.WAGE_HOLIDAY_SET, wageHolidaySet, oldWageHolidaySet);
	}

	/**
	 * Loads the specials on first use. After the proxy fetch, a null set is replaced by an empty
	 * LinkedHashSet, which is filled from commonCaller.fetchChildren only when the calendar has an
	 * id. Later calls reuse that set until setProxy(true), or updateMasterRelationsByDto with no
	 * specials, resets it to null. The same loading block opens every specials method below except
	 * isSpecialsInitialized.
	 */
	@Override
	public int countSpecials() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specials == null) {
			specials = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SpecialAppearanceModel> specialsCollection = commonCaller.fetchChildren(this, AppearanceCalendarModelEnum.SPECIALS.getPropertyName());
				specials.addAll(specialsCollection);
			}
		}
		return specials.size();
	}

	@Override
	public Iterator<SpecialAppearanceModel> iterateSpecials() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specials == null) {
			specials = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SpecialAppearanceModel> specialsCollection = commonCaller.fetchChildren(this, AppearanceCalendarModelEnum.SPECIALS.getPropertyName());
				specials.addAll(specialsCollection);
			}
		}
		// The set is loaded before the iterator is built, so an empty iterator means the load
		// found no specials.
		return new ImmutableIterator<SpecialAppearanceModel>(specials);
	}

	@Override
	public Iterable<SpecialAppearanceModel> iterableSpecials() {
		// iterateSpecials runs here, at call time, so any fetch happens when this Iterable is
		// created rather than when a loop later runs over it.
		return new IteratorIterable<SpecialAppearanceModel>(iterateSpecials());
	}

	/**
	 * A special already in the set, by equals, is ignored. Otherwise it is added, the event
	 * (SPECIALS, special, null) fires, and the special's back-reference is pointed at this
	 * calendar. Because the set already holds the special at that point, any call back into
	 * addSpecial from setAppearanceCalendar stops at the contains check. null can be added and
	 * fires the event but gets no back-reference. No dirty flag or ChangeSet entry is made here.
	 */
	@Override
	public void addSpecial(SpecialAppearanceModel special) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specials == null) {
			specials = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SpecialAppearanceModel> specialsCollection = commonCaller.fetchChildren(this, AppearanceCalendarModelEnum.SPECIALS.getPropertyName());
				specials.addAll(specialsCollection);
			}
		}
		if (specials.contains(special)) {
			return;
		}
		specials.add(special);
		fireValueChanged(AppearanceCalendarModelEnum.SPECIALS, special, null);
		if (special != null) {
			special.setAppearanceCalendar(this);
		}
	}

	/**
	 * Mirrors addSpecial: a special not in the set is ignored. Otherwise it is removed, the event
	 * fires with the same (SPECIALS, special, null) arguments addSpecial uses, so a listener
	 * cannot tell add from remove by them, and then the back-reference is cleared.
	 */
	@Override
	public void removeSpecial(SpecialAppearanceModel special) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specials == null) {
			specials = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SpecialAppearanceModel> specialsCollection = commonCaller.fetchChildren(this, AppearanceCalendarModelEnum.SPECIALS.getPropertyName());
				specials.addAll(specialsCollection);
			}
		}
		if (!specials.contains(special)) {
			return;
		}
		specials.remove(special);
		fireValueChanged(AppearanceCalendarModelEnum.SPECIALS, special, null);
		if (special != null) {
			special.setAppearanceCalendar(null);
		}
	}

	/**
	 * Loads first, so clearing an unloaded calendar that has an id still fetches its children and
	 * can clear their back-references. The members are copied to a list before clear() because the
	 * back-reference loop runs afterwards. One event with two nulls stands for the whole clear,
	 * and it fires even when the set was already empty.
	 */
	@Override
	public void clearSpecials() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specials == null) {
			specials = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SpecialAppearanceModel> specialsCollection = commonCaller.fetchChildren(this, AppearanceCalendarModelEnum.SPECIALS.getPropertyName());
				specials.addAll(specialsCollection);
			}
		}
		ArrayList<SpecialAppearanceModel> oldSpecials = new ArrayList<>(specials);
		specials.clear();
		fireValueChanged(AppearanceCalendarModelEnum.SPECIALS, null, null);
		for (SpecialAppearanceModel old : oldSpecials) {
			if (old != null) {
				old.setAppearanceCalendar(null);
			}
		}
	}

	/**
	 * Even this emptiness check loads the specials and may call fetchChildren;
	 * isSpecialsInitialized is the only query that does not load.
	 */
	@Override
	public boolean isSpecialsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specials == null) {
			specials = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SpecialAppearanceModel> specialsCollection = commonCaller.fetchChildren(this, AppearanceCalendarModelEnum.SPECIALS.getPropertyName());
				specials.addAll(specialsCollection);
			}
		}
		return specials.isEmpty();
	}

	@Override
	public boolean containsSpecial(SpecialAppearanceModel special) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specials == null) {
			specials = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<SpecialAppearanceModel> specialsCollection = commonCaller.fetchChildren(this, AppearanceCalendarModelEnum.SPECIALS.getPropertyName());
				specials.addAll(specialsCollection);
			}
		}
		return specials.contains(special);
	}

	/**
	 * Answers without a proxy fetch or a load. It is true once any set exists, even an empty one,
	 * and false before the first specials access and again after setProxy(true).
	 */
	@Override
	public boolean isSpecialsInitialized() {
		return specials != null;
	}

	/**
	 * Loads the specials of many parents with one fetch. Parents that are loaded already or have
	 * no id are left as they are.
	 */
	public static void attachSpecials(Collection<? extends AppearanceCalendarModel> parents) {
		// The HashSet drops a parent passed twice, so each parent is included in the fetch only
		// once.
		Set<AppearanceCalendarModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AppearanceCalendarModel parent : parents) {
			// null parents, parents without an id and other AppearanceCalendarModel
			// implementations are skipped, since only this class's specials field can be filled
			// here.
			if (parent != null && parent.getId() != null && parent instanceof AppearanceCalendarModelImpl) {
				AppearanceCalendarModelImpl parentImpl = (AppearanceCalendarModelImpl) parent;
				// A proxy is filled before its specials field is checked, as in every per-calendar
				// specials method.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (parentImpl.specials == null) {
					filteredParents.add(parentImpl);
					// Parents still to load must share one CommonCaller, because one batched fetch
					// serves them all. If calendars A and B are both unloaded but have different
					// callers, a plain RuntimeException is thrown at B before any fetch, leaving
					// every parent unloaded. A parent that is already loaded is never compared,
					// whatever its caller.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		// commonCaller is non-null here, because it is set when the first parent is added to
		// filteredParents.
		if (!filteredParents.isEmpty()) {
			Collection<SpecialAppearanceModel> children = commonCaller.fetchChildrenByParents(filteredParents, AppearanceCalendarModelEnum.SPECIALS.getPropertyName());
			// Every batched parent gets an empty set, so it counts as loaded even when no child
			// comes back for it. This happens after the fetch, so a failing fetch leaves all of
			// them null.
			filteredParents.forEach(parent -> parent.specials = new LinkedHashSet<>());
			// Each child is placed by its own getAppearanceCalendar link, which must be an
			// AppearanceCalendarModelImpl for the cast. A child whose calendar is null or still
			// unloaded is dropped. A child whose calendar was loaded earlier, though not in this
			// batch, is added to that calendar's set as well.
			children.forEach(child -> {
				AppearanceCalendarModelImpl parent = (AppearanceCalendarModelImpl) child.getAppearanceCalendar();
				if (parent != null && parent.specials != null) {
					parent.specials.add(child);
				}
			});
		}
	}

	/**
	 * Turning into a proxy drops the loaded specials, so the next access loads them again;
	 * setProxy(false) keeps whatever set exists.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			specials = null;
		}
	}

	/**
	 * Writes the fields directly, bypassing the setters, so no dirty flag, ChangeSet entry or
	 * event results. The wage holiday set is resolved to a model through the model cache. When the
	 * DTO carries specials, the set is only created or emptied here, and
	 * updateMasterRelationsByDto adds the members. When it carries none, this method leaves the
	 * set as it was.
	 */
	@Override
	protected void updateByDto(AppearanceCalendarFullDto appearanceCalendarDto) {
		name = appearanceCalendarDto.getName();
		startTime = appearanceCalendarDto.getStartTime();
		endTime = appearanceCalendarDto.getEndTime();
		weekDays = appearanceCalendarDto.getWeekDays();
		newYear = appearanceCalendarDto.getNewYear();
		threeHolyKings = appearanceCalendarDto.getThreeHolyKings();
		goodFriday = appearanceCalendarDto.getGoodFriday();
		easterMonday = appearanceCalendarDto.getEasterMonday();
		laborDay = appearanceCalendarDto.getLaborDay();
		ascensionDay = appearanceCalendarDto.getAscensionDay();
		whitMonday = appearanceCalendarDto.getWhitMonday();
		corpusChristi = appearanceCalendarDto.getCorpusChristi();
		assumptionDay = appearanceCalendarDto.getAssumptionDay();
		germanUnityDay = appearanceCalendarDto.getGermanUnityDay();
		reformationDay = appearanceCalendarDto.getReformationDay();
		allSaintsDay = appearanceCalendarDto.getAllSaintsDay();
		penanceDay = appearanceCalendarDto.getPenanceDay();
		firstChristmasDay = appearanceCalendarDto.getFirstChristmasDay();
		secondChristmasDay = appearanceCalendarDto.getSecondChristmasDay();
		peacePartyDay = appearanceCalendarDto.getPeacePartyDay();
		wageHolidaySet = (WageHolidaySetModel) getModelCache().getModel(appearanceCalendarDto.getWageHolidaySet());
		if (appearanceCalendarDto.getSpecials() != null) {
			if (this.specials == null) {
				this.specials = new LinkedHashSet<>();
			} else {
				this.specials.clear();
			}
		}
	}

	/**
	 * The local array shadows the field, hence this.specials. A DTO with a specials array, even an
	 * empty one, leaves a loaded set holding the cached model for each child DTO in array order,
	 * so no later fetch happens. A DTO without one resets the set to null, so the next access
	 * loads lazily. The children's back-references are not touched here.
	 */
	@Override
	protected void updateMasterRelationsByDto(AppearanceCalendarFullDto appearanceCalendarDto) {
		SpecialAppearanceDto[] specials = appearanceCalendarDto.getSpecials();
		if (specials != null) {
			if (this.specials == null) {
				this.specials = new LinkedHashSet<>();
			} else {
				this.specials.clear();
			}
			for (SpecialAppearanceDto childDto : specials) {
				this.specials.add((SpecialAppearanceModel) getModelCache().getModel(childDto));
			}
		} else {
			this.specials = null;
		}
	}

	/**
	 * Passes the stale check on to related models already in the model cache. These are the
	 * referenced wage holiday set, when its DTO has an id, and each special listed in the DTO.
	 * Related models not found in the cache are skipped, and this method compares none of the
	 * calendar's own fields.
	 */
	@Override
	protected void checkStaleByDto(AppearanceCalendarFullDto appearanceCalendarDto) throws StaleStateException {
		{
			WageHolidaySetDto wageHolidaySetDto = appearanceCalendarDto.getWageHolidaySet();
			if (wageHolidaySetDto != null && wageHolidaySetDto.getId() != null) {
				WageHolidaySetModelImpl model = (WageHolidaySetModelImpl) getModelCache().getModel(WageHolidaySetModel.class, wageHolidaySetDto.getId());
				if (model != null) {
					model.checkStaleState(wageHolidaySetDto);
				}
			}
		}
		if (appearanceCalendarDto.getSpecials() != null) {
			for (SpecialAppearanceDto childDto : appearanceCalendarDto.getSpecials()) {
				SpecialAppearanceModelImpl model = (SpecialAppearanceModelImpl) getModelCache().getModel(SpecialAppearanceModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

	/**
	 * An unsaved calendar (id null) is identified by its temporary UUID, and a saved one by id and
	 * version. Values are read through the getters, so a proxy is fetched first. The wage holiday
	 * set goes out as its proxy DTO, and the cast requires it to be a WageHolidaySetModelImpl.
	 * Specials are not written into the DTO here.
	 */
	@Override
	public AppearanceCalendarFullDto createDto() {
		Long id = getId();
		AppearanceCalendarFullDto appearanceCalendarDto;
		if (id == null) {
			appearanceCalendarDto = new AppearanceCalendarFullDto(getTempUUID());
		} else {
			appearanceCalendarDto = new AppearanceCalendarFullDto(id, getVersion());
		}
		appearanceCalendarDto.setName(getName());
		appearanceCalendarDto.setStartTime(getStartTime());
		appearanceCalendarDto.setEndTime(getEndTime());
		appearanceCalendarDto.setWeekDays(getWeekDays());
		appearanceCalendarDto.setNewYear(getNewYear());
		appearanceCalendarDto.setThreeHolyKings(getThreeHolyKings());
		appearanceCalendarDto.setGoodFriday(getGoodFriday());
		appearanceCalendarDto.setEasterMonday(getEasterMonday());
		appearanceCalendarDto.setLaborDay(getLaborDay());
		appearanceCalendarDto.setAscensionDay(getAscensionDay());
		appearanceCalendarDto.setWhitMonday(getWhitMonday());
		appearanceCalendarDto.setCorpusChristi(getCorpusChristi());
		appearanceCalendarDto.setAssumptionDay(getAssumptionDay());
		appearanceCalendarDto.setGermanUnityDay(getGermanUnityDay());
		appearanceCalendarDto.setReformationDay(getReformationDay());
		appearanceCalendarDto.setAllSaintsDay(getAllSaintsDay());
		appearanceCalendarDto.setPenanceDay(getPenanceDay());
		appearanceCalendarDto.setFirstChristmasDay(getFirstChristmasDay());
		appearanceCalendarDto.setSecondChristmasDay(getSecondChristmasDay());
		appearanceCalendarDto.setPeacePartyDay(getPeacePartyDay());
		WageHolidaySetModelImpl wageHolidaySet = (WageHolidaySetModelImpl) getWageHolidaySet();
		if (wageHolidaySet != null) {
			appearanceCalendarDto.setWageHolidaySet(wageHolidaySet.createProxy());
		}
		return appearanceCalendarDto;
	}

	/**
	 * Carries identity only, either the temporary UUID or the id and version. It calls none of
	 * this class's getters, so building it does not fetch a proxy.
	 */
	@Override
	public AppearanceCalendarProxyDto createProxy() {
		Long id = getId();
		AppearanceCalendarProxyDto appearanceCalendarDto;
		if (id == null) {
			appearanceCalendarDto = new AppearanceCalendarProxyDto(getTempUUID());
		} else {
			appearanceCalendarDto = new AppearanceCalendarProxyDto(id, getVersion());
		}
		return appearanceCalendarDto;
	}

}
