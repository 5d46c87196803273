package de.alrevio.util.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class ThousandPointIntegerFormat extends Format {

	private static final long serialVersionUID = -1226068273381936191L;
	private Integer sValue;
	private boolean positiveOnly;

	public ThousandPointIntegerFormat(boolean positiveOnly) {
		this.positiveOnly = positiveOnly;
	}

	/**
	 * Parses a String and returns an Object.
	 * 
	 * @param source a <code>String</code> whose part from the parse position on should be parsed.
	 * @param pos a <code>ParsePosition</code> object with index information.
	 * @return an <code>Object</code> parsed from the string. In case of error, returns the last value.
	 */
	public Object parseObject(String source, ParsePosition pos) {
		String sub = source.substring(pos.getIndex());
		sub = sub.replace(".", "").trim();
		// The index is moved to the end so the text counts as fully consumed. Unparsable input, or
		// a negative value when positiveOnly is set, returns the last formatted or parsed value.
		pos.setIndex(source.length());
		try {
			Integer value = Integer.valueOf(sub);
			if (positiveOnly) {
				if (value < 0) {
					return sValue;
				}
			}
			sValue = value;
			return value;
		} catch (Exception ex) {
			return sValue;
		}
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		Integer value = (Integer) obj;
		sValue = value;

		if (sValue == null) {
			toAppendTo.append("0");
		} else {
			if (positiveOnly) {
				// With positiveOnly a negative value is shown without sign, and that absolute
				// value becomes the fallback for parsing.
				sValue = Math.abs(sValue);
			}
			toAppendTo.append(FormUtil.intToString1000Dots(sValue));
		}
		return toAppendTo;
	}
}
