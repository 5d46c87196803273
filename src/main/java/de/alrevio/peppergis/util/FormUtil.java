package de.alrevio.peppergis.util;

import de.alrevio.peppergis.dto.lucene.SearchType;
import de.alrevio.util.time.TimeUtil;

import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.InputMismatchException;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

/**
 * Utility class for display and parsing
 */
public class FormUtil {

  /**
   * TimeFormat
   */
  public static String TIMEFORMAT = "dd.MM.yyyy HH:mm";

  /**
   * DateFormat
   */
  public static String DATEFORMAT = "dd.MM.yyyy";
  /**
   * Clock format
   */
  public static String CLOCKFORMAT = "HH:mm";

  /**
   * Clock format with seconds
   */
  public static String CLOCKSECONDFORMAT = "HH:mm:ss";

  /**
   * Month format
   */
  public static String MONTHFORMAT = "MM.yyyy";

  /**
   * Date delimiter
   */
  public static final String DELIMITEROFDATE = " - ";

  /**
   * Size of calendar for map
   */
  public static final Dimension SIZEOFCALENDAR = new Dimension(250, 300);

  /**
   * Size of parcel table
   */
  public static final Dimension SIZEOFPLANTABLE = new Dimension(1200, 600);

  /**
   * Size of lists and trees
   */
  public static final Dimension SIZEOFLISTANDTREE = new Dimension(200, 100);

  /**
   * Time to string
   *
   * @param date Date
   * @return String
   */
  public static String timeToString(Date date) {
    // A null date shows the German word "keine" rather than an empty string.
    if (date == null) {
      return "keine";
    }
    // TODO: Format auflösen
    String timeFormat = "HH:mm:ss";
    return new SimpleDateFormat(timeFormat).format(date);
  }

  /**
   * Convert second to minutes
   *
   * @param sec second
   * @return convert a value to a string in minute
   */
  public static String secToMin(Integer sec) {

    if (sec == null) {
      return "";
    }
    return secToMin(Double.valueOf(sec));
  }

  /**
   * Convert second to minutes
   *
   * @param sec second
   * @return convert a value to a string in minute
   */
  public static String secToMin(Double sec) {

    if (sec == null) {
      return "";
    }

    // The value is rounded to two decimals and then printed with a German decimal comma: 90
    // seconds gives "1,50" and 5 seconds gives "0,08".
    double minute = roundWithDecimal(sec / 60, 2);

    DecimalFormat decimalFormat = new DecimalFormat("##0.00",
        new DecimalFormatSymbols(Locale.GERMANY));

    return decimalFormat.format(minute);
  }

  /**
   * Format for date
   *
   * @param date Date to convert
   * @return Converted string
   */
  public static String dateToString(Date date, String format, String nullString) {
    if (date == null) {
      return nullString;
    }
    return new SimpleDateFormat(format).format(date);
  }

  /**
   * Get a decoded string
   *
   * @param string String to decoded
   * @return String decoded
   */
  public static String getStringDisplay(String string) {

    if (string == null) {
      return "";
    }

    try {
      // URL decoding also turns "+" into a space. A malformed percent sequence leaves the text
      // as it is.
      string = URLDecoder.decode(string, "UTF-8");

    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      // intentionally left blank
    }
    return string;

  }

  /**
   * Get a decoded string
   *
   * @param string String to decoded
   * @param delim  delimiter
   * @return String decoded
   */
  public static String getStringDisplay(String string, String delim) {

    // The delimiter is appended only for non-null input, so null yields "" with no delimiter.
    return (string == null) ? "" : getStringDisplay(string) + delim;

  }

  /**
   * is string an integer
   *
   * @param strNum number
   * @return boolean
   */
  public static boolean isInteger(String strNum, boolean canMinus) {

    // remove minus befor parsing
    if (canMinus && strNum.startsWith("-")) {
      strNum = strNum.substring(1, strNum.length());
    }

    // Scanner splits on whitespace, so "12 34" counts as an integer and whitespace-only text
    // returns true. Values outside the int range fail.
    Scanner sc = new Scanner(strNum);
    try {
      while (sc.hasNext()) {
        sc.nextInt();
      }
    } catch (InputMismatchException e) {
      return false;
    } finally {
      sc.close();
    }
    return true;
  }

  /**
   * Get the max word count
   *
   * @param words Collection with words
   * @return int max count
   */
  public static int getMaxWordCount(Collection<String> words) {

    int max = 0;
    for (String word : words) {
      // Null entries count as length 0, and an empty collection returns 0.
      max = Math.max(max, (word == null) ? 0 : word.length());
    }
    return max;

  }

  /**
   * Get a subString from an object
   *
   * @param obj      Object
   * @param endIndex int
   * @return String with maxlength
   */
  public static String getSubString(Object obj, int endIndex) {
    String str = String.valueOf(obj);
    if (str.length() > endIndex + 1) {
      str = str.substring(0, endIndex);
    }
    return str;
  }

