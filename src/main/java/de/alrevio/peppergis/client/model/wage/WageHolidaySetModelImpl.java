/*
 * Client-side model of one wage holiday set. It holds a name, 16 holiday flags, 7 weekday flags
 * and three lazily loaded child collections: special wage holidays, deliverer holiday settings and
 * area deliverer holiday settings. Every getter first loads the full state through commonCaller
 * while the model is a proxy. Every public setter compares old and new values, marks the model
 * dirty, wraps the write in a ChangeSet change and fires a value-changed event. The child
 * collections stay null until first use, or until a static attach method loads them in bulk for
 * many sets. updateByDto and updateMasterRelationsByDto fill the model from a full DTO, and
 * createDto and createProxy turn it back into DTOs.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererHolidaySettingsModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.tour.DelivererHolidaySettingsModelImpl;
import de.alrevio.peppergis.dto.tour.AreaDelivererHolidaySettingsDto;
import de.alrevio.peppergis.dto.tour.DelivererHolidaySettingsDto;
import de.alrevio.peppergis.dto.wage.SpecialWageHolidayDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetFullDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Binds AbstractModel to the full DTO, which updateByDto, updateMasterRelationsByDto,
 * checkStaleByDto and createDto use, and to the proxy DTO, which createProxy builds from only id
 * and version.
 */
