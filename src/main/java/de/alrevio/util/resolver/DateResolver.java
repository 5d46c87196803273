/*
 * Parses date strings by trying SimpleDateFormat patterns in turn and returning the first
 * successful result, or null when no pattern parses the value; one shared instance is available
 * through getInstance.
 */
package de.alrevio.util.resolver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ralsarix.util.StringUtil;

public class DateResolver implements ValueResolver<Date, String> {

	private static final DateResolver INSTANCE = new DateResolver();

	protected DateResolver() {

	}

	private static final String[] FORMATS = {};

	@Override
	public Date resolve(String value, String hint) {
		// Wraps the single hint so it goes through the same pattern loop.
		return resolve(value, new String[] { hint });
	}
	
	/**
	 * Returns null for a blank pattern or a ParseException, so a failure just moves on to the next
	 * pattern.
	 */
	private Date parse(String value, String format) {
		if (!StringUtil.isBlank(format)) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			try {
				return simpleDateFormat.parse(value);
			} catch (ParseException pe) {
				return null;
			}
		}
		return null;
	}

	public static DateResolver getInstance() {
		return INSTANCE;
	}

	@Override
	public Date resolve(String value, String... hints) {

		Date date = null;

		// Hint patterns are tried before FORMATS, and the first non-null result ends both loops.
		String[][] formatArrays = { hints, FORMATS };

		for (String[] formatArray : formatArrays) {
			for (String format : formatArray) {
				date = parse(value, format);
				if (date != null) {
					break;
				}
			}
			if (date != null) {
				break;
			}
		}
		return date;
	}
}
