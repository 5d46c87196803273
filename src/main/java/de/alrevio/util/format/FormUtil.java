/*
 * Turns dates, durations in seconds, numbers, cent amounts and address parts into German-style
 * display strings and parses some of them back, and builds Swing formatters that split identifiers
 * into blocks. Number output largely goes through roundWithDecimal and intToString1000Dots, while
 * address output passes each part through getStringDisplay, which URL-decodes it. Clock handling
 * shares CLOCKFORMAT: textToSeconds reads "HH:mm" text as seconds, and the nested TimeFormat pairs
 * it with formatSeconds for editing. Only TimeFormat keeps state, the value it last formatted.
 */
package de.alrevio.util.format;

import de.alrevio.util.international.country.Country;
import de.alrevio.util.numberchecker.IbanChecker;
import de.alrevio.util.numberchecker.SocialInsuranceNumberChecker;
import de.alrevio.util.numberchecker.TaxNumberChecker;
import de.alrevio.util.search.SearchType;
import de.alrevio.util.time.TimeUtil;

import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.InputMismatchException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

/**
 * Utility-Methoden für Formatierungen.
 */
public class FormUtil {

	/**
	 * Patterns for SimpleDateFormat; TIMEFORMAT is the default of stringToDate(String) and
	 * DATEFORMAT feeds getDateWithCalendarWeek.
	 */
	public static String TIMEFORMAT_SECONDS = "dd.MM.yyyy HH:mm:ss";
	public static String TIMEFORMAT = "dd.MM.yyyy HH:mm";
	public static String DATEFORMAT = "dd.MM.yyyy";
	public static String DAYFORMAT = "yyyMMdd";

	/**
	 * CLOCKFORMAT drives parseClockString, formatSeconds(Integer) and textToSeconds, so changing
	 * it changes both how clock text is read and how TimeFormat shows values.
	 */
	public static String CLOCKFORMAT = "HH:mm";
	public static String CLOCKSECONDFORMAT = "HH:mm:ss";

	public static String MONTHFORMAT = "MM.yyyy";

	/**
	 * Widths of the space-separated groups made by the block formatters; the IBAN blocks cover 22
	 * characters, national insurance 12 and tax id 11, and characters beyond the sum are appended
	 * without a separator.
	 */
	public static final int[] IBAN_BLOCKS = new int[] {4, 4, 4, 4, 4, 2};
	public static final int[] NATIONAL_INSURANCE_BLOCKS = new int[] {2, 6, 1, 2, 1};
	public static final int[] TAX_ID_BLOCKS = new int[] {3, 3, 5};

	public static final String DELIMITEROFDATE = " - ";

	public static final Dimension SIZEOFCALENDAR = new Dimension(300, 300);
	public static final Dimension SIZEOFPLANTABLE = new Dimension(1200, 600);
	public static final Dimension SIZEOFLISTANDTREE = new Dimension(200, 100);

	/**
	 * Liefert die Uhrzeit im Format HH:mm:ss, bei null "keine".
	 */
	public static String timeToString(Date d) {

		if (d == null) {
			return "keine";
		}

		String timeFormat = "HH:mm:ss";
		return (new SimpleDateFormat(timeFormat)).format(d);

	}

	public static String secToMin(Integer sec) {

		if (sec == null) {
			return "";
		}
		return secToMin(sec.doubleValue());
	}

