/*
 * Wraps an appearance-calendar model so GUI code can edit it, and works out an appearance value
 * for a given date. Week days are kept in the model as one flattened string, and every access
 * converts that string to or from a set of WeekDay. isFree decides whether a date is a holiday
 * enabled in the attached holiday set. getAppearance combines that check with the week-day filter,
 * and for free days getHolidayAppearance returns the per-holiday value or a matching special
 * deviation. Replacing the holiday set deletes and clears every special appearance.
 */
package de.alrevio.peppergis.wage.gui.appearanceCalendar;

import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModelImpl;
import de.alrevio.peppergis.client.model.wage.SpecialAppearanceModel;
import de.alrevio.peppergis.client.model.wage.SpecialAppearanceModelImpl;
import de.alrevio.peppergis.client.model.wage.SpecialWageHolidayModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.time.HolidayUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.StringUtil;

public class AppearanceCalendarObject {

	/**
	 * Never null after construction, so the delegating methods dereference it without checks.
	 */
	private AppearanceCalendarModel model;

	public AppearanceCalendarObject(AppearanceCalendarModel model) {
		// A null argument is replaced by a fresh empty model rather than rejected.
		this.model = (null == model)?(new AppearanceCalendarModelImpl()):(model);
	}

	public AppearanceCalendarModel getModel() {
		return model;
	}

	public String getName() {
		return model.getName();
	}

	public void setName(String name) {
		model.setName(name);
	}

	public Date getStartTime() {
		return model.getStartTime();
	}

	public void setStartTime(Date date) {
		model.setStartTime(date);
	}

	public Date getEndTime() {
		return model.getEndTime();
	}

	public void setEndTime(Date date) {
		model.setEndTime(date);
	}

	public Collection<WeekDay> getWeekDays() {
		Collection<WeekDay> wds = new HashSet<>();
		if (null != model) {
			// Each flattened part must be the exact name of a WeekDay constant, otherwise valueOf
			// throws IllegalArgumentException.
			for (String s : StringUtil.unflatArrayString(model.getWeekDays())) {
				wds.add(WeekDay.valueOf(s));
			}
		}
		return wds;
	}

	public void setWeekDays(Collection<WeekDay> weekDays) {
		// A null collection stores an empty list, so afterwards getAppearance returns null for
		// every date.
		Set<String> ss = (null == weekDays)
				?(Collections.emptySet())
				:(weekDays.stream().map(wd->wd.name()).collect(Collectors.toSet()));
		model.setWeekDays(StringUtil.flatArrayString(ss.toArray(new String[ss.size()])));
	}

	public void addWeekDay(WeekDay weekDay) {
		Collection<WeekDay> wds = getWeekDays();
		// getWeekDays returns a new set, so the change reaches the model only through setWeekDays.
		// A null day, or one already present, leaves the model untouched.
		if (null != weekDay && !wds.contains(weekDay)) {
			wds.add(weekDay);
			setWeekDays(wds);
		}
	}

	public void removeWeekDay(WeekDay weekDay) {
		Collection<WeekDay> wds = getWeekDays();
		// The whole set is written back even when the day was not present.
		wds.remove(weekDay);
		setWeekDays(wds);
	}

	public WageHolidaySetModel getWageHolidaySet() {
		return model.getWageHolidaySet();
	}

	public void setWageHolidaySet(WageHolidaySetModel wageHolidaySet) {
		model.setWageHolidaySet(wageHolidaySet);
		// Each special is deleted one by one during iteration, and the list is cleared only after
		// the loop has finished.
		for (SpecialAppearanceModel sam : model.iterableSpecials()) {
			sam.delete();
		}
		model.clearSpecials();
	}

