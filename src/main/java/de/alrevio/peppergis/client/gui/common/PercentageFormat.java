/*
 * Converts between Double values and percentage text such as "12,50 %", reading comma decimals and
 * dot group separators. A parse that fails returns the last value parsed or formatted, which is
 * kept in sValue.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.format.FormUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class PercentageFormat extends Format {
	
	private static final long serialVersionUID = 336390458298337799L;

	private Double sValue;
	
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		String sub = source.substring(pos.getIndex());
		sub = sub.trim();
		if (sub.endsWith("%")) sub = sub.substring(0, sub.length()-1);
		// Dots are dropped as group separators before the comma becomes the decimal point, so
		// "1.234,5 %" parses to 1234.5.
		sub = sub.replace(".", "").trim();
		pos.setIndex(source.length());
		sub = sub.replace(",", ".");
		try {
			Double value = Double.valueOf(sub);
			sValue = value;
			return value;
		} catch (Exception ex) {
			return sValue;
		}
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo,
			FieldPosition pos) {
		Double value = (Double) obj;
		sValue = value;
		String s = FormUtil.numberToString(value, 2);
		toAppendTo.append(s).append(" %");
		return toAppendTo;

	}

}