	public static String secToMin(Double sec) {
		if (sec == null) {
			return "";
		}
		// Minutes are rounded to two decimals first and printed with a German comma, so 90 seconds
		// gives 1.5 and prints "1,50"; the pattern keeps one integer digit, so 30 seconds prints
		// "0,50".
		double minute = roundWithDecimal((sec / 60d), 2);
		DecimalFormat decimalFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.GERMANY));
		return decimalFormat.format(minute);
	}

	public static String dateToString(Date date, String format, String nullString) {
		if (date == null) {
			return nullString;
		} else {
			return new SimpleDateFormat(format).format(date);
		}
	}

	public static String getStringDisplay(String string) {
		if (string == null) {
			return "";
		}
		// Parts may be URL-encoded in UTF-8, so "%20" or "+" become spaces; a malformed escape
		// throws IllegalArgumentException, which is swallowed so the text is shown as given.
		try {
			string = URLDecoder.decode(string, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {

		}
		return string;
	}

	public static String getStringDisplay(String string, String delim) {
		// The delimiter is appended only to non-null input, so null yields an empty string without
		// a trailing delimiter.
		return string == null ? "" : (getStringDisplay(string) + delim);
	}

	public static boolean isInteger(String input, boolean canMinus) {
		if (canMinus && input.startsWith("-")) {
			input = input.substring(1, input.length());
		}
		Scanner s = new Scanner(input);
		try {
			// Every whitespace-separated token must read as an int; the first one that does not
			// returns false.
			while (s.hasNext()) {
				s.nextInt();
			}
		} catch (InputMismatchException nfe) {
			return false;
		} finally {
			s.close();
		}
		return true;
	}

	public static int getMaxWordCount(Collection<String> l) {
		int max = 0;
		for (String s : l) {
			// Null entries count as length zero, and an empty collection gives 0.
			max = Math.max(max, (s == null) ? 0 : s.length());
		}
		return max;
	}

	public static String getSubString(Object s, int c) {
		// String.valueOf turns null into the text "null", which is then treated like any other
		// string.
		String res = String.valueOf(s);
		if (res.length() > (c + 1)) {
			res = res.substring(0, c);

		}
		return res;
	}

	public static String getStringWithLength(String f, int length) {
		if (f == null) {
			f = "";
		} else {
			f = f.trim();
		}
		// For length above 2 the result always has exactly length characters: longer text is cut
		// to length-2 characters plus ". ", so "Hauptstrasse" with 6 gives "Haup. ", and shorter
		// text is padded with spaces; text is trimmed first, and with length 2 or less longer text
		// stays uncut.
		if (f.length() > length && length > 2) {
			f = f.substring(0, length - 2) + ". ";
		} else if (f.length() < length) {
			int lengthForAppend = length - f.length();
			for (int i = 0; i < lengthForAppend; i++) {
				f += " ";
			}
		}
		return f;
	}

	/**
	 * @param f_mDuration duration in seconds
	 */
	public static String getSecondTimeString(Double f_mDuration) {

		if (f_mDuration == null) {
			return "00:00:00"; //$NON-NLS-1$
		}
		String p = "";
		if (f_mDuration < 0) {
			f_mDuration = f_mDuration * -1d;
			p = "-";
		}
		// Rounding to whole seconds first keeps the split below on integers: 3725.4 becomes 3725,
		// which is 1 hour, 2 minutes and 5 seconds, "01:02:05"; negative input is split from its
		// absolute value and prefixed with "-".
		f_mDuration = (double) Math.round(f_mDuration);

		int hours = (int) (f_mDuration / 60d / 60d);

		int minutes = (int) ((f_mDuration - hours * 3600) / 60d);

		double now = f_mDuration - hours * 3600 - minutes * 60;

		StringBuilder sb = new StringBuilder(p);

		sb.append(StringUtils.leftPad(String.valueOf(hours), 2, '0'));
		sb.append(":").append(StringUtils.leftPad(String.valueOf(minutes), 2, '0'));
		sb.append(":").append(StringUtils.leftPad(String.valueOf((int) Math.round(now)), 2, '0'));

		return sb.toString();
	}

	public static String getSecondTimeString(Integer seconds) {
		return getSecondTimeString(seconds == null ? null : seconds.doubleValue());

	}

	public static String getMinuteTimeString(Integer seconds) {

		if (seconds == null) {
			return "00:00"; //$NON-NLS-1$
		}

		// Leftover seconds of 30 or more round up a minute: 5430 seconds are 90 minutes plus 30
		// seconds, so 91 minutes, printed "01:31".
		int addminute = ((seconds % 60) >= 30) ? 1 : 0;

		int minutes = (seconds / 60) + addminute;
		int hours = minutes / 60;
		minutes = minutes % 60;
		return StringUtils.leftPad(Integer.toString(hours), 2, '0') + ":" + StringUtils.leftPad(Integer.toString(minutes), 2, '0'); //$NON-NLS-1$
	}

	public static Integer parseClockString(String clock) throws ParseException {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Returns minutes after midnight, so "07:45" gives 465; text not matching CLOCKFORMAT
		// throws ParseException.
		c.setTime((new SimpleDateFormat(CLOCKFORMAT)).parse(clock));
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	public static double roundWithDecimal(double value, int decimal) {
		// Scales by 10^decimal, rounds half-up with Math.round and scales back: 1.236 with 2
		// becomes 123.6, then 124, then 1.24.
		long i = Math.round(value * Math.pow(10d, (double) decimal));
		return i / Math.pow(10d, (double) decimal);
	}

	public static Date stringToDate(String asString) {
		return stringToDate(asString, FormUtil.TIMEFORMAT);
	}

	public static Date stringToDate(String asString, String format) {
		try {
			// Unparseable text yields null instead of an exception, so callers have to check the
			// result.
			return (new SimpleDateFormat(format)).parse(asString);
		} catch (ParseException ex) {
			return null;
		}
	}

	public static String getAddressStringForLegend(String street, String housenumber, String housenumberExtension) {
		// City and postcode are passed as null, so only street, house number and extension appear.
		return getAddressString(null, null, street, housenumber, housenumberExtension);
	}

	public static String getAddressStringForLegend(String street, Integer housenumber, String housenumberExtension) {
		return getAddressString(null, null, street, (housenumber == null) ? null : String.valueOf(housenumber), housenumberExtension);
	}

	public static String getCityString(String city, String postcode) {
		return getStringDisplay(postcode) + " " + getStringDisplay(city);
	}
	
	public static String getAddressString(Country country, String city, String postcode, String street, String housenumber, String housenumberExtension) {
		return getAddressString(country, city, postcode, street, housenumber, housenumberExtension, false);
	}

	public static String getAddressString(Country country, String city, String postcode, String street, String housenumber,
			String housenumberExtension, boolean withBreaks) {
		// d records whether anything has been written, so each later part gets its separator only
		// when something precedes it.
		boolean d = false;
		StringBuilder sb = new StringBuilder();
		if (street != null) {
			sb.append(FormUtil.getStringDisplay(street));
			d = true;
		}
		String s2 = FormUtil.getStringDisplay(housenumber);
		if (!StringUtil.isBlank(s2)) {
			if (d) {
				sb.append(" ");
			}
			sb.append(s2);
			d = true;
		}
		String s3 = FormUtil.getStringDisplay(housenumberExtension);
		if (!StringUtil.isBlank(s3)) {
			if (d) {
				sb.append("/");
			}
			sb.append(s3);
			d = true;
		}
		// The postcode and city part appears only for a non-empty city, so a postcode alone is
		// dropped; street "Hauptstr.", number "5", extension "a", postcode "10115" and city
		// "Berlin" give "Hauptstr. 5/a, 10115 Berlin", or a line break instead of ", " when
		// withBreaks is set.
		s2 = (city == null || city.isEmpty()) ? "" : getCityString(city, postcode);
		if (!StringUtil.isBlank(s2)) {
			if (d) {
				sb.append(withBreaks ? "\n" : ", ");
			}
			
			if(country != null) {
				// The country's vehicle sign and " - " go between the separator and the postcode.
				sb.append(country.getVehicleSign()+" - ");
			}
			sb.append(s2);

			d = true;
		}
		String address = sb.toString();
		// Collapses a doubled slash, such as when the extension itself starts with "/" after the
		// joining "/".
		address = address.replaceAll("//", "/");
		return address;
	}

	public static String getAddressString(String city, String postcode, String street, String housenumber, String housenumberExtension) {
		return getAddressString(null, city, postcode, street, housenumber, housenumberExtension);
	}

	public static String getAddressString(String city, String postcode, String street, Integer housenumber, String housenumberExtension) {
		return getAddressString(city, postcode, street, (housenumber == null) ? null : String.valueOf(housenumber), housenumberExtension);
	}

	public static String numberToString(Double d, int decimalPlaces) {
		return numberToString(d, decimalPlaces, Locale.GERMANY);
	}

	public static String numberToString(Double d, int decimalPlaces, Locale loc) {

		if (d == null) {
			// Null prints as "0" without decimal places, while zero prints with them.
			return "0";
		}

		double round = roundWithDecimal(d, decimalPlaces);

		// One "0" per decimal place, e.g. "###,##0.00" for 2 and no point for 0; with German
		// symbols 1234.567 and 2 places gives "1.234,57". Rounding is done beforehand half-up by
		// roundWithDecimal, not by DecimalFormat's own half-even mode.
		StringBuilder pattern = new StringBuilder("###,##0" + ((decimalPlaces < 1) ? "" : (".")));
		for (int i = 0; i < decimalPlaces; i++) {
			pattern.append("0");
		}

		DecimalFormat df;

		df = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(loc));
		return df.format(round);
	}

	public static Double stringToNumber(String value) {
		return stringToNumber(value, Locale.GERMANY);
	}

	public static Double stringToNumber(String value, Locale loc) {
		Number d = null;
		try {
			// NumberFormat.parse reads from the start and stops at the first unusable character,
			// so "12abc" gives 12.0, while text that cannot start a number yields null.
			d = NumberFormat.getNumberInstance(loc).parse(value);
		} catch (ParseException e) {
		}
		return d == null ? null : d.doubleValue();
	}

	public static String coordinateValueToString(Double value) {
		return numberToString(value, 6);
	}

	public static String numberToString(Integer d, int decimalPlaces) {
		return numberToString(d == null ? null : d.doubleValue(), decimalPlaces);
	}

	public static boolean matches(String source, String search, SearchType searchType) {
		// Blank source never matches, even for a blank search; a blank search matches every
		// non-blank source.
		if (StringUtil.isBlank(source)) {
			return false;
		} else if (StringUtil.isBlank(search)) {
			return true;
		}
		// MATCH_START anchors only the beginning, FUZZY and WILD_CARD allow a hit anywhere, and
		// other types need the whole source to match apart from '*' wildcards and letter case.
		switch (searchType) {
		case MATCH_START:
			search += "*";
			break;

		case FUZZY:
		case WILD_CARD:
			search = "*" + search + "*";
			break;

		default:
			break;
		}
		StringBuilder sb = new StringBuilder();
		// Each '*' becomes ".*", other non-alphanumeric characters are escaped so they match
		// literally, and letters are lowercased to fit the lowercased source; "ab-c" with
		// WILD_CARD becomes the pattern ".*ab\-c.*".
		for (int i = 0; i < search.length(); i++) {
			char c = search.charAt(i);
			if (c == '*') {
				sb.append(".*");
			} else if (!Character.isLetter(c) && !Character.isDigit(c)) {
				sb.append("\\").append(c);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		Pattern p = Pattern.compile(sb.toString());
		return p.matcher(source.toLowerCase()).matches();
	}

	public static String getMoney(double value, boolean euro) {
		int cent = (int) Math.round((value * 100d));
		return getMoney(cent, euro);
	}

	/**
	 * Ausgabe von Centbetrag in Euro, locale=DE
	 * 
	 * @param c_cents Betrag in Cent
	 * @param pos Position des Eurozeichens
	 */
	public static String getMoney(int c_cents, EuroSignPosition pos) {
		// Integer division truncates toward zero, so the sign stays on the euro part and the cents
		// are taken absolute: -150 gives "-1,50", while -50 has euro 0 and relies on the explicit
		// "-" below for "-0,50".
		int euro = c_cents / 100;
		int cent = Math.abs(c_cents % 100);
		StringBuilder sb = new StringBuilder();
		if (pos == EuroSignPosition.BEFORE) {
			sb.append("\u20ac ");
		}
		// bei Beträgen unter einem Euro trägt der Euroteil kein Vorzeichen
		if (c_cents < 0 && euro == 0) {
			sb.append("-");
		}
		// Euros get dot grouping, so 123456789 cents with AFTER print "1.234.567,89 €".
		sb.append(intToString1000Dots(euro)).append(",");
		if (cent < 10) {
			sb.append("0");
		}
		sb.append(cent);
		if (pos == EuroSignPosition.AFTER) {
			sb.append(" \u20ac");
		}
		return sb.toString();
	}

	/**
	 * Ausgabe von Centbetrag in Euro, locale=DE
	 * 
	 * @param c_cents Betrag in Cent
	 * @param euro mit Eurozeichen oder ohne
	 */
	public static String getMoney(int c_cents, boolean euro) {
		return getMoney(c_cents, euro ? EuroSignPosition.AFTER : EuroSignPosition.NONE);
	}

	public enum EuroSignPosition {
		BEFORE, AFTER, NONE
	}

	public static String secondsToString(int seconds, String format) {
		int hours = seconds / 3600;
		seconds = seconds % 3600;

		int minutes = seconds / 60;
		seconds = seconds % 60;

		// The time fields are set on a calendar holding the current date; 3725 seconds with
		// "HH:mm:ss" give "01:02:05".
		GregorianCalendar gc = new GregorianCalendar();
		gc.set(Calendar.HOUR_OF_DAY, hours);
		gc.set(Calendar.MINUTE, minutes);
		gc.set(Calendar.SECOND, seconds);

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(gc.getTime());
	}

	/**
	 * Formatiere Float value auf die angegebene Anzahl an Nachkommastellen mit einem Komma.
	 */
	public static String formatFloat(Number value, int digits) {
		return formatFloat(value, digits, false);
	}

	/**
	 * Formatiere Float value auf die angegebene Anzahl an Nachkommastellen mit einem Komma.
	 */
	public static String formatFloat(Number value, int digits, boolean fillUpDigits) {
		double d = value.doubleValue();
		if (digits == 0) {
			// With no digits the value is rounded half-up to a whole number and printed without a
			// comma.
			return Long.toString(Math.round(d));
		}
		// r is the integer part truncated toward zero, p the fraction scaled to digits places and
		// rounded: 2.5 with 2 digits gives r 2 and p 50, printed "2,5" after dropping trailing
		// zeros, or "2,50" with fillUpDigits.
		long r = Math.round((d < 0) ? Math.ceil(d) : Math.floor(d));
		double tenpot = Math.pow(10, digits);
		double rt = Math.abs(d * tenpot);
		double v = rt - Math.abs(r * tenpot);
		long p = Math.round(v);
		// A fraction that rounds to a whole unit carries into r: 1.999 with 2 digits gives p 100,
		// so r becomes 2, p 0, and the output is "2".
		if (p == Math.round(tenpot)) {
			r += (d < 0) ? -1 : 1;
			p = 0;
		}
		// An integer part of zero has no sign of its own, so -0.5 with 1 digit needs the explicit
		// "-" to print "-0,5".
		StringBuilder sb = new StringBuilder(((d < 0 && r == 0 && p != 0) ? "-" : "") + Long.toString(r));
		if (p != 0) {
			String pS = Long.toString(p);
			// Leading zeros restore the fraction's position, so 0.05 with 2 digits gives "05"
			// rather than "5"; trailing zeros are then cut.
			int times = digits - pS.length();
			pS = StringUtil.multiply("0", Math.max(times, 0)) + pS;
			int index = pS.length();
			for (int i = index - 1; i >= 0; i--) {
				char c = pS.charAt(i);
				if (c != '0') {
					index = i + 1;
					break;
				}
			}
			pS = pS.substring(0, index);

			if (fillUpDigits && digits > 0) {
				times = digits - pS.length();
				int ffill = Math.max(0, times);
				pS = pS + StringUtil.multiply("0", ffill);
			}
			sb.append(",").append(pS);
		} else if (fillUpDigits && digits > 0) {
			sb.append(",").append(StringUtil.multiply("0", digits));
		}

		return sb.toString();
	}

	/**
	 * Formatiert Integer in String für Uhrzeiten
	 */
	public static String formatSeconds(Integer seconds) {
		return formatSeconds(seconds, CLOCKFORMAT);
	}

	/**
	 * Formatiert Integer in String für Uhrzeiten
	 */
	public static String formatSeconds(Integer seconds, String format) {
		if (seconds == null) {
			return "";
		}
		int iSeconds = seconds;
		int hours = iSeconds / 3600;
		iSeconds = iSeconds % 3600;

		int minutes = iSeconds / 60;
		iSeconds = iSeconds % 60;

		// A fixed date leaves only the time fields significant; GregorianCalendar is lenient by
		// default, so 90000 seconds roll into the next day and print "01:00" with CLOCKFORMAT.
		GregorianCalendar cal = new GregorianCalendar(2000, 0, 1, hours, minutes, iSeconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(cal.getTime());
	}

	/**
	 * Wandelt einen Text in eine Anzahl an Sekunden um
	 */
	public static Integer textToSeconds(String text) {
		return textToSeconds(text, false);
	}

	/**
	 * Wandelt einen Text in eine Anzahl an Sekunden um
	 */
	private static Integer textToSeconds(String text, boolean checkBounds) {
		try {
			Date d = new SimpleDateFormat(CLOCKFORMAT).parse(text);
			// With checkBounds the parsed date must be on the same day as new Date(0) according to
			// TimeUtil.isSameDay, otherwise null is returned.
			if (checkBounds) {
				Date zeroDate = new Date(0);
				if (!TimeUtil.isSameDay(zeroDate, d)) {
					return null;
				}
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			// Seconds after midnight, so "08:30" gives 30600; any exception while parsing,
			// including on null text, also yields null.
			int seconds = cal.get(Calendar.SECOND) + (60 * cal.get(Calendar.MINUTE)) + (3600 * cal.get(Calendar.HOUR_OF_DAY));

			return seconds;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Wandelt ein long in einen String mit Punkt nach jeweils 1000.
	 */
	public static String intToString1000Dots(long value) {
		boolean minus = value < 0;
		long cValue = Math.abs(value);

		List<Long> parts = new LinkedList<Long>();
		// Three-digit groups are taken from the low end, reversed, the first printed unpadded and
		// the rest padded to three: -1234567 gives 567, 234, 1 and "-1.234.567"; the do-while
		// makes 0 print as "0".
		do {
			long part = cValue % 1000;
			cValue = cValue / 1000;
			parts.add(part);
		} while (cValue > 0);
		Collections.reverse(parts);
		StringBuilder str = new StringBuilder();
		if (minus) {
			str.append("-");
		}
		Iterator<Long> iter = parts.iterator();
		str.append(iter.next());
		while (iter.hasNext()) {
			str.append(".").append(StringUtils.leftPad(Long.toString(iter.next()), 3, '0'));
		}

		return str.toString();
	}

	public static String getDateWithCalendarWeek(Date date) {
		// Produces e.g. "03.02.2020 (KW 06)", with the week number padded to two digits.
		return new StringBuilder(new SimpleDateFormat(FormUtil.DATEFORMAT).format(date)).append(" (KW ").append(StringUtils.leftPad(Integer.toString(TimeUtil.getCalendarWeek(date)), 2, '0')).append(")")
				.toString();
	}

	public static JFormattedTextField.AbstractFormatter getIbanFormatter(boolean showInvalidText) {
		return getSpecialNumberFormatter(IBAN_BLOCKS, (s) -> {
			return IbanChecker.checkIban(s);
		});
	}

	public static JFormattedTextField.AbstractFormatter getNationalInsuranceNoFormatter(Supplier<Date> birthDay, Supplier<Boolean> male, Supplier<String> birthName, Supplier<String> lastname, boolean showInvalidText) {
		return getSpecialNumberFormatter(NATIONAL_INSURANCE_BLOCKS, (s) -> {
			return SocialInsuranceNumberChecker.checkSocialNumber(s, birthDay.get(), male.get(), birthName.get(), lastname.get());
		});
	}

	public static JFormattedTextField.AbstractFormatter getTaxIdFormatter(boolean showInvalidText) {
		return getSpecialNumberFormatter(TAX_ID_BLOCKS, (s) -> {
			return TaxNumberChecker.checkTaxNumber(s);
		});
	}

	public static JFormattedTextField.AbstractFormatter getBicFormatter() {
		return null;
	}

	private static JFormattedTextField.AbstractFormatter getSpecialNumberFormatter(final int[] blocks, Predicate<String> check) {
		return new JFormattedTextField.AbstractFormatter() {

			private static final long serialVersionUID = 2238620313067701766L;

			@Override
			public String valueToString(Object value) throws ParseException {
				// Values are kept as the grouped text that stringToValue returns, so they are
				// shown unchanged.
				return value == null ? "" : value.toString();
			}

			@Override
			public Object stringToValue(String text) throws ParseException {
				// Whitespace is removed first, so regrouping already grouped text gives the same
				// result; Math.min keeps short input in range, and the joined text is trimmed so
				// empty trailing blocks leave no spaces. With IBAN_BLOCKS "AB00111122223333444455"
				// becomes "AB00 1111 2222 3333 4444 55" and "AB001" becomes "AB00 1".
				String s = StringUtil.removeWhiteSpace(text);
				List<String> parts = new ArrayList<String>(blocks.length + 1);
				int i = 0;
				int length = s.length();
				for (int b : blocks) {
					String part = s.substring(Math.min(i, length), Math.min(i + b, length));
					parts.add(part);
					i += b;
				}
				String last = s.substring(Math.min(i, length));
				return StringUtil.implode(parts, " ").trim() + last;

			}
		};
	}

	public static class TimeFormat extends Format {

		private static final long serialVersionUID = 995018263926580504L;
		/**
		 * Value last passed to format; parseObject starts from it and then replaces it with the
		 * textToSeconds result.
		 */
		private Integer lastValue;

		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			// The cast throws ClassCastException for anything but Integer; null prints as an empty
			// string via formatSeconds.
			lastValue = (Integer) obj;
			return toAppendTo.append(FormUtil.formatSeconds(lastValue));
		}

		public Object parseObject(String source, ParsePosition pos) {
			Integer result = lastValue;
			try {
				// textToSeconds turns every failure into null, so unparseable or out-of-day text
				// yields null.
				result = FormUtil.textToSeconds(source, true);
			} catch (Exception ex) {
			}
			// Marks all text as consumed, because Format.parseObject(String) throws ParseException
			// when the index stays at 0.
			pos.setIndex(source.length());
			return result;
		}
	}

}