	@Override
	public AppearanceCalendarObject clone() {
		// The name and the start and end times are not copied, so the clone keeps whatever a new
		// AppearanceCalendarModelImpl holds. The holiday set and each special's holiday are shared
		// by reference. The per-holiday values and the deviations are copied.
		AppearanceCalendarModel clone = new AppearanceCalendarModelImpl();
		clone.setWeekDays(model.getWeekDays());
		clone.setWageHolidaySet(getWageHolidaySet());
		clone.setNewYear(model.getNewYear());
		clone.setThreeHolyKings(model.getThreeHolyKings());
		clone.setGoodFriday(model.getGoodFriday());
		clone.setEasterMonday(model.getEasterMonday());
		clone.setLaborDay(model.getLaborDay());
		clone.setAscensionDay(model.getAscensionDay());
		clone.setWhitMonday(model.getWhitMonday());
		clone.setCorpusChristi(model.getCorpusChristi());
		clone.setAssumptionDay(model.getAssumptionDay());
		clone.setGermanUnityDay(model.getGermanUnityDay());
		clone.setReformationDay(model.getReformationDay());
		clone.setAllSaintsDay(model.getAllSaintsDay());
		clone.setPenanceDay(model.getPenanceDay());
		clone.setFirstChristmasDay(model.getFirstChristmasDay());
		clone.setSecondChristmasDay(model.getSecondChristmasDay());
		clone.setPeacePartyDay(model.getPeacePartyDay());
		for (SpecialAppearanceModel sam : model.iterableSpecials()) {
			SpecialAppearanceModel nSam = new SpecialAppearanceModelImpl();
			nSam.setDeviation(sam.getDeviation());
			nSam.setSpecialWageHoliday(sam.getSpecialWageHoliday());
			// The back reference points at the clone, so the new specials never belong to the
			// original calendar.
			nSam.setAppearanceCalendar(clone);
			clone.addSpecial(nSam);
		}
		return new AppearanceCalendarObject(clone);
	}

	public void delete() {
		model.delete();
	}

