/*
 * Wraps an AppearanceCalendarModel and works out, for a given date, which appearance value
 * applies. Weekdays are stored in the model as one flattened string and are rebuilt into an
 * EnumSet on every read. getAppearance is the entry point: it checks the weekday first, then
 * isFree, which combines the date range with the holiday set, and then getHolidayAppearance. That
 * last method picks the value for the matching holiday and lets special entries override it.
 * checkDeviation checks that every active value stays within MAX_DEVIATION, and replacing the
 * holiday set deletes all specials.
 */
package de.alrevio.peppergis.client.util.model.appearance;

import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModelImpl;
import de.alrevio.peppergis.client.model.wage.SpecialAppearanceModel;
import de.alrevio.peppergis.client.model.wage.SpecialAppearanceModelImpl;
import de.alrevio.peppergis.client.model.wage.SpecialWageHolidayModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.util.wage.holiday.WageHolidayUtil;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.time.HolidayUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.StringUtil;

public class AppearanceCalendarObject
{
	/**
	 * Bound on the absolute value that checkDeviation accepts, so values from -9 to 9 pass and 10
	 * or -10 fail.
	 */
	public static final int MAX_DEVIATION =  9;
	/**
	 * All state lives in this model and the wrapper keeps no copies, so every setter writes
	 * straight through to it.
	 */
	private AppearanceCalendarModel model;

	public AppearanceCalendarObject(AppearanceCalendarModel model)
	{
		super();
		this.model = model;
	}

	public AppearanceCalendarModel getModel()
	{
		return model;
	}

	public String getName()
	{
		return model.getName();
	}

	public void setName(String name)
	{
		model.setName(name);
	}

	public Date getStartTime()
	{
		return model.getStartTime();
	}

	public void setStartTime(Date startTime)
	{
		model.setStartTime(startTime);
	}
	public Date getEndTime()
	{
		return model.getEndTime();
	}

	public void setEndTime(Date endTime)
	{
		model.setEndTime(endTime);
	}

	/**
	 * Builds a new set on every call, so changing the returned set does not reach the model unless
	 * it is passed back to setWeekDays; a stored name that is not a WeekDay makes valueOf throw
	 * IllegalArgumentException.
	 */
	public Set<WeekDay> getWeekDays()
	{
		Set<WeekDay> wds = EnumSet.noneOf(WeekDay.class);
		for(String s : StringUtil.unflatArrayString(model.getWeekDays()))
		{
			wds.add(WeekDay.valueOf(s));
		}
		return wds;
	}

	public void setWeekDays(Collection<WeekDay> weekDays)
	{
		// A null collection is stored the same way as an empty one, and the names are flattened in
		// set iteration order, so that order is not fixed.
		Set<String> ss = weekDays == null ? Collections.<String>emptySet() : weekDays.stream().map(wd->wd.name()).collect(Collectors.toSet());
		model.setWeekDays(StringUtil.flatArrayString(ss.toArray(new String[ss.size()])));
	}

	/**
	 * Read-modify-write through the flattened string; a null or already present day leaves the
	 * model untouched.
	 */
	public void addWeekDay(WeekDay weekDay)
	{
		Collection<WeekDay> wds = getWeekDays();
		if (weekDay != null && !wds.contains(weekDay))
		{
			wds.add(weekDay);
			setWeekDays(wds);
		}
	}

	/**
	 * Writes back even when the day was absent, so the stored string may be rewritten with the
	 * same days in a new order.
	 */
	public void  removeWeekDay(WeekDay weekDay)
	{
		Collection<WeekDay> wds = getWeekDays();
		wds.remove(weekDay);
		setWeekDays(wds);
	}

	public WageHolidaySetModel getWageHolidaySet()
	{
		return model.getWageHolidaySet();
	}

	public void setWageHolidaySet(WageHolidaySetModel wageHolidaySet)
	{
		model.setWageHolidaySet(wageHolidaySet);
		// Every special is deleted before the list is cleared, because iterating after
		// clearSpecials would find nothing left to delete.
		for (SpecialAppearanceModel sam : model.iterableSpecials())
		{
			sam.delete();
		}
		model.clearSpecials();
	}

	/**
	 * Copies the weekday string, every per-holiday value and fresh special models that point at
	 * the new model, while the holiday set is shared by reference; name, start time and end time
	 * are not set on the copy.
	 */
	@Override
	public AppearanceCalendarObject clone()
	{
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
		

		// Each copied special shares its SpecialWageHolidayModel with the source and takes only
		// its deviation.
		for (SpecialAppearanceModel sam : model.iterableSpecials())
		{
			SpecialAppearanceModel nSam = new SpecialAppearanceModelImpl();
			nSam.setDeviation(sam.getDeviation());
			nSam.setSpecialWageHoliday(sam.getSpecialWageHoliday());
			nSam.setAppearanceCalendar(clone);
			clone.addSpecial(nSam);
		}
		return new AppearanceCalendarObject(clone);
	}

