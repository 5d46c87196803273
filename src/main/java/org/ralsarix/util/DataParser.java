/*
 * Converts between strings and numbers or dates, writing numbers with '.' as thousands separator
 * and ',' as decimal comma, while also accepting other notations on input. Both parse methods trim
 * their input, try a fixed list of regular expressions in order and stop at the first full match.
 * Blank input yields null, and input that matches no pattern throws ParseException. The number and
 * date formatters return an empty string for null.
 */
package org.ralsarix.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataParser
{
	/**
	 * parses a number from a string of the [-](\d+\.)*\d+[,\d+]* format
	 * 
	 * @param string
	 * @return
	 * @throws ParseException
	 */
	public static Number getNumberFromString(String string) throws ParseException
	{
		Number result = null;
		// string must not be null; after trimming, blank input skips parsing and returns null.
		string = string.trim();

		if ( string.length() > 0 )
		{
			boolean neg = false;
			// A sign is accepted either leading or trailing, so '12-' parses like '-12'. A lone
			// '-' leaves an empty string, which the first pattern matches, giving 0.
			if ( string.charAt(0) == '-' )
			{
				neg = true;
				string = string.substring(1);
			}
			else if ( string.charAt(string.length() - 1) == '-' )
			{
				neg = true;
				string = string.substring(0, string.length() - 1);
			}

			// Order matters. '1.234' is taken by the first pattern as 1234, with dot thousands
			// grouping, before the second pattern could read a decimal point. '1,5' fails the
			// first two patterns and matches the third, giving 1.5.
			Pattern[] patterns = new Pattern[] { // int with dot separators first
					Pattern.compile("((?:\\d+(?:\\.\\d\\d\\d)*)?)"), // with fractions
					Pattern.compile("((?:\\d+(?:,\\d\\d\\d)*)?)\\.((?:\\d*)?)"),
					Pattern.compile("((?:\\d+(?:\\.\\d\\d\\d)*)?),((?:\\d*)?)"), // int
					Pattern.compile("((?:\\d+(?:,\\d\\d\\d)*)?)") };

			for ( Pattern pattern : patterns )
			{
				Matcher matcher = pattern.matcher(string);
				if ( matcher.matches() )
				{
					String intpartstring = matcher.group(1).replaceAll("\\.|,", "");
					int intpart = 0;

					if ( intpartstring.length() > 0 )
						intpart = Integer.parseInt(intpartstring, 10);

					String floatpartstring = "";
					int floatpart = 0;
					// Only the two fraction patterns have a second group; the integer-only
					// patterns leave floatpart at 0.
					if ( matcher.groupCount() > 1 )
					{
						floatpartstring = matcher.group(2);
						if ( floatpartstring.length() > 0 )
							floatpart = Integer.parseInt(floatpartstring, 10);
					}

					// A zero fraction yields an Integer, so '5,00' returns Integer 5. Otherwise a
					// Double is built from the digit strings, so '-1,50' gives -1.5.
					if ( floatpart == 0 )
						result = neg ? 0 - intpart : intpart;
					else
						result = Double.valueOf((neg ? "-" : "") + intpartstring + "." + floatpartstring);
					break;
				}
			}

			if ( result == null )
			{
				throw new ParseException("cannot parse number '" + string + "'", 0);
			}
		}
		return result;
	}

	/**
	 * converts number to string (two fixed fractions, forced)
	 * 
	 * @param number
	 * @return
	 */
	public static String getStringFromNumber(Number number)
	{
		return getStringFromNumber(number, 2, true, true);
	}

	/**
	 * converts number to string like "-?(\d\.)*\d+(,\d+)?"
	 * 
	 * @param number
	 * @param fractions
	 * @param forceFractions
	 * @param truncFractions
	 * @return
	 */
	public static String getStringFromNumber(Number number, int fractions, boolean forceFractions, boolean truncFractions)
	{
		if ( number == null )
			return "";

		String formatted = number.toString();
		// Double.toString can use exponent notation; toPlainString expands it to plain digits
		// before grouping.
		if ( formatted.indexOf('E') != -1 )
			formatted = new BigDecimal(formatted).toPlainString();
		int decpos = formatted.indexOf('.');
		// decpos marks where the integer digits end. With forceFractions an integer gains a '.',
		// so the fraction branch below still runs and pads zeros.
		if ( decpos == -1 )
		{
			decpos = formatted.length();
			if ( forceFractions )
				formatted += ".";
		}

		String result = "";
		// The sign is removed so that grouping counts digits only, and decpos shifts left by one
		// to match.
		if ( formatted.charAt(0) == '-' )
		{
			formatted = formatted.substring(1);
			result = "-";
			decpos--;
		}

		// over sets where the first group ends. For '1234567', decpos 7 gives over 1, so dots
		// follow indices 0 and 3, giving '1.234.567'.
		int over = decpos % 3;
		for ( int i = 0; i < decpos; i++ )
		{
			result += formatted.charAt(i);
			if ( i + 1 < decpos && (i + 1) % 3 == over )
				result += '.';
		}
		if ( decpos < formatted.length() )
		{
			result += ",";
			int numfrac = 0;
			for ( int i = decpos + 1; i < formatted.length(); i++ )
			{
				result += formatted.charAt(i);
				numfrac++;
				// Digits are cut without rounding, so 2.999 with two fractions gives '2,99'.
				if ( truncFractions && numfrac == fractions )
					break;
			}
			// Pads with zeros up to fractions: Integer 5 with the defaults becomes '5.' and then
			// '5,00'.
			if ( forceFractions )
				for ( int i = numfrac; i < fractions; i++ )
					result += "0";
			return result;
		}

		return result;
	}

	/**
	 * parses a date from a string of the \d+(-\d+)*, \d+(/\d+)*, \d+(\.\d+)* format
	 * 
	 * @param string
	 * @return
	 * @throws ParseException
	 */
	public static Date getDateFromString(String string) throws ParseException
	{
		Date result = null;
		string = string.trim();

		if ( string.length() > 0 )
		{
			// Six-digit input without separators is read as yyMMdd, and eight-digit input as
			// yyyyMMdd.
			Pattern[] patterns = new Pattern[] {

			Pattern.compile("((?:\\d{2})|(?:\\d{4}))(\\d{2})(\\d{2})"), // yyyyMMdd
					Pattern.compile("((?:\\d{2})|(?:\\d{4}))-(\\d{1,2})-(\\d{1,2})"), // yyyy-MM-dd
					Pattern.compile("(\\d{1,2})/(\\d{1,2})/((?:\\d{2})|(?:\\d{4}))"), // MM/dd/yyyy
					Pattern.compile("(\\d{1,2})\\.(\\d{1,2})\\.((?:\\d{2})|(?:\\d{4}))") }; // dd.MM.yyyy
			// cyear is the current year minus 2000. Two-digit years up to cyear + 10 become 20xx,
			// and higher ones become 19xx.
			int cyear = new GregorianCalendar().get(GregorianCalendar.YEAR) - 2000;
			// Group numbers of day, month and year for each pattern in order. For example,
			// MM/dd/yyyy reads the day from group 2, the month from group 1 and the year from
			// group 3.
			int[] d = new int[] { 3, 3, 2, 1 };
			int[] m = new int[] { 2, 2, 1, 2 };
			int[] y = new int[] { 1, 1, 3, 3 };

			for ( int i = 0; i < patterns.length; i++ )
			{
				Pattern pattern = patterns[i];
				Matcher matcher = pattern.matcher(string);
				if ( matcher.matches() )
				{
					int day = Integer.parseInt(matcher.group(d[i]), 10);
					int mon = Integer.parseInt(matcher.group(m[i]), 10);
					int yea = Integer.parseInt(matcher.group(y[i]), 10);

					if ( yea < 100 )
						if ( yea <= cyear + 10 )
							yea += 2000;
						else
							yea += 1900;

					// GregorianCalendar is lenient by default, so out-of-range fields roll over
					// instead of failing, e.g. month 13 becomes January of the next year. The time
					// is midnight in the default time zone.
					result = new GregorianCalendar(yea, mon - 1, day).getTime();
					break;
				}
			}

			if ( result == null )
			{
				throw new ParseException("cannot parse date '" + string + "'", 0);
			}
		}
		return result;
	}

	/**
	 * converts date to string (format: yyyy-MM-dd)
	 * 
	 * @param date
	 * @return
	 */
	public static String getStringFromDate(Date date)
	{
		String result = "";
		// Each call builds its own formatter, because SimpleDateFormat instances are not
		// thread-safe to share.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		synchronized ( dateFormat )
		{
			if ( date != null )
				result = dateFormat.format(date);
		}
		return result;
	}
}
