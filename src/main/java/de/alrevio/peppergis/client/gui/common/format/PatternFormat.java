/*
 * Validates text against a regular expression. Formatting appends the object's string form
 * unchanged, and parsing returns the whole source only on a full match.
 */
package de.alrevio.peppergis.client.gui.common.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.regex.Pattern;

public class PatternFormat extends Format {

	private static final long serialVersionUID = 7270068507261309208L;

	private Pattern pattern;

	public PatternFormat(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(obj);
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		boolean matches = pattern.matcher(source).matches();
		if (matches) {
			pos.setIndex(source.length());
			return source;
		} else {
			// With error index 0 and an unchanged index, Format.parseObject(String) throws a
			// ParseException for a mismatch.
			pos.setErrorIndex(0);
			return null;
		}
	}

}