  /**
   * get a String with fixed length
   *
   * @param str    String
   * @param length lentgh
   * @return String with length
   */
  public static String getStringWithLength(String str, int length) {

    if (str == null) {
      str = "";
    } else {
      str = str.trim();
    }

    // if to long then cut length
    if (str.length() > length && length > 2) {
      // Over-long text is cut to length minus 2 and ends in ". ", which keeps the exact width:
      // "Hauptstrasse" with 6 gives "Haup. ". With a length of 2 or less, longer text comes back
      // trimmed but uncut. Shorter text is padded with spaces.
      str = str.substring(0, length - 2) + ". ";
    } else if (str.length() < length) {

      int lengthForAppend = length - str.length();
      for (int i = 0; i < lengthForAppend; i++) {
        str += " ";
      }

    }
    return str;

  }

  /**
   * Get a second duration as string
   *
   * @param totalSecondDuration Double
   * @return String with duration
   */
  public static String getSecondTimeString(Double totalSecondDuration) {

    if (totalSecondDuration == null) {
      return "00:00:00";
    }

    // NO PART OF SECOND
    totalSecondDuration = (double) Math.round(totalSecondDuration);
    // calculate time parts

    int hour = (int) (totalSecondDuration / 60 / 60);
    // Seconds are rounded before splitting, so 3725.6 gives "01:02:06". Hours are not capped at
    // 24, so 90000 gives "25:00:00".
    int minute = (int) ((totalSecondDuration - hour * 60 * 60) / 60);
    double second = totalSecondDuration - hour * 60 * 60 - minute * 60;

    StringBuilder builder = new StringBuilder();
    builder.append(StringUtils.leftPad(String.valueOf(hour), 2, '0'));
    builder.append(":").append(StringUtils.leftPad(String.valueOf(minute), 2, '0'));
    builder.append(":").append(StringUtils.leftPad(String.valueOf((int) Math.round(second)), 2, '0'));

    return builder.toString();
  }

  /**
   * Get a second duration as string
   *
   * @param totalSecondDuration Integer
   * @return String with duration
   */
  public static String getSecondTimeString(Integer totalSecondDuration) {

    return getSecondTimeString(totalSecondDuration == null ? null : Double.valueOf(totalSecondDuration));
  }

  /**
   * Rounds number with specific decimal part
   *
   * @param number   Double
   * @param decimals int
   * @return double rounded
   */
  public static double roundWithDecimal(double number, int decimals) {
    // The number is scaled, rounded half up and scaled back: 1.237 with 2 decimals gives 123.7,
    // then 124, then 1.24.
    long i = Math.round(number * Math.pow(10, decimals));
    return i / Math.pow(10, decimals);
  }