	public boolean isFree(Date date) {
		WageHolidaySetModel whsm = model.getWageHolidaySet();
		// Without a holiday set no date counts as free.
		if (null == whsm) {
			return false;
		}

		// A holiday counts only if the date matches and its flag is Boolean.TRUE, so a null flag
		// means disabled. Every check is evaluated and the results are ORed.
		boolean b = HolidayUtil.isAllSaintsDay(date) && BooleanUtils.isTrue(whsm.getAllSaintsDay());
			b |= HolidayUtil.isAscensionDay(date) && BooleanUtils.isTrue(whsm.getAscensionDay());
			b |= HolidayUtil.isAssumptionDay(date) && BooleanUtils.isTrue(whsm.getAssumptionDay());
			b |= HolidayUtil.isCorpusChristi(date) && BooleanUtils.isTrue(whsm.getCorpusChristi());
			b |= HolidayUtil.isEasterMonday(date) && BooleanUtils.isTrue(whsm.getEasterMonday());
			b |= HolidayUtil.isFirstChristmasDay(date) && BooleanUtils.isTrue(whsm.getFirstChristmasDay());
			b |= HolidayUtil.isGermanUnityDay(date) && BooleanUtils.isTrue(whsm.getGermanUnityDay());
			b |= HolidayUtil.isGoodFriday(date) && BooleanUtils.isTrue(whsm.getGoodFriday());
			b |= HolidayUtil.isLaborDay(date) && BooleanUtils.isTrue(whsm.getLaborDay());
			b |= HolidayUtil.isNewYear(date) && BooleanUtils.isTrue(whsm.getNewYear());
			b |= HolidayUtil.isPeacePartyDay(date) && BooleanUtils.isTrue(whsm.getPeacePartyDay());
			b |= HolidayUtil.isPenanceDay(date) && BooleanUtils.isTrue(whsm.getPenanceDay());
			b |= HolidayUtil.isReformationDay(date) && BooleanUtils.isTrue(whsm.getReformationDay());
			b |= HolidayUtil.isSecondChristmasDay(date) && BooleanUtils.isTrue(whsm.getSecondChristmasDay());
			b |= HolidayUtil.isThreeHolyKings(date) && BooleanUtils.isTrue(whsm.getThreeHolyKings());
			b |= HolidayUtil.isWhitMonday(date) && BooleanUtils.isTrue(whsm.getWhitMonday());

		// Special holidays are consulted only when no named holiday matched.
		if (!b) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			for (SpecialWageHolidayModel swhm : whsm.iterableSpecialWageHolidays()) {
				// A special needs a name and at least one of month or day, and a missing field
				// acts as a wildcard. For example, month null with day 15 makes the 15th of every
				// month free. The month is compared with Calendar.MONTH, which is zero-based, so a
				// stored 0 matches January.
				if (null != swhm && null != swhm.getName() && (null != swhm.getMonth() || null != swhm.getDay())) {
					boolean b1 = false;
					if (null==swhm.getMonth() || (null!=swhm.getMonth() && swhm.getMonth() == c.get(Calendar.MONTH))) {
						b1 = true;
					}
					boolean b2 = false;
					if (null==swhm.getDay() || null!=swhm.getDay() && swhm.getDay() == c.get(Calendar.DAY_OF_MONTH)) {
						b2 = true;
					}
					b |= b1 && b2;
				}
			}
		}
		return b;
	}

	public Integer getAppearance(Date date) {
		Integer i = null;
		// Dates whose week day is not in the set yield null, whether or not they are holidays.
		WeekDay wd = WeekDay.valueOf(TimeUtil.getDayOfWeek(date));
		if (getWeekDays().contains(wd)) {
			// A working day that is not free yields 0. A free one yields the holiday value, which
			// itself may be null.
			if (!isFree(date)) {
				i = 0;
			} else if (null != model.getWageHolidaySet()) {
				i = getHolidayAppearance(date);
			}
		}
		return i;
	}

	/**
	 * The holiday set is dereferenced whenever a named holiday matches the date, so callers must
	 * have a set attached, as getAppearance ensures.
	 */
	public Integer getHolidayAppearance(Date date) {
		Integer i = null;
		WageHolidaySetModel whsm = model.getWageHolidaySet();
		// The branches are tried in this fixed order. If two enabled holidays fall on the same
		// date, the earlier branch supplies the value.
		if (HolidayUtil.isAllSaintsDay(date) && BooleanUtils.isTrue(whsm.getAllSaintsDay())) {
			i = model.getAllSaintsDay();
		} else if (HolidayUtil.isAscensionDay(date) && BooleanUtils.isTrue(whsm.getAscensionDay())) {
			i = model.getAscensionDay();
		} else if (HolidayUtil.isAssumptionDay(date) && BooleanUtils.isTrue(whsm.getAssumptionDay())) {
			i = model.getAssumptionDay();
		} else if (HolidayUtil.isCorpusChristi(date) && BooleanUtils.isTrue(whsm.getCorpusChristi())) {
			i = model.getCorpusChristi();
		} else if (HolidayUtil.isEasterMonday(date) && BooleanUtils.isTrue(whsm.getEasterMonday())) {
			i = model.getEasterMonday();
		} else if (HolidayUtil.isFirstChristmasDay(date) && BooleanUtils.isTrue(whsm.getFirstChristmasDay())) {
			i = model.getFirstChristmasDay();
		} else if (HolidayUtil.isGermanUnityDay(date) && BooleanUtils.isTrue(whsm.getGermanUnityDay())) {
			i = model.getGermanUnityDay();
		} else if (HolidayUtil.isGoodFriday(date) && BooleanUtils.isTrue(whsm.getGoodFriday())) {
			i = model.getGoodFriday();
		} else if (HolidayUtil.isLaborDay(date) && BooleanUtils.isTrue(whsm.getLaborDay())) {
			i = model.getLaborDay();
		} else if (HolidayUtil.isNewYear(date) && BooleanUtils.isTrue(whsm.getNewYear())) {
			i = model.getNewYear();
		} else if (HolidayUtil.isPeacePartyDay(date) && BooleanUtils.isTrue(whsm.getPeacePartyDay())) {
			i = model.getPeacePartyDay();
		} else if (HolidayUtil.isPenanceDay(date) && BooleanUtils.isTrue(whsm.getPenanceDay())) {
			i = model.getPenanceDay();
		} else if (HolidayUtil.isReformationDay(date) && BooleanUtils.isTrue(whsm.getReformationDay())) {
			i = model.getReformationDay();
		} else if (HolidayUtil.isSecondChristmasDay(date) && BooleanUtils.isTrue(whsm.getSecondChristmasDay())) {
			i = model.getSecondChristmasDay();
		} else if (HolidayUtil.isThreeHolyKings(date) && BooleanUtils.isTrue(whsm.getThreeHolyKings())) {
			i = model.getThreeHolyKings();
		} else if (HolidayUtil.isWhitMonday(date) && BooleanUtils.isTrue(whsm.getWhitMonday())) {
			i = model.getWhitMonday();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		// A matching special appearance overrides any named-holiday value, and the first match in
		// iteration order wins.
		for (SpecialAppearanceModel sam : model.iterableSpecials()) {
			SpecialWageHolidayModel swhm = sam.getSpecialWageHoliday();
			if (null == swhm) {
				continue;
			}
			// -1 marks an unset field. Calendar never returns -1 for day or month, so a special
			// with both fields null never matches.
			int sd = (null == swhm.getDay()) ? (-1) : (swhm.getDay());
			int sm = (null == swhm.getMonth()) ? (-1) : (swhm.getMonth());
			// The three cases are: day only (any month), month only (any day), or both exactly.
			// For example, month 11 with day 24 matches only 24 December, while month 11 with a
			// null day matches every December date.
			if ((sm == -1 && (sd == day)) || ((sd == -1) && sm == month) || (sm == month && sd == day)) {
				i = sam.getDeviation();
				break;
			}

		}

		return i;
	}

}
