/*
 * Weekday constants ordered Monday to Sunday with indexes 0 to 6, whose display names come from
 * message keys under the "gui.date." prefix; for example, D1 resolves "gui.date.monday".
 */
package de.alrevio.peppergis.client.manager.util;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public enum WeekdayName {

  D1("monday", "monday.short", 0),

  D2("tuesday", "tuesday.short", 1),

  D3("wednesday", "wednesday.short", 2),

  D4("thursday", "thursday.short", 3),

  D5("friday", "friday.short", 4),

  D6("saturday", "saturday.short", 5),

  D7("sunday", "sunday.short", 6);
  private static final String catalog = "gui.date.";
  private String name;
  private String shortName;
  private int i;

  private WeekdayName(String name, String shortName, int i) {
    this.name = name;
    this.shortName = shortName;
    this.i = i;
  }

  public String getName() {
    return ModelEnviroment.getMessageResolver().resolveMessage(catalog + name);
  }

  public String getShortName() {
    return ModelEnviroment.getMessageResolver().resolveMessage(catalog + shortName);
  }

  /**
   * Maps Calendar's Sunday-first DAY_OF_WEEK (1 = Sunday … 7 = Saturday) onto the Monday-first
   * constants, so 1 gives D7 and 2 gives D1. The day is read in the default time zone.
   */
  public static WeekdayName getWeekDayName(Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    int d = c.get(Calendar.DAY_OF_WEEK);
    switch (d) {
    case 1:
      return D7;
    case 2:
      return D1;
    case 3:
      return D2;
    case 4:
      return D3;
    case 5:
      return D4;
    case 6:
      return D5;
    case 7:
      return D6;
    }
    return null;
  }

  public int getIndex() {
    return i;
  }


  /**
   * Returns every constant not in exclusiveWeekdays, or all seven when it is null. The result is a
   * HashSet, so it carries no weekday order.
   */
  public static Collection<WeekdayName> getWeekDays(Collection<WeekdayName> exclusiveWeekdays) {
    Collection<WeekdayName> c = new HashSet<WeekdayName>();
    for (WeekdayName wdn : WeekdayName.values()) {
      if (exclusiveWeekdays == null || !exclusiveWeekdays.contains(wdn)) {
        c.add(wdn);
      }
    }
    return c;
  }

}