	public void delete()
	{
		model.delete();
	}

	/**
	 * True only when a holiday set exists, the date lies within the range and the holiday check
	 * reports a holiday.
	 */
	public boolean isFree(Date date)
	{
		WageHolidaySetModel whsm = model.getWageHolidaySet();
		if(whsm != null && isInRange(date))
			return WageHolidayUtil.checkForHoliday(whsm, date, false);
		return false;
	}
	/**
	 * Returns null when the weekday is not selected, 0 for a selected working day and the holiday
	 * value otherwise; for example, a selected Monday that is no holiday gives 0, while a selected
	 * holiday with no value and no special gives null.
	 */
	public Integer getAppearance(Date date)
	{
		Integer i = null;
		WeekDay wd = WeekDay.valueOf(TimeUtil.getDayOfWeek(date));
		if (getWeekDays().contains(wd))
		{
			if (!isFree(date))
			{
				i = 0;
			}
			else if (model.getWageHolidaySet() != null)
			{
				i = getHolidayAppearance(date);
			}
		}
		return i;
	}
	/**
	 * The first enabled holiday in this chain wins, which matters when two holidays share a date:
	 * Ascension Day can fall on Labor Day, and then the Ascension value is used. The holiday set
	 * is only read once the date matches a holiday.
	 */
	public Integer getHolidayAppearance(Date date)
	{
		Integer i = null;
		WageHolidaySetModel whsm = model.getWageHolidaySet();
		if (HolidayUtil.isAllSaintsDay(date)
				&& BooleanUtils.isTrue(whsm.getAllSaintsDay()))
		{
			i = model.getAllSaintsDay();
		}
		else if (HolidayUtil.isAscensionDay(date)
				&& BooleanUtils.isTrue(whsm.getAscensionDay()))
		{
			i = model.getAscensionDay();
		}
		else if (HolidayUtil.isAssumptionDay(date)
				&& BooleanUtils.isTrue(whsm.getAssumptionDay()))
		{
			i = model.getAssumptionDay();
		}
		else if (HolidayUtil.isCorpusChristi(date)
				&& BooleanUtils.isTrue(whsm.getCorpusChristi()))
		{
			i = model.getCorpusChristi();
		}
		else if (HolidayUtil.isEasterMonday(date)
				&& BooleanUtils.isTrue(whsm.getEasterMonday()))
		{
			i = model.getEasterMonday();
		}
		else if (HolidayUtil.isFirstChristmasDay(date)
				&& BooleanUtils.isTrue(whsm.getFirstChristmasDay()))
		{
			i = model.getFirstChristmasDay();
		}
		else if (HolidayUtil.isGermanUnityDay(date)
				&& BooleanUtils.isTrue(whsm.getGermanUnityDay()))
		{
			i = model.getGermanUnityDay();
		}
		else if (HolidayUtil.isGoodFriday(date)
				&& BooleanUtils.isTrue(whsm.getGoodFriday()))
		{
			i = model.getGoodFriday();
		}
		else if (HolidayUtil.isLaborDay(date)
				&& BooleanUtils.isTrue(whsm.getLaborDay()))
		{
			i = model.getLaborDay();
		}
		else if (HolidayUtil.isNewYear(date)
				&& BooleanUtils.isTrue(whsm.getNewYear()))
		{
			i = model.getNewYear();
		}
		else if (HolidayUtil.isPeacePartyDay(date)
				&& BooleanUtils.isTrue(whsm.getPeacePartyDay()))
		{
			i = model.getPeacePartyDay();
		}
		else if (HolidayUtil.isPenanceDay(date)
				&& BooleanUtils.isTrue(whsm.getPenanceDay()))
		{
			i = model.getPenanceDay();
		}
		else if (HolidayUtil.isReformationDay(date)
				&& BooleanUtils.isTrue(whsm.getReformationDay()))
		{
			i = model.getReformationDay();
		}
		else if (HolidayUtil.isSecondChristmasDay(date)
				&& BooleanUtils.isTrue(whsm.getSecondChristmasDay()))
		{
			i = model.getSecondChristmasDay();
		}
		else if (HolidayUtil.isThreeHolyKings(date)
				&& BooleanUtils.isTrue(whsm.getThreeHolyKings()))
		{
			i = model.getThreeHolyKings();
		}
		else if (HolidayUtil.isWhitMonday(date)
				&& BooleanUtils.isTrue(whsm.getWhitMonday()))
		{
			i = model.getWhitMonday();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.MONTH is zero-based, so special month values are compared as 0 to 11; a special
		// with month 11 and day 24 matches December 24.
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		// special holidays override the standard ones; a missing day or month (-1) acts as a wildcard,
		// and the most recently modified matching entry wins
		SpecialAppearanceModel found = null;
		for (SpecialAppearanceModel sam : model.iterableSpecials())
		{
			SpecialWageHolidayModel swhm = sam.getSpecialWageHoliday();
			if(swhm == null)
				continue;
			int sd = swhm.getDay() == null ? -1 : swhm.getDay();
			int sm = swhm.getMonth() == null ? -1 : swhm.getMonth();
			// An entry that lacks both day and month becomes -1 and -1 and matches no date, since
			// each branch still needs a real day or month to be equal.
			if ((sm == -1 && sd == day) ||
					((sd == -1 && sm == month)) ||
					sm == month && sd == day)
					
			{
				// Only a strictly later modification date replaces the current choice, so among
				// equal timestamps the entry iterated first is kept.
				if(found == null || sam.getLastModifiedDate().after(found.getLastModifiedDate()))
					found = sam;
			}
		}
		// A matching special replaces the standard result even when that result was null, and the
		// special's own deviation may itself be null.
		if(found != null)
			i = found.getDeviation();
		return i;

	}

	/**
	 * Only holidays enabled in the set are checked. The `b &&` guards stop checking the standard
	 * holidays after the first failure, and the specials loop uses &=, so a false result stays
	 * false. For example, an enabled Good Friday with value -9 passes, while 10 makes the whole
	 * result false.
	 */
	public boolean checkDeviation()
	{
		boolean b = true;
		WageHolidaySetModel whsm = model.getWageHolidaySet();
		if (b && BooleanUtils.isTrue(whsm.getAllSaintsDay()))
		{
			b = Math.abs(NumericUtil.getIntegerValue(model.getAllSaintsDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getAscensionDay()))
		{

			b =  Math.abs(NumericUtil.getIntegerValue(model.getAscensionDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getAssumptionDay()))
		{

			b =  Math.abs(NumericUtil.getIntegerValue(model.getAssumptionDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getCorpusChristi()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getCorpusChristi()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getEasterMonday()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getEasterMonday()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getFirstChristmasDay()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getFirstChristmasDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getGermanUnityDay()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getGermanUnityDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getGoodFriday()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getGoodFriday()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getLaborDay()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getLaborDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getNewYear()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getNewYear()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getPeacePartyDay()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getPeacePartyDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getPenanceDay()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getPenanceDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getReformationDay()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getReformationDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getSecondChristmasDay()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getSecondChristmasDay()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getThreeHolyKings()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getThreeHolyKings()))<= MAX_DEVIATION;
		}
		if (b && BooleanUtils.isTrue(whsm.getWhitMonday()))
		{
			b =  Math.abs(NumericUtil.getIntegerValue(model.getWhitMonday()))<= MAX_DEVIATION;
		}
		for (SpecialAppearanceModel sam : model.iterableSpecials())
		{
			SpecialWageHolidayModel swhm = sam.getSpecialWageHoliday();
			if(swhm == null)
				continue;
			// Specials with no special holiday are skipped here, just as getHolidayAppearance never
			// uses them.
			b &= Math.abs(NumericUtil.getIntegerValue(sam.getDeviation()))<= MAX_DEVIATION;
		}
		return b;

	}
	/**
	 * Reads the flattened string again on each call, like getWeekDays.
	 */
	public boolean containsWeekday(WeekDay wd)
	{
		return getWeekDays().contains(wd);
	}
	/**
	 * Converts the date with WeekDay.getWeekDay, unlike getAppearance, which goes through
	 * TimeUtil.getDayOfWeek.
	 */
	public boolean isContainingWeekday(Date date) {
		return containsWeekday(WeekDay.getWeekDay(date));
	}
	
	/**
	 * Both bounds are inclusive at day granularity, and a null bound leaves that side open. An end
	 * time at midnight still admits a time later on the same day, because isSameDay is checked
	 * before before().
	 */
	public boolean isInRange(Date date)
	{
		Date startTime = model.getStartTime();
		Date endTime = model.getEndTime();
		return (startTime == null || TimeUtil.isSameDay(date, startTime) ||  date.after(startTime)) && (endTime == null || TimeUtil.isSameDay(date, endTime) ||date.before(endTime));
	}
}