public class WageHolidaySetModelImpl extends
		AbstractModel<WageHolidaySetFullDto, WageHolidaySetProxyDto> implements
		WageHolidaySetModel {

	/**
	 * Filled from the full DTO. Read it through getName, not directly, because on a proxy the
	 * field has not been loaded yet.
	 */
	private String name;

	/**
	 * The holiday flags are Boolean wrappers, so each one has three states. Null is kept apart
	 * from FALSE both in the setters' equality check and when the flags are copied to and from the
	 * DTO.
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
	 * The weekday flags follow the same pattern as the holiday flags: nullable, lazily loaded on a
	 * proxy, and change-tracked through their setters.
	 */
	private Boolean monday;

	private Boolean tuesday;

	private Boolean wednesday;

	private Boolean thursday;

	private Boolean friday;

	private Boolean saturday;

	private Boolean sunday;

	/**
	 * Maps each tracked property to the string key used for ChangeSet.startChange and for the
	 * child fetches. The constants themselves tag fireValueChanged events. The last three
	 * constants name child collections, not scalar fields, and are passed to fetchChildren and
	 * fetchChildrenByParents.
	 */
	public enum WageHolidaySetModelEnum {
		NAME("name"),
		NEW_YEAR("newYear"),
		THREE_HOLY_KINGS("threeHolyKings"),
		GOOD_FRIDAY("goodFriday"),
		EASTER_MONDAY("easterMonday"),
		LABOR_DAY("laborDay"),
		ASCENSION_DAY("ascensionDay"),
		WHIT_MONDAY("whitMonday"),
		CORPUS_CHRISTI("corpusChristi"),
		ASSUMPTION_DAY("assumptionDay"),
		GERMAN_UNITY_DAY("germanUnityDay"),
		REFORMATION_DAY("reformationDay"),
		ALL_SAINTS_DAY("allSaintsDay"),
		PENANCE_DAY("penanceDay"),
		FIRST_CHRISTMAS_DAY("firstChristmasDay"),
		SECOND_CHRISTMAS_DAY("secondChristmasDay"),
		PEACE_PARTY_DAY("peacePartyDay"),
		MONDAY("monday"),
		TUESDAY("tuesday"),
		WEDNESDAY("wednesday"),
		THURSDAY("thursday"),
		FRIDAY("friday"),
		SATURDAY("saturday"),
		SUNDAY("sunday"),
		SPECIAL_WAGE_HOLIDAYS("specialWageHolidays"),
		DELIVERER_HOLIDAY_SETTINGS("delivererHolidaySettings"),
		AREA_DELIVERER_HOLIDAY_SETTINGS("areaDelivererHolidaySettings"),
		;

		/**
		 * The key handed to ChangeSet and commonCaller. Its text matches the Java field name it
		 * stands for.
		 */
		private String propertyName;

		private WageHolidaySetModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Constructor for new entities
	 */
	public WageHolidaySetModelImpl() {
		// Opens and at once closes a ChangeSet change on this instance with a null property name,
		// which records the new model as a whole rather than any one field. With no id, the
		// child-collection methods later start from empty sets and never ask the server.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model that already has a server id. The commonCaller stored by the superclass is
	 * the one the getters and lazy collection loads call later.
	 */
	public WageHolidaySetModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	@Override
	public String getName() {
		// A proxy carries only identity and version, as createProxy shows, so the full model is
		// fetched before the field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		// Passes true so that a change made through the public API is always marked dirty and
		// recorded in ChangeSet.
		setName(name,true);
	}

	/**
	 * With setDirty false, the value is still written and the event still fires, but the dirty
	 * flag and the ChangeSet bracket are skipped.
	 */
	private void setName(String name,boolean setDirty) {
		// Reads the old value through the getter, so a proxy is loaded first. Otherwise the
		// comparison would be made against an unloaded null.
		String oldName = getName();

		// EqualsBuilder treats two nulls as equal and null against a string as unequal. Setting
		// "A" over "A" returns here with no dirty flag, no change and no event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}

		if (setDirty) {
			// The order matters: the dirty flag is set first, then the change opens with the
			// property key, then the field is written, then finishChange closes the change. This
			// keeps the write inside the bracket that ChangeSet sees.
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.NAME.getPropertyName());
		}

		this.name = name;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Fires only after the field is updated, so a listener that reads getName sees the new
		// value. The arguments are the new value first, then the old one.
		fireValueChanged(WageHolidaySetModelEnum.NAME, name, oldName);	}

	@Override
	public Boolean getNewYear() {
		// Same proxy guard as in getName. Each getter repeats it, so any single property read
		// loads the whole model.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return newYear;
	}

	@Override
	public void setNewYear(Boolean newYear) {
		setNewYear(newYear,true);
	}

	private void setNewYear(Boolean newYear,boolean setDirty) {
		// The old flag comes from the getter, so on a proxy this call may reach the server before
		// anything changes.
		Boolean oldNewYear = getNewYear();

		// With the field null and TRUE passed in, EqualsBuilder finds them unequal, so the change
		// goes ahead and listeners get TRUE as new and null as old.
		if (new EqualsBuilder().append(oldNewYear, newYear).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.NEW_YEAR.getPropertyName());
		}

		this.newYear = newYear;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.NEW_YEAR, newYear, oldNewYear);	}

	@Override
	public Boolean getThreeHolyKings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return threeHolyKings;
	}

	@Override
	public void setThreeHolyKings(Boolean threeHolyKings) {
		setThreeHolyKings(threeHolyKings,true);
	}

	/**
	 * Passing null over FALSE counts as a change. The three-state Boolean is kept, and the value
	 * is not collapsed to FALSE.
	 */
	private void setThreeHolyKings(Boolean threeHolyKings,boolean setDirty) {
		Boolean oldThreeHolyKings = getThreeHolyKings();

		// Passing the same Boolean value twice ends here on the second call, so repeated UI writes
		// add no ChangeSet entries and fire no events.
		if (new EqualsBuilder().append(oldThreeHolyKings, threeHolyKings).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.THREE_HOLY_KINGS.getPropertyName());
		}

		this.threeHolyKings = threeHolyKings;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.THREE_HOLY_KINGS, threeHolyKings, oldThreeHolyKings);	}

	@Override
	public Boolean getGoodFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return goodFriday;
	}

	@Override
	public void setGoodFriday(Boolean goodFriday) {
		setGoodFriday(goodFriday,true);
	}

	/**
	 * Same compare-then-bracket sequence as the other setters, keyed by the goodFriday property.
	 */
	private void setGoodFriday(Boolean goodFriday,boolean setDirty) {
		Boolean oldGoodFriday = getGoodFriday();

		if (new EqualsBuilder().append(oldGoodFriday, goodFriday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.GOOD_FRIDAY.getPropertyName());
		}

		// The assignment sits between startChange and finishChange when tracking is on. Moving it
		// outside would record the change around the wrong state.
		this.goodFriday = goodFriday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.GOOD_FRIDAY, goodFriday, oldGoodFriday);	}

	@Override
	public Boolean getEasterMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return easterMonday;
	}

	@Override
	public void setEasterMonday(Boolean easterMonday) {
		setEasterMonday(easterMonday,true);
	}

	/**
	 * Same pattern. Changing TRUE to FALSE marks the model dirty once and fires one event carrying
	 * (FALSE, TRUE).
	 */
	private void setEasterMonday(Boolean easterMonday,boolean setDirty) {
		Boolean oldEasterMonday = getEasterMonday();

		if (new EqualsBuilder().append(oldEasterMonday, easterMonday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.EASTER_MONDAY.getPropertyName());
		}

		this.easterMonday = easterMonday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.EASTER_MONDAY, easterMonday, oldEasterMonday);	}

	@Override
	public Boolean getLaborDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return laborDay;
	}

	@Override
	public void setLaborDay(Boolean laborDay) {
		setLaborDay(laborDay,true);
	}

	/**
	 * The laborDay key from the enum is what ChangeSet records. Renaming the field without
	 * changing the enum string would leave the recorded key pointing at the old name.
	 */
	private void setLaborDay(Boolean laborDay,boolean setDirty) {
		Boolean oldLaborDay = getLaborDay();

		if (new EqualsBuilder().append(oldLaborDay, laborDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.LABOR_DAY.getPropertyName());
		}

		this.laborDay = laborDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.LABOR_DAY, laborDay, oldLaborDay);	}

	@Override
	public Boolean getAscensionDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return ascensionDay;
	}

	@Override
	public void setAscensionDay(Boolean ascensionDay) {
		setAscensionDay(ascensionDay,true);
	}

	/**
	 * Same guarded setter. With tracking off, only the field and the event change.
	 */
	private void setAscensionDay(Boolean ascensionDay,boolean setDirty) {
		Boolean oldAscensionDay = getAscensionDay();

		if (new EqualsBuilder().append(oldAscensionDay, ascensionDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.ASCENSION_DAY.getPropertyName());
		}

		this.ascensionDay = ascensionDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.ASCENSION_DAY, ascensionDay, oldAscensionDay);	}

	@Override
	public Boolean getWhitMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return whitMonday;
	}

	@Override
	public void setWhitMonday(Boolean whitMonday) {
		setWhitMonday(whitMonday,true);
	}

	/**
	 * Old value first, through the getter, then the equality short-cut, then the tracked write.
	 */
	private void setWhitMonday(Boolean whitMonday,boolean setDirty) {
		Boolean oldWhitMonday = getWhitMonday();

		if (new EqualsBuilder().append(oldWhitMonday, whitMonday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.WHIT_MONDAY.getPropertyName());
		}

		this.whitMonday = whitMonday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.WHIT_MONDAY, whitMonday, oldWhitMonday);	}

	@Override
	public Boolean getCorpusChristi() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return corpusChristi;
	}

	@Override
	public void setCorpusChristi(Boolean corpusChristi) {
		setCorpusChristi(corpusChristi,true);
	}

	/**
	 * Identical structure, keyed by the corpusChristi property.
	 */
	private void setCorpusChristi(Boolean corpusChristi,boolean setDirty) {
		Boolean oldCorpusChristi = getCorpusChristi();

		if (new EqualsBuilder().append(oldCorpusChristi, corpusChristi).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.CORPUS_CHRISTI.getPropertyName());
		}

		this.corpusChristi = corpusChristi;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.CORPUS_CHRISTI, corpusChristi, oldCorpusChristi);	}

	@Override
	public Boolean getAssumptionDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return assumptionDay;
	}

	@Override
	public void setAssumptionDay(Boolean assumptionDay) {
		setAssumptionDay(assumptionDay,true);
	}

	/**
	 * Identical structure, keyed by the assumptionDay property. A no-op set leaves the dirty flag
	 * as it was.
	 */
	private void setAssumptionDay(Boolean assumptionDay,boolean setDirty) {
		Boolean oldAssumptionDay = getAssumptionDay();

		if (new EqualsBuilder().append(oldAssumptionDay, assumptionDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.ASSUMPTION_DAY.getPropertyName());
		}

		this.assumptionDay = assumptionDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.ASSUMPTION_DAY, assumptionDay, oldAssumptionDay);	}

	@Override
	public Boolean getGermanUnityDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return germanUnityDay;
	}

	@Override
	public void setGermanUnityDay(Boolean germanUnityDay) {
		setGermanUnityDay(germanUnityDay,true);
	}

	/**
	 * Identical structure, keyed by the germanUnityDay property.
	 */
	private void setGermanUnityDay(Boolean germanUnityDay,boolean setDirty) {
		Boolean oldGermanUnityDay = getGermanUnityDay();

		if (new EqualsBuilder().append(oldGermanUnityDay, germanUnityDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.GERMAN_UNITY_DAY.getPropertyName());
		}

		this.germanUnityDay = germanUnityDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.GERMAN_UNITY_DAY, germanUnityDay, oldGermanUnityDay);	}

	@Override
	public Boolean getReformationDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return reformationDay;
	}

	@Override
	public void setReformationDay(Boolean reformationDay) {
		setReformationDay(reformationDay,true);
	}

	/**
	 * Identical structure, keyed by the reformationDay property.
	 */
	private void setReformationDay(Boolean reformationDay,boolean setDirty) {
		Boolean oldReformationDay = getReformationDay();

		if (new EqualsBuilder().append(oldReformationDay, reformationDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.REFORMATION_DAY.getPropertyName());
		}

		this.reformationDay = reformationDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.REFORMATION_DAY, reformationDay, oldReformationDay);	}

	@Override
	public Boolean getAllSaintsDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return allSaintsDay;
	}

	@Override
	public void setAllSaintsDay(Boolean allSaintsDay) {
		setAllSaintsDay(allSaintsDay,true);
	}

	/**
	 * Identical structure, keyed by the allSaintsDay property.
	 */
	private void setAllSaintsDay(Boolean allSaintsDay,boolean setDirty) {
		Boolean oldAllSaintsDay = getAllSaintsDay();

		if (new EqualsBuilder().append(oldAllSaintsDay, allSaintsDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.ALL_SAINTS_DAY.getPropertyName());
		}

		this.allSaintsDay = allSaintsDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.ALL_SAINTS_DAY, allSaintsDay, oldAllSaintsDay);	}

	@Override
	public Boolean getPenanceDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return penanceDay;
	}

	@Override
	public void setPenanceDay(Boolean penanceDay) {
		setPenanceDay(penanceDay,true);
	}

	/**
	 * Identical structure, keyed by the penanceDay property.
	 */
	private void setPenanceDay(Boolean penanceDay,boolean setDirty) {
		Boolean oldPenanceDay = getPenanceDay();

		if (new EqualsBuilder().append(oldPenanceDay, penanceDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.PENANCE_DAY.getPropertyName());
		}

		this.penanceDay = penanceDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.PENANCE_DAY, penanceDay, oldPenanceDay);	}

	@Override
	public Boolean getFirstChristmasDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return firstChristmasDay;
	}

	@Override
	public void setFirstChristmasDay(Boolean firstChristmasDay) {
		setFirstChristmasDay(firstChristmasDay,true);
	}

	/**
	 * Identical structure, keyed by the firstChristmasDay property.
	 */
	private void setFirstChristmasDay(Boolean firstChristmasDay,boolean setDirty) {
		Boolean oldFirstChristmasDay = getFirstChristmasDay();

		if (new EqualsBuilder().append(oldFirstChristmasDay, firstChristmasDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.FIRST_CHRISTMAS_DAY.getPropertyName());
		}

		this.firstChristmasDay = firstChristmasDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.FIRST_CHRISTMAS_DAY, firstChristmasDay, oldFirstChristmasDay);	}

	@Override
	public Boolean getSecondChristmasDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return secondChristmasDay;
	}

	@Override
	public void setSecondChristmasDay(Boolean secondChristmasDay) {
		setSecondChristmasDay(secondChristmasDay,true);
	}

	/**
	 * Identical structure, keyed by the secondChristmasDay property.
	 */
	private void setSecondChristmasDay(Boolean secondChristmasDay,boolean setDirty) {
		Boolean oldSecondChristmasDay = getSecondChristmasDay();

		if (new EqualsBuilder().append(oldSecondChristmasDay, secondChristmasDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.SECOND_CHRISTMAS_DAY.getPropertyName());
		}

		this.secondChristmasDay = secondChristmasDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.SECOND_CHRISTMAS_DAY, secondChristmasDay, oldSecondChristmasDay);	}

	@Override
	public Boolean getPeacePartyDay() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return peacePartyDay;
	}

	@Override
	public void setPeacePartyDay(Boolean peacePartyDay) {
		setPeacePartyDay(peacePartyDay,true);
	}

	/**
	 * Identical structure, keyed by the peacePartyDay property, the last of the holiday flags.
	 */
	private void setPeacePartyDay(Boolean peacePartyDay,boolean setDirty) {
		Boolean oldPeacePartyDay = getPeacePartyDay();

		if (new EqualsBuilder().append(oldPeacePartyDay, peacePartyDay).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.PEACE_PARTY_DAY.getPropertyName());
		}

		this.peacePartyDay = peacePartyDay;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.PEACE_PARTY_DAY, peacePartyDay, oldPeacePartyDay);	}

	@Override
	public Boolean getMonday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return monday;
	}

	@Override
	public void setMonday(Boolean monday) {
		setMonday(monday,true);
	}

	/**
	 * The weekday setters use the same tracked-write pattern as the holiday ones. The monday key
	 * is what ChangeSet records.
	 */
	private void setMonday(Boolean monday,boolean setDirty) {
		Boolean oldMonday = getMonday();

		if (new EqualsBuilder().append(oldMonday, monday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.MONDAY.getPropertyName());
		}

		this.monday = monday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.MONDAY, monday, oldMonday);	}

	@Override
	public Boolean getTuesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tuesday;
	}

	@Override
	public void setTuesday(Boolean tuesday) {
		setTuesday(tuesday,true);
	}

	/**
	 * Identical structure, keyed by the tuesday property.
	 */
	private void setTuesday(Boolean tuesday,boolean setDirty) {
		Boolean oldTuesday = getTuesday();

		if (new EqualsBuilder().append(oldTuesday, tuesday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.TUESDAY.getPropertyName());
		}

		this.tuesday = tuesday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.TUESDAY, tuesday, oldTuesday);	}

	@Override
	public Boolean getWednesday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return wednesday;
	}

	@Override
	public void setWednesday(Boolean wednesday) {
		setWednesday(wednesday,true);
	}

	/**
	 * Identical structure, keyed by the wednesday property.
	 */
	private void setWednesday(Boolean wednesday,boolean setDirty) {
		Boolean oldWednesday = getWednesday();

		if (new EqualsBuilder().append(oldWednesday, wednesday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.WEDNESDAY.getPropertyName());
		}

		this.wednesday = wednesday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.WEDNESDAY, wednesday, oldWednesday);	}

	@Override
	public Boolean getThursday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return thursday;
	}

	@Override
	public void setThursday(Boolean thursday) {
		setThursday(thursday,true);
	}

	/**
	 * Identical structure, keyed by the thursday property.
	 */
	private void setThursday(Boolean thursday,boolean setDirty) {
		Boolean oldThursday = getThursday();

		if (new EqualsBuilder().append(oldThursday, thursday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.THURSDAY.getPropertyName());
		}

		this.thursday = thursday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.THURSDAY, thursday, oldThursday);	}

	@Override
	public Boolean getFriday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return friday;
	}

	@Override
	public void setFriday(Boolean friday) {
		setFriday(friday,true);
	}

	/**
	 * Identical structure, keyed by the friday property.
	 */
	private void setFriday(Boolean friday,boolean setDirty) {
		Boolean oldFriday = getFriday();

		if (new EqualsBuilder().append(oldFriday, friday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.FRIDAY.getPropertyName());
		}

		this.friday = friday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.FRIDAY, friday, oldFriday);	}

	@Override
	public Boolean getSaturday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return saturday;
	}

	@Override
	public void setSaturday(Boolean saturday) {
		setSaturday(saturday,true);
	}

	/**
	 * Identical structure, keyed by the saturday property.
	 */
	private void setSaturday(Boolean saturday,boolean setDirty) {
		Boolean oldSaturday = getSaturday();

		if (new EqualsBuilder().append(oldSaturday, saturday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.SATURDAY.getPropertyName());
		}

		this.saturday = saturday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.SATURDAY, saturday, oldSaturday);	}

	@Override
	public Boolean getSunday() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sunday;
	}

	@Override
	public void setSunday(Boolean sunday) {
		setSunday(sunday,true);
	}

	/**
	 * Identical structure, keyed by the sunday property, the last scalar setter before the child
	 * collections.
	 */
	private void setSunday(Boolean sunday,boolean setDirty) {
		Boolean oldSunday = getSunday();

		if (new EqualsBuilder().append(oldSunday, sunday).isEquals()) {
			return;
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageHolidaySetModelEnum.SUNDAY.getPropertyName());
		}

		this.sunday = sunday;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(WageHolidaySetModelEnum.SUNDAY, sunday, oldSunday);	}

	/**
	 * Null means not loaded yet, and an empty set means loaded with no children. Each accessor
	 * below turns null into a loaded set first. LinkedHashSet keeps fetch and insertion order and
	 * drops entries equal to one already present.
	 */
	private Set<SpecialWageHolidayModel> specialWageHolidays = null;
	@Override
	public int countSpecialWageHolidays() {
		// Loads the proxy's own state before its children, so getId and the collection field
		// reflect the full model.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specialWageHolidays==null) {
			specialWageHolidays = new LinkedHashSet<>();
			// A model with no id exists only on the client, so it gets an empty set with no server
			// call.
			if (getId()!=null) {
				// fetchChildren returns a raw Collection, and addAll copies it in unchecked. Its
				// elements must really be SpecialWageHolidayModel, or later casts will fail.
				Collection specialWageHolidaysCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS.getPropertyName());
				specialWageHolidays.addAll(specialWageHolidaysCollection);
			}
		}
		return specialWageHolidays.size();
	}
	@Override
	public Iterator <SpecialWageHolidayModel> iterateSpecialWageHolidays() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specialWageHolidays==null) {
			specialWageHolidays = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection specialWageHolidaysCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS.getPropertyName());
				specialWageHolidays.addAll(specialWageHolidaysCollection);
			}
		}
		// Returns a wrapper over the live set rather than the set itself. Changes are meant to go
		// through add, remove and clear so that events and back-references stay in step.
		return new ImmutableIterator<SpecialWageHolidayModel>(specialWageHolidays);
	}
	@Override
	public Iterable <SpecialWageHolidayModel> iterableSpecialWageHolidays() {
		// The lazy load runs when this is called, not when the result is iterated, because
		// iterateSpecialWageHolidays is invoked right here.
		return new IteratorIterable<SpecialWageHolidayModel>(iterateSpecialWageHolidays());
	}
	@Override
	public void addSpecialWageHoliday(SpecialWageHolidayModel specialWageHoliday) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specialWageHolidays==null) {
			specialWageHolidays = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection specialWageHolidaysCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS.getPropertyName());
				specialWageHolidays.addAll(specialWageHolidaysCollection);
			}
		}
		// A duplicate by equals is ignored: no event fires and the child's back-reference is not
		// touched again.
		if (specialWageHolidays.contains(specialWageHoliday)) {
			return;
		}

		specialWageHolidays.add(specialWageHoliday);

		// Listeners get the added child as the new value and null as the old one.
		fireValueChanged(WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS, specialWageHoliday, null);
		if (specialWageHoliday!=null) {
			// The child is pointed back at this set only after it is in the set. A null argument
			// is stored once in the set but gets no back-reference.
			specialWageHoliday.setWageHolidaySet(this);
		}
	}
	@Override
	public void removeSpecialWageHoliday(SpecialWageHolidayModel specialWageHoliday) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specialWageHolidays==null) {
			specialWageHolidays = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection specialWageHolidaysCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS.getPropertyName());
				specialWageHolidays.addAll(specialWageHolidaysCollection);
			}
		}
		// Removing something that is not present is a silent no-op.
		if (!specialWageHolidays.contains(specialWageHoliday)) {
			return;
		}

		specialWageHolidays.remove(specialWageHoliday);

		// Uses the same (child, null) argument shape as add, so a listener must read the set
		// itself to tell an add from a remove.
		fireValueChanged(WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS, specialWageHoliday, null);
		if (specialWageHoliday!=null) {
			// Clears the child's link to this set after it has left the set.
			specialWageHoliday.setWageHolidaySet(null);
		}
	}
	@Override
	public void clearSpecialWageHolidays() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specialWageHolidays==null) {
			specialWageHolidays = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection specialWageHolidaysCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS.getPropertyName());
				specialWageHolidays.addAll(specialWageHolidaysCollection);
			}
		}
		// The snapshot is taken before clearing so that each former child can still be detached
		// after the set is empty.
		ArrayList<SpecialWageHolidayModel> oldSpecialWageHolidays = new ArrayList<>(specialWageHolidays);
		specialWageHolidays.clear();
		// One event with both values null covers the whole clear. It fires before the
		// back-references are reset.
		fireValueChanged(WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS, null, null);
		for (SpecialWageHolidayModel oldSpecialWageHoliday:oldSpecialWageHolidays) {
			if (oldSpecialWageHoliday!=null) {
				oldSpecialWageHoliday.setWageHolidaySet(null);
			}
		}
	}
	@Override
	public boolean isSpecialWageHolidaysEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specialWageHolidays==null) {
			specialWageHolidays = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection specialWageHolidaysCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS.getPropertyName());
				specialWageHolidays.addAll(specialWageHolidaysCollection);
			}
		}
		return specialWageHolidays.isEmpty();
	}
	@Override
	public boolean containsSpecialWageHoliday(SpecialWageHolidayModel specialWageHoliday) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (specialWageHolidays==null) {
			specialWageHolidays = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection specialWageHolidaysCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS.getPropertyName());
				specialWageHolidays.addAll(specialWageHolidaysCollection);
			}
		}
		return specialWageHolidays.contains(specialWageHoliday);
	}

	/**
	 * Reports whether the set is loaded, without fetching, so callers can test it without causing
	 * a server call.
	 */
	@Override
	public boolean isSpecialWageHolidaysInitialized() {
		return specialWageHolidays!=null;
	}

	/**
	 * Defaults forced to false, so sets that are already loaded are kept.
	 */
	public static void attachSpecialWageHolidays(Collection<? extends WageHolidaySetModel> parents) {
		attachSpecialWageHolidays(parents,false);
	}

	/**
	 * Loads special wage holidays for many sets with one server call instead of one fetchChildren
	 * per set.
	 */
	public static void attachSpecialWageHolidays(Collection<? extends WageHolidaySetModel> parents,boolean forced) {
		Set<WageHolidaySetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (WageHolidaySetModel parent:parents) {
			// Skips nulls, unsaved sets without an id, and other WageHolidaySetModel
			// implementations, whose private field this method could not fill.
			if (parent!=null && parent.getId()!=null && parent instanceof WageHolidaySetModelImpl) {
				WageHolidaySetModelImpl parentImpl = (WageHolidaySetModelImpl)parent;
				// Proxy parents are fetched one by one here, so the bulk fetch only covers
				// children.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Unless forced, a parent whose set is already loaded is left out, so its local,
				// possibly unsaved, additions survive.
				if (!forced && parentImpl.specialWageHolidays!=null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// Every selected parent must use the same commonCaller. For example, if A and B
				// share caller X and C uses caller Y, reaching C throws, and nothing is attached
				// because the bulk fetch comes after the loop.
				if (commonCaller==null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller!=parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			// commonCaller cannot be null here: a non-empty filteredParents means at least one
			// parent set it in the loop.
			Collection<SpecialWageHolidayModel> children = commonCaller.fetchChildrenByParents(filteredParents, WageHolidaySetModelEnum.SPECIAL_WAGE_HOLIDAYS.getPropertyName());
			// Every selected parent gets a fresh empty set first. A parent with no children
			// therefore ends up loaded and empty rather than null, and with forced its old
			// contents are dropped.
			filteredParents.forEach(parent -> parent.specialWageHolidays=new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is routed by its own getWageHolidaySet reference, not by membership
				// in filteredParents. The null check only skips parents whose set is still
				// unloaded.
				WageHolidaySetModelImpl parent = (WageHolidaySetModelImpl)child.getWageHolidaySet();
				if (parent!=null && parent.specialWageHolidays!=null) {
					parent.specialWageHolidays.add(child);
				}
			});
		}
	}

	/**
	 * Same lazy-load convention as specialWageHolidays: null until first access or a bulk attach,
	 * and insertion-ordered once loaded.
	 */
	private Set<DelivererHolidaySettingsModel> delivererHolidaySettings = null;
	@Override
	public int countDelivererHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// On first use, the set is filled from the server only for a saved model. For a model with
		// no id it stays empty.
		if (delivererHolidaySettings==null) {
			delivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection delivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				delivererHolidaySettings.addAll(delivererHolidaySettingsCollection);
			}
		}
		return delivererHolidaySettings.size();
	}
	@Override
	public Iterator <DelivererHolidaySettingsModel> iterateDelivererHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererHolidaySettings==null) {
			delivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection delivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				delivererHolidaySettings.addAll(delivererHolidaySettingsCollection);
			}
		}
		// Hands out a wrapper over the live set. Use the add and remove methods so that
		// setHolidaySet on each child is kept in step.
		return new ImmutableIterator<DelivererHolidaySettingsModel>(delivererHolidaySettings);
	}
	@Override
	public Iterable <DelivererHolidaySettingsModel> iterableDelivererHolidaySettings() {
		// Builds the iterator, and so triggers any lazy load, when called.
		return new IteratorIterable<DelivererHolidaySettingsModel>(iterateDelivererHolidaySettings());
	}
	@Override
	public void addDelivererHolidaySetting(DelivererHolidaySettingsModel delivererHolidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererHolidaySettings==null) {
			delivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection delivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				delivererHolidaySettings.addAll(delivererHolidaySettingsCollection);
			}
		}
		// An already present setting returns early without an event or a second setHolidaySet
		// call.
		if (delivererHolidaySettings.contains(delivererHolidaySetting)) {
			return;
		}

		delivererHolidaySettings.add(delivererHolidaySetting);

		fireValueChanged(WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS, delivererHolidaySetting, null);
		if (delivererHolidaySetting!=null) {
			// Points the child at this set via setHolidaySet, which is the child-side link
			// attachDelivererHolidaySettings reads back through getHolidaySet.
			delivererHolidaySetting.setHolidaySet(this);
		}
	}
	@Override
	public void removeDelivererHolidaySetting(DelivererHolidaySettingsModel delivererHolidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererHolidaySettings==null) {
			delivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection delivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				delivererHolidaySettings.addAll(delivererHolidaySettingsCollection);
			}
		}
		// A setting that is not in the set causes no event and no change to its link.
		if (!delivererHolidaySettings.contains(delivererHolidaySetting)) {
			return;
		}

		delivererHolidaySettings.remove(delivererHolidaySetting);

		fireValueChanged(WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS, delivererHolidaySetting, null);
		if (delivererHolidaySetting!=null) {
			// Unlinks the removed child only after the set and the listeners have been updated.
			delivererHolidaySetting.setHolidaySet(null);
		}
	}
	@Override
	public void clearDelivererHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererHolidaySettings==null) {
			delivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection delivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				delivererHolidaySettings.addAll(delivererHolidaySettingsCollection);
			}
		}
		// A copy is needed because the loop below runs after clear. Iterating the live set would
		// see nothing.
		ArrayList<DelivererHolidaySettingsModel> oldDelivererHolidaySettings = new ArrayList<>(delivererHolidaySettings);
		delivererHolidaySettings.clear();
		// The single clear event carries nulls, then each former child is unlinked.
		fireValueChanged(WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS, null, null);
		for (DelivererHolidaySettingsModel oldDelivererHolidaySetting:oldDelivererHolidaySettings) {
			if (oldDelivererHolidaySetting!=null) {
				oldDelivererHolidaySetting.setHolidaySet(null);
			}
		}
	}
	@Override
	public boolean isDelivererHolidaySettingsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererHolidaySettings==null) {
			delivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection delivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				delivererHolidaySettings.addAll(delivererHolidaySettingsCollection);
			}
		}
		return delivererHolidaySettings.isEmpty();
	}
	@Override
	public boolean containsDelivererHolidaySetting(DelivererHolidaySettingsModel delivererHolidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererHolidaySettings==null) {
			delivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection delivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				delivererHolidaySettings.addAll(delivererHolidaySettingsCollection);
			}
		}
		return delivererHolidaySettings.contains(delivererHolidaySetting);
	}

	/**
	 * Checks the field directly, so unlike the other accessors it never causes a fetch.
	 */
	@Override
	public boolean isDelivererHolidaySettingsInitialized() {
		return delivererHolidaySettings!=null;
	}

	public static void attachDelivererHolidaySettings(Collection<? extends WageHolidaySetModel> parents) {
		attachDelivererHolidaySettings(parents,false);
	}

	/**
	 * Bulk loader for deliverer settings. The filtering, the single-caller rule and the
	 * reset-then-distribute steps are the same as for special wage holidays.
	 */
	public static void attachDelivererHolidaySettings(Collection<? extends WageHolidaySetModel> parents,boolean forced) {
		Set<WageHolidaySetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (WageHolidaySetModel parent:parents) {
			if (parent!=null && parent.getId()!=null && parent instanceof WageHolidaySetModelImpl) {
				WageHolidaySetModelImpl parentImpl = (WageHolidaySetModelImpl)parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, parents already loaded are left out, so pending local edits in
				// their sets are kept.
				if (!forced && parentImpl.delivererHolidaySettings!=null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller==null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller!=parentImpl.commonCaller) {
					// Mixed commonCaller instances among the parents abort the whole call with an
					// unmessaged RuntimeException.
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DelivererHolidaySettingsModel> children = commonCaller.fetchChildrenByParents(filteredParents, WageHolidaySetModelEnum.DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
			// Resetting before distributing means a parent whose children all vanished on the
			// server shows an empty set, not its stale contents.
			filteredParents.forEach(parent -> parent.delivererHolidaySettings=new LinkedHashSet<>());
			children.forEach(child -> {
				// Children are matched by their getHolidaySet reference. The cast assumes that
				// reference is a WageHolidaySetModelImpl.
				WageHolidaySetModelImpl parent = (WageHolidaySetModelImpl)child.getHolidaySet();
				if (parent!=null && parent.delivererHolidaySettings!=null) {
					parent.delivererHolidaySettings.add(child);
				}
			});
		}
	}

	/**
	 * Lazy set for area deliverer settings, following the same null-means-unloaded rule as the
	 * other two collections.
	 */
	private Set<AreaDelivererHolidaySettingsModel> areaDelivererHolidaySettings = null;
	@Override
	public int countAreaDelivererHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// The first access loads from the server when an id exists. Later calls reuse the set
		// until setProxy(true) or updateMasterRelationsByDto resets it.
		if (areaDelivererHolidaySettings==null) {
			areaDelivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaDelivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				areaDelivererHolidaySettings.addAll(areaDelivererHolidaySettingsCollection);
			}
		}
		return areaDelivererHolidaySettings.size();
	}
	@Override
	public Iterator <AreaDelivererHolidaySettingsModel> iterateAreaDelivererHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererHolidaySettings==null) {
			areaDelivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaDelivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				areaDelivererHolidaySettings.addAll(areaDelivererHolidaySettingsCollection);
			}
		}
		// Exposes the set through a wrapper. Mutations belong in the add, remove and clear methods
		// below.
		return new ImmutableIterator<AreaDelivererHolidaySettingsModel>(areaDelivererHolidaySettings);
	}
	@Override
	public Iterable <AreaDelivererHolidaySettingsModel> iterableAreaDelivererHolidaySettings() {
		return new IteratorIterable<AreaDelivererHolidaySettingsModel>(iterateAreaDelivererHolidaySettings());
	}
	@Override
	public void addAreaDelivererHolidaySetting(AreaDelivererHolidaySettingsModel areaDelivererHolidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererHolidaySettings==null) {
			areaDelivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaDelivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				areaDelivererHolidaySettings.addAll(areaDelivererHolidaySettingsCollection);
			}
		}
		// Set semantics make adding the same setting twice a no-op with no event.
		if (areaDelivererHolidaySettings.contains(areaDelivererHolidaySetting)) {
			return;
		}

		areaDelivererHolidaySettings.add(areaDelivererHolidaySetting);

		fireValueChanged(WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS, areaDelivererHolidaySetting, null);
		if (areaDelivererHolidaySetting!=null) {
			// Links the child back through setHolidaySet, the same method the deliverer settings
			// use.
			areaDelivererHolidaySetting.setHolidaySet(this);
		}
	}
	@Override
	public void removeAreaDelivererHolidaySetting(AreaDelivererHolidaySettingsModel areaDelivererHolidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererHolidaySettings==null) {
			areaDelivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaDelivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				areaDelivererHolidaySettings.addAll(areaDelivererHolidaySettingsCollection);
			}
		}
		// Returns quietly when the setting is absent, leaving its link unchanged.
		if (!areaDelivererHolidaySettings.contains(areaDelivererHolidaySetting)) {
			return;
		}

		areaDelivererHolidaySettings.remove(areaDelivererHolidaySetting);

		fireValueChanged(WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS, areaDelivererHolidaySetting, null);
		if (areaDelivererHolidaySetting!=null) {
			areaDelivererHolidaySetting.setHolidaySet(null);
		}
	}
	@Override
	public void clearAreaDelivererHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererHolidaySettings==null) {
			areaDelivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaDelivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				areaDelivererHolidaySettings.addAll(areaDelivererHolidaySettingsCollection);
			}
		}
		// Snapshot taken before clear, so the former children can still be unlinked afterwards.
		ArrayList<AreaDelivererHolidaySettingsModel> oldAreaDelivererHolidaySettings = new ArrayList<>(areaDelivererHolidaySettings);
		areaDelivererHolidaySettings.clear();
		// Listeners get one (null, null) event for the whole clear.
		fireValueChanged(WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS, null, null);
		for (AreaDelivererHolidaySettingsModel oldAreaDelivererHolidaySetting:oldAreaDelivererHolidaySettings) {
			if (oldAreaDelivererHolidaySetting!=null) {
				oldAreaDelivererHolidaySetting.setHolidaySet(null);
			}
		}
	}
	@Override
	public boolean isAreaDelivererHolidaySettingsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererHolidaySettings==null) {
			areaDelivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaDelivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				areaDelivererHolidaySettings.addAll(areaDelivererHolidaySettingsCollection);
			}
		}
		return areaDelivererHolidaySettings.isEmpty();
	}
	@Override
	public boolean containsAreaDelivererHolidaySetting(AreaDelivererHolidaySettingsModel areaDelivererHolidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (areaDelivererHolidaySettings==null) {
			areaDelivererHolidaySettings = new LinkedHashSet<>();
			if (getId()!=null) {
				Collection areaDelivererHolidaySettingsCollection = commonCaller.fetchChildren(this, WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
				areaDelivererHolidaySettings.addAll(areaDelivererHolidaySettingsCollection);
			}
		}
		return areaDelivererHolidaySettings.contains(areaDelivererHolidaySetting);
	}

	@Override
	public boolean isAreaDelivererHolidaySettingsInitialized() {
		return areaDelivererHolidaySettings!=null;
	}

	public static void attachAreaDelivererHolidaySettings(Collection<? extends WageHolidaySetModel> parents) {
		attachAreaDelivererHolidaySettings(parents,false);
	}

	/**
	 * Bulk loader for area deliverer settings. Child routing uses getHolidaySet, as for deliverer
	 * settings.
	 */
	public static void attachAreaDelivererHolidaySettings(Collection<? extends WageHolidaySetModel> parents,boolean forced) {
		Set<WageHolidaySetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (WageHolidaySetModel parent:parents) {
			if (parent!=null && parent.getId()!=null && parent instanceof WageHolidaySetModelImpl) {
				WageHolidaySetModelImpl parentImpl = (WageHolidaySetModelImpl)parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Already loaded parents are skipped unless forced.
				if (!forced && parentImpl.areaDelivererHolidaySettings!=null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller==null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller!=parentImpl.commonCaller) {
					// Requires a single shared commonCaller for the batch.
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<AreaDelivererHolidaySettingsModel> children = commonCaller.fetchChildrenByParents(filteredParents, WageHolidaySetModelEnum.AREA_DELIVERER_HOLIDAY_SETTINGS.getPropertyName());
			// Fresh empty sets before distribution, so a parent with no fetched children reads as
			// loaded and empty.
			filteredParents.forEach(parent -> parent.areaDelivererHolidaySettings=new LinkedHashSet<>());
			children.forEach(child -> {
				// Only parents with a non-null set receive the child. Parents outside the batch
				// that are still unloaded are left alone.
				WageHolidaySetModelImpl parent = (WageHolidaySetModelImpl)child.getHolidaySet();
				if (parent!=null && parent.areaDelivererHolidaySettings!=null) {
					parent.areaDelivererHolidaySettings.add(child);
				}
			});
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		// Going back to proxy drops all three loaded collections, so the next access fetches them
		// again. Becoming a full model keeps whatever is loaded.
		super.setProxy(proxy);
		if (proxy) {
			specialWageHolidays = null;
			delivererHolidaySettings = null;
			areaDelivererHolidaySettings = null;
		}
	}

	@Override
	protected void updateByDto(WageHolidaySetFullDto wageHolidaySetDto) {
		// Writes fields directly rather than through the setters, so loading from a DTO never
		// marks the model dirty, opens a ChangeSet change or fires an event.
		name = wageHolidaySetDto.getName();
		newYear = wageHolidaySetDto.getNewYear();
		threeHolyKings = wageHolidaySetDto.getThreeHolyKings();
		goodFriday = wageHolidaySetDto.getGoodFriday();
		easterMonday = wageHolidaySetDto.getEasterMonday();
		laborDay = wageHolidaySetDto.getLaborDay();
		ascensionDay = wageHolidaySetDto.getAscensionDay();
		whitMonday = wageHolidaySetDto.getWhitMonday();
		corpusChristi = wageHolidaySetDto.getCorpusChristi();
		assumptionDay = wageHolidaySetDto.getAssumptionDay();
		germanUnityDay = wageHolidaySetDto.getGermanUnityDay();
		reformationDay = wageHolidaySetDto.getReformationDay();
		allSaintsDay = wageHolidaySetDto.getAllSaintsDay();
		penanceDay = wageHolidaySetDto.getPenanceDay();
		firstChristmasDay = wageHolidaySetDto.getFirstChristmasDay();
		secondChristmasDay = wageHolidaySetDto.getSecondChristmasDay();
		peacePartyDay = wageHolidaySetDto.getPeacePartyDay();
		monday = wageHolidaySetDto.getMonday();
		tuesday = wageHolidaySetDto.getTuesday();
		wednesday = wageHolidaySetDto.getWednesday();
		thursday = wageHolidaySetDto.getThursday();
		friday = wageHolidaySetDto.getFriday();
		saturday = wageHolidaySetDto.getSaturday();
		sunday = wageHolidaySetDto.getSunday();

		// A non-null array only empties or creates the set here. Its entries are resolved into
		// models in updateMasterRelationsByDto. A null array leaves the current set as it is in
		// this step.
		SpecialWageHolidayDto[] specialWageHolidays = wageHolidaySetDto.getSpecialWageHolidays();
		if (specialWageHolidays!=null) {
			if (this.specialWageHolidays==null) {
				this.specialWageHolidays = new LinkedHashSet<>();
			} else {
				this.specialWageHolidays.clear();
			}
		}

		// Same handling for deliverer settings: the set is emptied or created, and the children
		// are not added here.
		DelivererHolidaySettingsDto[] delivererHolidaySettings = wageHolidaySetDto.getDelivererHolidaySettings();
		if (delivererHolidaySettings!=null) {
			if (this.delivererHolidaySettings==null) {
				this.delivererHolidaySettings = new LinkedHashSet<>();
			} else {
				this.delivererHolidaySettings.clear();
			}
		}

		// Same handling for area deliverer settings.
		AreaDelivererHolidaySettingsDto[] areaDelivererHolidaySettings = wageHolidaySetDto.getAreaDelivererHolidaySettings();
		if (areaDelivererHolidaySettings!=null) {
			if (this.areaDelivererHolidaySettings==null) {
				this.areaDelivererHolidaySettings = new LinkedHashSet<>();
			} else {
				this.areaDelivererHolidaySettings.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(WageHolidaySetFullDto wageHolidaySetDto) {
		{
			// Unlike updateByDto, a null array here sets the collection back to null, marking it
			// unloaded so the next access fetches it. For example, a DTO with two special holidays
			// clears the set and adds two cached models in array order.
			SpecialWageHolidayDto[] specialWageHolidays = wageHolidaySetDto.getSpecialWageHolidays();
			if (specialWageHolidays!=null) {
				if (this.specialWageHolidays==null) {
					this.specialWageHolidays = new LinkedHashSet<>();
				} else {
					this.specialWageHolidays.clear();
				}

				for (SpecialWageHolidayDto specialWageHolidayDto : specialWageHolidays) {
					// Each DTO is resolved through the model cache to a SpecialWageHolidayModel,
					// which is then stored in the set. Duplicates by equals collapse into one
					// entry.
					SpecialWageHolidayModel specialWageHolidayModel = (SpecialWageHolidayModel)getModelCache().getModel(specialWageHolidayDto);
					this.specialWageHolidays.add(specialWageHolidayModel);
				}
			} else {
				// No array in the DTO means the collection is unknown, not empty, so it is marked
				// unloaded.
				this.specialWageHolidays = null;
			}
		}
		{
			// Rebuilds the deliverer settings from the DTO array, or marks them unloaded when the
			// array is null.
			DelivererHolidaySettingsDto[] delivererHolidaySettings = wageHolidaySetDto.getDelivererHolidaySettings();
			if (delivererHolidaySettings!=null) {
				if (this.delivererHolidaySettings==null) {
					this.delivererHolidaySettings = new LinkedHashSet<>();
				} else {
					this.delivererHolidaySettings.clear();
				}

				for (DelivererHolidaySettingsDto delivererHolidaySettingDto : delivererHolidaySettings) {
					// Looks up or creates the cached model for each DTO before adding it. Array
					// order becomes the set's order.
					DelivererHolidaySettingsModel delivererHolidaySettingModel = (DelivererHolidaySettingsModel)getModelCache().getModel(delivererHolidaySettingDto);
					this.delivererHolidaySettings.add(delivererHolidaySettingModel);
				}
			} else {
				this.delivererHolidaySettings = null;
			}
		}
		{
			// Same rebuild for area deliverer settings, with null again meaning unloaded.
			AreaDelivererHolidaySettingsDto[] areaDelivererHolidaySettings = wageHolidaySetDto.getAreaDelivererHolidaySettings();
			if (areaDelivererHolidaySettings!=null) {
				if (this.areaDelivererHolidaySettings==null) {
					this.areaDelivererHolidaySettings = new LinkedHashSet<>();
				} else {
					this.areaDelivererHolidaySettings.clear();
				}

				for (AreaDelivererHolidaySettingsDto areaDelivererHolidaySettingDto : areaDelivererHolidaySettings) {
					// Cast to the area model type. The cache must return that type for this DTO.
					AreaDelivererHolidaySettingsModel areaDelivererHolidaySettingModel = (AreaDelivererHolidaySettingsModel)getModelCache().getModel(areaDelivererHolidaySettingDto);
					this.areaDelivererHolidaySettings.add(areaDelivererHolidaySettingModel);
				}
			} else {
				this.areaDelivererHolidaySettings = null;
			}
		}
	}

	@Override
	protected void checkStaleByDto(WageHolidaySetFullDto wageHolidaySetDto) throws StaleStateException {
		{
			// Checks each child the DTO carries against its cached model, and may throw
			// StaleStateException from checkStaleState.
			SpecialWageHolidayDto[] specialWageHolidayDtos = wageHolidaySetDto.getSpecialWageHolidays();
			if (specialWageHolidayDtos!=null) {
				for (SpecialWageHolidayDto specialWageHolidayDto : specialWageHolidayDtos) {
					// The lookup is by class and id. Children not yet in the cache come back null
					// and are skipped, so only models already on the client are checked.
					SpecialWageHolidayModelImpl specialWageHolidayModel = (SpecialWageHolidayModelImpl)getModelCache().getModel(SpecialWageHolidayModel.class, specialWageHolidayDto.getId());
					if (specialWageHolidayModel!=null) {
						specialWageHolidayModel.checkStaleState(specialWageHolidayDto);
					}
				}
			}
		}
		{
			DelivererHolidaySettingsDto[] delivererHolidaySettingDtos = wageHolidaySetDto.getDelivererHolidaySettings();
			if (delivererHolidaySettingDtos!=null) {
				for (DelivererHolidaySettingsDto delivererHolidaySettingDto : delivererHolidaySettingDtos) {
					// Same per-child staleness check for deliverer settings. The cached instance
					// must be the Impl type for the cast.
					DelivererHolidaySettingsModelImpl delivererHolidaySettingModel = (DelivererHolidaySettingsModelImpl)getModelCache().getModel(DelivererHolidaySettingsModel.class, delivererHolidaySettingDto.getId());
					if (delivererHolidaySettingModel!=null) {
						delivererHolidaySettingModel.checkStaleState(delivererHolidaySettingDto);
					}
				}
			}
		}
		{
			AreaDelivererHolidaySettingsDto[] areaDelivererHolidaySettingDtos = wageHolidaySetDto.getAreaDelivererHolidaySettings();
			if (areaDelivererHolidaySettingDtos!=null) {
				for (AreaDelivererHolidaySettingsDto areaDelivererHolidaySettingDto : areaDelivererHolidaySettingDtos) {
					// Same per-child staleness check for area deliverer settings.
					AreaDelivererHolidaySettingsModelImpl areaDelivererHolidaySettingModel = (AreaDelivererHolidaySettingsModelImpl)getModelCache().getModel(AreaDelivererHolidaySettingsModel.class, areaDelivererHolidaySettingDto.getId());
					if (areaDelivererHolidaySettingModel!=null) {
						areaDelivererHolidaySettingModel.checkStaleState(areaDelivererHolidaySettingDto);
					}
				}
			}
		}
	}

	@Override
	public WageHolidaySetFullDto createDto() {
		WageHolidaySetFullDto wageHolidaySetDto;
		Long id = getId();
		// A model not yet saved is identified by its temporary UUID. A saved one uses id and
		// version.
		if (id == null) {
			wageHolidaySetDto = new WageHolidaySetFullDto(getTempUUID());
		} else {
			wageHolidaySetDto = new WageHolidaySetFullDto(id,getVersion());
		}
		// Values are read through the getters, so a proxy is fully fetched before being written
		// out. The three child collections are not copied into this DTO.
		wageHolidaySetDto.setName(getName());
		wageHolidaySetDto.setNewYear(getNewYear());
		wageHolidaySetDto.setThreeHolyKings(getThreeHolyKings());
		wageHolidaySetDto.setGoodFriday(getGoodFriday());
		wageHolidaySetDto.setEasterMonday(getEasterMonday());
		wageHolidaySetDto.setLaborDay(getLaborDay());
		wageHolidaySetDto.setAscensionDay(getAscensionDay());
		wageHolidaySetDto.setWhitMonday(getWhitMonday());
		wageHolidaySetDto.setCorpusChristi(getCorpusChristi());
		wageHolidaySetDto.setAssumptionDay(getAssumptionDay());
		wageHolidaySetDto.setGermanUnityDay(getGermanUnityDay());
		wageHolidaySetDto.setReformationDay(getReformationDay());
		wageHolidaySetDto.setAllSaintsDay(getAllSaintsDay());
		wageHolidaySetDto.setPenanceDay(getPenanceDay());
		wageHolidaySetDto.setFirstChristmasDay(getFirstChristmasDay());
		wageHolidaySetDto.setSecondChristmasDay(getSecondChristmasDay());
		wageHolidaySetDto.setPeacePartyDay(getPeacePartyDay());
		wageHolidaySetDto.setMonday(getMonday());
		wageHolidaySetDto.setTuesday(getTuesday());
		wageHolidaySetDto.setWednesday(getWednesday());
		wageHolidaySetDto.setThursday(getThursday());
		wageHolidaySetDto.setFriday(getFriday());
		wageHolidaySetDto.setSaturday(getSaturday());
		wageHolidaySetDto.setSunday(getSunday());
		return wageHolidaySetDto;
	}

	@Override
	public WageHolidaySetProxyDto createProxy() {
		WageHolidaySetProxyDto wageHolidaySetDto;
		Long id = getId();
		// The proxy DTO carries only identity: the temporary UUID when unsaved, otherwise id and
		// version, with no field values.
		if (id == null) {
			wageHolidaySetDto = new WageHolidaySetProxyDto(getTempUUID());
		} else {
			wageHolidaySetDto = new WageHolidaySetProxyDto(id,getVersion());
		}
		return wageHolidaySetDto;
	}

}
