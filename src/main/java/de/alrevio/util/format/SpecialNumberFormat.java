/*
 * Formats numbers German-style, with optional dot grouping of thousands and a fixed count of comma
 * decimals, and parses unsigned numbers in that style back. Both format overloads reduce the
 * number to integer and decimal digit strings, which the private format(String, String) assembles.
 */
package de.alrevio.util.format;

import java.math.BigDecimal;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

import org.apache.commons.lang.StringUtils;

public class SpecialNumberFormat extends NumberFormat {

	private static final long serialVersionUID = -4171197000788923395L;
	/**
	 * A null decimalPlaces prints no comma and no decimals at all; otherwise exactly that many
	 * digits follow the comma.
	 */
	private boolean thousandPoint;
	private Integer decimalPlaces;

	public SpecialNumberFormat(boolean thousandPoint, Integer decimalPlaces) {
		this.thousandPoint = thousandPoint;
		this.decimalPlaces = decimalPlaces;
	}

	@Override
	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		double d = number;
		if (decimalPlaces != null) {
			// Rounds half-up to decimalPlaces; toPlainString avoids exponent notation such as
			// "1.0E7", so splitting at '.' finds the real decimal point.
			double pow = Math.pow(10.0, decimalPlaces);
			d = d * pow;
			d = Math.round(d);
			d = d / pow;
		}
		String s = Double.isNaN(d) || Double.isInfinite(d) ? Double.toString(d) : BigDecimal.valueOf(d).toPlainString();
		int cIndex = s.indexOf('.');
		String full = cIndex < 0 ? s : s.substring(0, cIndex);
		String dec = cIndex < 0 ? "" : s.substring(cIndex + 1);
		return toAppendTo.append(format(full, dec));
	}

	@Override
	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
		// Longs have no decimal digits, so with 2 decimal places 5 prints as "5,00".
		return toAppendTo.append(format(Long.toString(number), ""));
	}

	private String format(String full, String dec) {
		StringBuilder sb = new StringBuilder();
		if (thousandPoint) {
			String s = "";
			int j = 0;
			for (int i = full.length() - 1; i >= 0; i--) {
				// Going from the right, a dot precedes every third digit but never the sign, so
				// -123456 gives "-123.456" rather than "-.123.456".
				if (j > 0 && (j % 3) == 0 && full.charAt(i) != '-') {
					s = '.' + s;
				}
				s = full.charAt(i) + s;
				j++;
			}
			sb.append(s);
		} else {
			sb.append(full);
		}
		if (decimalPlaces != null) {
			sb.append(',');
			String s;
			if (dec.length() > decimalPlaces) {
				s = dec.substring(0, decimalPlaces);
			} else {
				s = StringUtils.rightPad(dec, decimalPlaces, '0');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	@Override
	public Number parse(String source, ParsePosition parsePosition) {
		String mod = source.replace(".", "").trim();
		// Moves the index off 0 because NumberFormat.parse(String) throws ParseException when it
		// stays there.
		parsePosition.setIndex(1);
		// Only unsigned numbers are accepted, with dots as grouping and a comma as decimal
		// separator. Without a comma the result is an Integer if it fits the int range,
		// otherwise a Double.
		if (mod.matches("\\d+(,\\d*)?")) {
			int cIndex = mod.indexOf(',');
			if (cIndex < 0) {
				try {
					return Integer.valueOf(mod);
				} catch (NumberFormatException e) {
					return Double.valueOf(mod);
				}
			} else {
				return Double.valueOf(mod.replace(',', '.'));
			}
		}
		return null;
	}
}
