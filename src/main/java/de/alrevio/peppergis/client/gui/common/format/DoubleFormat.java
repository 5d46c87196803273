/*
 * Formats Double values with a fixed number of decimals, a comma as decimal separator and
 * FormUtil's grouping of the whole part, plus an optional unit after a space. Parsing reverses
 * this loosely: it strips a trailing unit, drops dots, turns the comma into a point and returns
 * null when the result is not a number.
 */
package de.alrevio.peppergis.client.gui.common.format;

import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

public class DoubleFormat extends Format {

	private static final long serialVersionUID = 611845026393667172L;

	private String unit;
	private int commaDigitCountShow;
	
	public DoubleFormat() {
		this("");
	}

	public DoubleFormat(String unit) {
		// Two decimals are shown by default.
		this(unit, 2);
	}

	public DoubleFormat(int commaDigitCountShow) {
		this("", commaDigitCountShow);
	}

	public DoubleFormat(String unit, int commaDigitCountShow) {
		this.unit = unit;
		this.commaDigitCountShow = commaDigitCountShow;
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (obj != null) {
			Double value = (Double) obj;
			boolean negative = value < 0;
			long pow = PrimitiveUtil.pow(10, commaDigitCountShow);
			// Rounds on the scaled absolute value, so with 2 decimals -1234.567 gives pow 100,
			// lValue 123457, wValue 1234 and dValue 57, with the sign added separately in front.
			long lValue = Math.round(Math.abs(value) * pow);			
			long wValue = lValue / pow;
			long dValue = lValue % pow;
			if (negative) {
				toAppendTo.append("-");
			}
			toAppendTo.append(FormUtil.intToString1000Dots(wValue)).append(",").append(StringUtils.leftPad(Long.toString(dValue), commaDigitCountShow, '0'));
			if (!StringUtil.isBlank(unit)){
				toAppendTo.append(" ").append(unit);
			}
		}
		return toAppendTo;
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		// The unit is removed only as a trailing suffix of the trimmed input; then dots are
		// dropped and the comma becomes the decimal point, so "1.234,5 kg" with unit kg parses to
		// 1234.5.
		String text = StringUtil.isBlank(unit) ? source : StringUtils.removeEnd(source.trim(), unit.trim());
		String mod = StringUtil.removeWhiteSpace(text.replace(".", "").replace(',','.'));
		Double value = null;
		try {
			value = Double.valueOf(mod);
		} catch (Exception e) {
			// nix
		}
		// Always marks the whole input as consumed, even when null is returned.
		pos.setIndex(source.length());
		return value;
	}

}
