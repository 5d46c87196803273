/*
 * Decides whether a date counts as a paid holiday under a configured holiday set, and finds a
 * display name for the public holiday a date falls on. checkForHoliday first tests each enabled
 * named holiday through HolidayUtil, then the enabled weekdays if asked, then the set's own month
 * and day entries, and returns on the first match. getHolidayString ignores any set and resolves a
 * message key for whichever named holiday matches the date. Both methods are stateless static
 * helpers, and the message resolver is fetched from ModelEnviroment on each call.
 */
package de.alrevio.peppergis.client.util.wage.holiday;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.SpecialWageHolidayModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.HolidayUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Static-only holder; the private constructor stops instances from being created.
 */
public final class WageHolidayUtil {

  private WageHolidayUtil() {
    // disable
  }

  /**
   * Returns true as soon as one enabled rule matches, so the order of the checks does not change
   * the result. Flags that are null count as disabled through nullToFalse. With withWeekDays
   * false, only the named holidays and the special month and day entries are considered.
   */
  public static boolean checkForHoliday(WageHolidaySetModel wageHolidaySet,
      Date date, boolean withWeekDays) {
    // Without a set nothing is a holiday, and no flag is read.
    if (wageHolidaySet == null) {
      return false;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getAllSaintsDay())
        && HolidayUtil.isAllSaintsDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getAscensionDay())
        && HolidayUtil.isAscensionDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getAssumptionDay())
        && HolidayUtil.isAssumptionDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getCorpusChristi())
        && HolidayUtil.isCorpusChristi(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getEasterMonday())
        && HolidayUtil.isEasterMonday(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getFirstChristmasDay())
        && HolidayUtil.isFirstChristmasDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getGermanUnityDay())
        && HolidayUtil.isGermanUnityDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getGoodFriday())
        && HolidayUtil.isGoodFriday(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getLaborDay())
        && HolidayUtil.isLaborDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getNewYear())
        && HolidayUtil.isNewYear(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getPeacePartyDay())
        && HolidayUtil.isPeacePartyDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getPenanceDay())
        && HolidayUtil.isPenanceDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getReformationDay())
        && HolidayUtil.isReformationDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getSecondChristmasDay())
        && HolidayUtil.isSecondChristmasDay(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getThreeHolyKings())
        && HolidayUtil.isThreeHolyKings(date)) {
      return true;
    }
    if (PrimitiveUtil.nullToFalse(wageHolidaySet.getWhitMonday())
        && HolidayUtil.isWhitMonday(date)) {
      return true;
    }
    // The numbers passed to isWeekday match Calendar's DAY_OF_WEEK constants, where Sunday is 1
    // and Saturday is 7; that is why Monday is 2 and Sunday is 1 below.
    if (withWeekDays) {
      if (PrimitiveUtil.nullToFalse(wageHolidaySet.getMonday())
          && TimeUtil.isWeekday(date, 2)) {
        return true;
      }
      if (PrimitiveUtil.nullToFalse(wageHolidaySet.getTuesday())
          && TimeUtil.isWeekday(date, 3)) {
        return true;
      }
      if (PrimitiveUtil.nullToFalse(wageHolidaySet.getWednesday())
          && TimeUtil.isWeekday(date, 4)) {
        return true;
      }
      if (PrimitiveUtil.nullToFalse(wageHolidaySet.getThursday())
          && TimeUtil.isWeekday(date, 5)) {
        return true;
      }
      if (PrimitiveUtil.nullToFalse(wageHolidaySet.getFriday())
          && TimeUtil.isWeekday(date, 6)) {
        return true;
      }
      if (PrimitiveUtil.nullToFalse(wageHolidaySet.getSaturday())
          && TimeUtil.isWeekday(date, 7)) {
        return true;
      }
      if (PrimitiveUtil.nullToFalse(wageHolidaySet.getSunday())
          && TimeUtil.isWeekday(date, 1)) {
        return true;
      }
    }
    Iterable<SpecialWageHolidayModel> specialWageHolidays = wageHolidaySet
        .iterableSpecialWageHolidays();
    // With a null date the calendar keeps the current time, so the special entries are then
    // compared against today.
    Calendar cal = Calendar.getInstance(); // creates calendar
    if (date != null) {
      cal.setTime(date);
    }
    for (SpecialWageHolidayModel specialWageHolidayDo : specialWageHolidays) {
      Integer month = specialWageHolidayDo.getMonth();
      Integer day = specialWageHolidayDo.getDay();
      // Calendar.MONTH is zero-based, so an entry matches 24 December only if its month is 11 and
      // its day is 24. The Integer values are unboxed for these comparisons, so an entry with a
      // null month or day throws NullPointerException.
      if (cal.get(Calendar.MONTH) == month && cal.get(Calendar.DAY_OF_MONTH) == day) {
        return true;
      }
    }
    return false;
  }

  /**
   * Every check runs, and each match overwrites result, so when several holidays fall on one date
   * the one checked last wins. With no match, the fallback is returned unchanged, even if it is
   * null. All named holidays are checked, whether or not any holiday set enables them.
   */
  public static String getHolidayString(Date date, String fallback) {
    String result = fallback;
    MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
    if (HolidayUtil.isAllSaintsDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.allSaintsDay");
    }
    if (HolidayUtil.isAscensionDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.ascensionDay");
    }
    if (HolidayUtil.isAssumptionDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.assumptionDay");
    }
    if (HolidayUtil.isCorpusChristi(date)) {
      result = messageResolver.resolveMessage("messages.holiday.corpusChristi");
    }
    if (HolidayUtil.isEasterMonday(date)) {
      result = messageResolver.resolveMessage("messages.holiday.easterMonday");
    }
    if (HolidayUtil.isFirstChristmasDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.firstChristmasDay");
    }
    if (HolidayUtil.isGermanUnityDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.germanUnityDay");
    }
    if (HolidayUtil.isGoodFriday(date)) {
      result = messageResolver.resolveMessage("messages.holiday.goodFriday");
    }
    if (HolidayUtil.isLaborDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.laborDay");
    }
    if (HolidayUtil.isNewYear(date)) {
      result = messageResolver.resolveMessage("messages.holiday.newYear");
    }
    if (HolidayUtil.isPeacePartyDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.peacePartyDay");
    }
    if (HolidayUtil.isPenanceDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.penanceDay");
    }
    if (HolidayUtil.isReformationDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.reformationDay");
    }
    if (HolidayUtil.isSecondChristmasDay(date)) {
      result = messageResolver.resolveMessage("messages.holiday.secondChristmasDay");
    }
    if (HolidayUtil.isThreeHolyKings(date)) {
      result = messageResolver.resolveMessage("messages.holiday.threeHolyKings");
    }
    if (HolidayUtil.isWhitMonday(date)) {
      result = messageResolver.resolveMessage("messages.holiday.whitMonday");
    }
    return result;
  }

}