  /**
   * Convert text to date
   *
   * @param text String
   * @return Date or null
   */
  public static Date stringToDate(String text) {

    try {
      // The text must fit the full "dd.MM.yyyy HH:mm" pattern. Unparsable text returns null.
      return new SimpleDateFormat(TIMEFORMAT).parse(text);
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * Get a string for legend
   *
   * @param street      String
   * @param housenumber String
   * @param extension   String
   * @return String
   */
  public static String getAddressStringForLegend(String street, String housenumber, String extension) {
    return getAddressString(null, null, street, housenumber, extension);

  }

  /**
   * Get a string for legend
   *
   * @param street      String
   * @param housenumber String
   * @param extension   String
   * @return String
   */
  public static String getAddressStringForLegend(String street, Integer housenumber, String extension) {
    return getAddressString(null, null, street, housenumber == null ? null : String.valueOf(housenumber), extension);
  }

  /**
   * @param city        String
   * @param postcode    String
   * @return formated postcode and city
   */
  public static String getCityString(String city, String postcode) {
    return getStringDisplay(postcode) + " " + getStringDisplay(city);
  }

  /**
   * @param city        String
   * @param postcode    String
   * @param street      String
   * @param housenumber String
   * @param extension   String
   * @return formated address
   */
  public static String getAddressString(String city, String postcode, String street, String housenumber,
                                        String extension) {

    // Street
    String address = (street == null) ? "" : getStringDisplay(street);

    // House Number
    address += " " + getStringDisplay(housenumber);

    // Extension
    address += ((extension == null || extension.isEmpty()) ? "" : "/" + getStringDisplay(extension));

    // Postcode
    address += ((city == null || city.isEmpty()) ? "" : ", " + getCityString(city, postcode));

    // This collapses the double slash produced by an extension that has its own leading slash:
    // "12" and "/a" give "12/a". The postcode appears only with a non-empty city. A null street
    // still leaves a leading space.
    address = address.replaceAll("//", "/");

    return address;
  }

  /**
   * @param city        String
   * @param postcode    String
   * @param street      String
   * @param housenumber Integer
   * @param extension   String
   * @return formated address
   */
  public static String getAddressString(String city, String postcode, String street, Integer housenumber,
                                        String extension) {

    return getAddressString(city, postcode, street, (housenumber == null) ? null : String.valueOf(housenumber),
        extension);
  }

  /**
   * Returns a string with a formatted double
   *
   * @param value  Double
   * @param digits int
   * @return String formated
   */
  public static String numberToString(Double value, int digits) {

    return numberToString(value, digits, Locale.GERMANY);
  }

  /**
   * Returns a string with a formatted double
   *
   * @param value  Double
   * @param digits int
   * @return String formated
   */
  public static String numberToString(Double value, int digits, Locale locale) {

    if (value == null) {
      return "0";
    }

    double valueForFormat = roundWithDecimal(value, digits);
    // Digits below 1 give the pattern "0" with no fraction. Otherwise one zero is added per digit,
    // so 2 gives "0.00". The value is rounded first, and null prints "0".
    String format = digits < 1 ? "0" : "0.";
    for (int i = 0; i < digits; i++) {
      format += "0";
    }

    DecimalFormat df = new DecimalFormat(format, new DecimalFormatSymbols(locale));

    return df.format(valueForFormat);
  }

  /**
   * Returns a string with a formatted double
   *
   * @param integer Integer
   * @param digits  int
   * @return String formated
   */
  public static String numberToString(Integer integer, int digits) {

    return numberToString(integer == null ? null : Double.valueOf(integer), digits);
  }

  public static boolean matches(String str, String pattern, SearchType searchType) {

    if (StringUtil.isBlank(str)) {
      return false;
    }

    // Blank text never matches, even with a blank pattern. A blank pattern matches any non-blank
    // text.
    if (StringUtil.isBlank(pattern)) {
      return true;
    }

    // put wildcard ad end of search string
    switch (searchType) {
      // MATCH_START adds a trailing wildcard, and FUZZY and WILD_CARD wrap both sides. Other types
      // must match the whole text.
      case MATCH_START:
        pattern = pattern + "*";
        break;

      case FUZZY:
      case WILD_CARD:
        pattern = "*" + pattern + "*";
        break;
      default:
        break;
    }

    StringBuilder search = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {

      char c = pattern.charAt(i);

      if (c == '*') {
        search.append(".*");
      } else if (!Character.isLetter(c) && !Character.isDigit(c)) {
        // Every character that is not a letter or digit is backslash-escaped so it matches
        // literally: "a.b" under MATCH_START becomes "a\.b.*".
        search.append("\\").append(c);
      } else {
        search.append(Character.toLowerCase(c));
      }
    }

    Pattern p = Pattern.compile(search.toString());

    // Both sides are lowercased, and matches() requires the whole text to fit. Without a wildcard,
    // the pattern must equal the text, ignoring case.
    return p.matcher(str.toLowerCase()).matches();
  }

  /**
   * Format for an Integer number of seconds, shown as HH:mm.
   */
  public static class TimeFormat extends Format {

    private static final long serialVersionUID = 995018263926580504L;

    private Integer lastValue;

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      // The argument is cast directly, so a non-Integer argument throws ClassCastException.
      lastValue = (Integer) obj;
      return toAppendTo.append(formatSeconds(lastValue));
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {

      Integer result = lastValue;
      try {
        result = textToSeconds(source, true);
      } catch (Exception e) {
      }
      // The whole text is marked as consumed, so Format.parseObject(String) does not throw for
      // non-empty input, even when the result is null.
      pos.setIndex(source.length());

      return result;
    }

  }

  /**
   * Format seconds as clock time
   *
   * @param totalSeconds seconds
   * @return formatted time or empty string
   */
  public static String formatSeconds(Integer totalSeconds) {

    if (totalSeconds == null) {
      return "";
    }

    int iSeconds = totalSeconds.intValue();

    // 3725 seconds gives hour 1, minute 2, second 5, shown as "01:02" because the pattern drops
    // seconds. The lenient calendar rolls 24 hours or more into the next day, so 90000 shows
    // "01:00".
    int hour = iSeconds / 3600;
    iSeconds %= 3600;
    int minute = iSeconds / 60;
    iSeconds %= 60;

    GregorianCalendar cal = new GregorianCalendar(2000, 0, 1, hour, minute, iSeconds);
    return new SimpleDateFormat(FormUtil.CLOCKFORMAT).format(cal.getTime());
  }

  /**
   * Parse a clock time to seconds
   *
   * @param text clock time
   * @return seconds or null
   */
  public static Integer textToSeconds(String text) {

    return textToSeconds(text, false);
  }

  /**
   * Parse a clock time to seconds
   *
   * @param text        clock time
   * @param checkBounds reject times outside of a single day
   * @return seconds or null
   */
  private static Integer textToSeconds(String text, boolean checkBounds) {
    try {
      // "HH:mm" parsing is lenient by default, so "25:00" becomes a time on the following day.
      Date date = new SimpleDateFormat(CLOCKFORMAT).parse(text);

      if (checkBounds) {
        Date zeroDate = new Date(0);

        // With bounds checking, any time that does not fall on the day of Date(0) is rejected.
        if (!TimeUtil.isSameDay(zeroDate, date)) {
          return null;
        }
      }
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // Only hour, minute and second of the parsed date count: "12:30" gives 45000.
      return cal.get(Calendar.SECOND) + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.HOUR_OF_DAY) * 3600;

    } catch (Exception ex) {
      return null;
    }
  }
}
