package de.alrevio.util.time;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Checks dates against German holidays. Every check reads the date through toCalendar, so the day
 * seen depends on the default time zone.
 */
public final class HolidayUtil {

  private HolidayUtil() {
    // Helperclass, keinem Instanzen
  }

  /**
   * Berechnet, ob es sich um einen Allerheiligentag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isAllSaintsDay(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.NOVEMBER
        && cal.get(Calendar.DAY_OF_MONTH) == 1;
  }

  private static Calendar toCalendar(Date date) {
    // Calendar.getInstance uses the default time zone and locale, so all month and day comparisons
    // depend on them.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return cal;
  }

  /**
   * Berechnet, ob es sich um einen Himmelfarttag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isAscensionDay(Date date) {
    Calendar cal = toCalendar(date);
    // Moving feasts are offsets from Easter Sunday of the date's own year. Adding to DAY_OF_YEAR
    // carries into later months, so 39 days after 31 March is 9 May.
    Calendar easterSunday = getEasterSunday(cal.get(Calendar.YEAR));
    easterSunday.add(Calendar.DAY_OF_YEAR, 39);
    return TimeUtil.isSameDay(cal, easterSunday);
  }

  /**
   * Berechnet den ersten Ostertag.
   * 
   * @param year
   *          Jahr
   * @return Kalender mit dem ersten Ostertag
   */
  private static Calendar getEasterSunday(int year) {
    int k = year % 19;
    int l = year % 4;
    int m = year % 7;
    int q = year / 100;
    int p = (8 * q + 13) / 25;
    int qq = q / 4;

    int M = (15 + q - p - qq) % 30;
    int d = (19 * k + M) % 30;
    int N = (4 + q - qq) % 7;
    int e = (2 * l + 4 * m + 6 * d + N) % 7;
    // d is 0 to 29 and e is 0 to 6, so day runs from 22 to 57; the two exceptions below move the
    // latest dates back a week. Values above 31 spill into April, up to 25 April.
    int day = 22 + d + e;
    if (e == 6 && (d == 29 || (d == 28 && (11 * M + 11) % 30 < 19))) {
      day -= 7;
    }
    if (day > 31) {
      return new GregorianCalendar(year, Calendar.APRIL, day - 31);
    }
    return new GregorianCalendar(year, Calendar.MARCH, day);
  }

  /**
   * Berechnet, ob es sich um einen Hochmariä Himmelfahrtstag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isAssumptionDay(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.AUGUST
        && cal.get(Calendar.DAY_OF_MONTH) == 15;
  }

  /**
   * Berechnet, ob es sich um einen Fronleichnamstag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isCorpusChristi(Date date) {
    Calendar cal = toCalendar(date);
    Calendar easterSunday = getEasterSunday(cal.get(Calendar.YEAR));
    // Sixty days after Easter Sunday is always a Thursday, because 60 mod 7 is 4.
    easterSunday.add(Calendar.DAY_OF_YEAR, 60);
    return TimeUtil.isSameDay(cal, easterSunday);
  }

  /**
   * Berechnet, ob es sich um den Ostermontag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isEasterMonday(Date date) {
    Calendar cal = toCalendar(date);
    Calendar easterSunday = getEasterSunday(cal.get(Calendar.YEAR));
    easterSunday.add(Calendar.DAY_OF_YEAR, 1);
    return TimeUtil.isSameDay(cal, easterSunday);
  }

  /**
   * Berechnet, ob es sich um den ersten Weihnachtsfeiertag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isFirstChristmasDay(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.DECEMBER
        && cal.get(Calendar.DAY_OF_MONTH) == 25;
  }

  /**
   * Berechnet, ob es sich um den Tag der deutschen Einheit handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isGermanUnityDay(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.OCTOBER
        && cal.get(Calendar.DAY_OF_MONTH) == 3;

  }

  /**
   * Berechnet, ob es sich um den Karfreitag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isGoodFriday(Date date) {
    Calendar cal = toCalendar(date);
    Calendar easterSunday = getEasterSunday(cal.get(Calendar.YEAR));
    easterSunday.add(Calendar.DAY_OF_YEAR, -2);
    return TimeUtil.isSameDay(cal, easterSunday);
  }

  /**
   * Berechnet, ob es sich um den Tag der Arbeit handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isLaborDay(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.MAY
        && cal.get(Calendar.DAY_OF_MONTH) == 1;

  }

  /**
   * Berechnet, ob es sich um Neujahr handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isNewYear(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.JANUARY
        && cal.get(Calendar.DAY_OF_MONTH) == 1;
  }

  /**
   * Berechnet, ob es sich um Augsburger Friedensfest handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isPeacePartyDay(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.AUGUST
        && cal.get(Calendar.DAY_OF_MONTH) == 8;
  }

  /**
   * Berechnet, ob es sich um einen Buß- und Bettag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isPenanceDay(Date date) {
    // This is the Wednesday before 23 November. Starting on the 22nd and stepping back at most six
    // days gives a day from 16 to 22 November; in 2023 it is 22 November itself.
    Calendar cal = toCalendar(date);
    GregorianCalendar penanceDay = new GregorianCalendar(cal.get(Calendar.YEAR),
        Calendar.NOVEMBER, 22);
    while (penanceDay.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
      penanceDay.add(Calendar.DAY_OF_YEAR, -1);
    }
    return TimeUtil.isSameDay(cal, penanceDay);
  }

  /**
   * Berechnet, ob es sich um einen Reformationstag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isReformationDay(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.OCTOBER
        && cal.get(Calendar.DAY_OF_MONTH) == 31;
  }

  /**
   * Berechnet, ob es sich um den zweiten Weihnachtsfeiertag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isSecondChristmasDay(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.DECEMBER
        && cal.get(Calendar.DAY_OF_MONTH) == 26;
  }

  /**
   * Berechnet, ob es sich um Dreikönigstag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isThreeHolyKings(Date date) {
    Calendar cal = toCalendar(date);
    return cal.get(Calendar.MONTH) == Calendar.JANUARY
        && cal.get(Calendar.DAY_OF_MONTH) == 6;
  }

  /**
   * Berechnet, ob es sich um den Pfingstmontag handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isWhitMonday(Date date) {
    Calendar cal = toCalendar(date);
    Calendar easterSunday = getEasterSunday(cal.get(Calendar.YEAR));
    // This is 50 days after Easter Sunday, the Monday after the Sunday 49 days out.
    easterSunday.add(Calendar.DAY_OF_YEAR, 50);
    return TimeUtil.isSameDay(cal, easterSunday);
  }

  /**
   * Berechent, ob es sich bei dem angegebenen Datum um ein deutschen Feiertag
   * handelt.
   * 
   * @param date
   *          Datum
   * @return true, wenn ja, false, wenn nein
   */
  public static boolean isGermanHoliday(Date date) {
    // Only these nine days count; regional checks in this class, such as isCorpusChristi or
    // isReformationDay, are not consulted. Because |= does not short-circuit, every check runs
    // even after a match.
    boolean holiday = isNewYear(date);
    holiday |= isGoodFriday(date);
    holiday |= isEasterMonday(date);
    holiday |= isAscensionDay(date);
    holiday |= isWhitMonday(date);
    holiday |= isLaborDay(date);
    holiday |= isGermanUnityDay(date);
    holiday |= isFirstChristmasDay(date);
    holiday |= isSecondChristmasDay(date);
    return holiday;
  }
}
