/*
 * Converts between percentages held as Integers scaled by 10^decs and text such as "12,35 %",
 * reading comma decimals and dot group separators. Parsing rounds half up on the digit after the
 * kept decimals. A failed parse returns the last value parsed, formatted or passed as init.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.common.PrimitiveUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import org.ralsarix.util.StringUtil;

public class PercentageIntegerFormat extends Format {
	
	private static final long serialVersionUID = 336390458298337799L;

	private Integer sValue;
	private int decs;

	public PercentageIntegerFormat(int decs, Integer init) {
		sValue = init;
		this.decs = decs;
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		String sub = source.substring(pos.getIndex());
		sub = sub.trim();
		if (sub.endsWith("%")) sub = sub.substring(0, sub.length()-1);
		sub = sub.replace(".", "").trim();
		pos.setIndex(source.length());
		sub = sub.replace(",", ".");
		
		int index = sub.indexOf('.');
		try {
			Integer value;
			if (index < 0) {
				value =Integer.valueOf(sub) * PrimitiveUtil.pow(10, decs);
			} else {
				String part1 = sub.substring(0, index);
				value = Integer.valueOf(part1) * PrimitiveUtil.pow(10, decs);
				String part2 = sub.substring(index+1);
				int value2 = 0;
				if (!StringUtil.isBlank(part2)) {
					// The fraction is cut or zero-padded to decs+1 digits; e.g. with decs=2,
					// "12,345" keeps "34" and rounds up on '5', giving 1235.
					part2 = part2.substring(0, Math.min(part2.length(), decs+1));
					for(int i=part2.length();i<decs+1;i++) {
						part2 = part2+"0";
					}
					// the digit after the kept decimals decides the rounding
					char d = part2.charAt(decs);
					part2 = part2.substring(0, decs);
					int d2 = Integer.parseInt(Character.toString(d));
				    value2 = part2.isEmpty() ? 0 : Integer.valueOf(part2);
				    if (d2 >= 5) value2++;
					// The sign is taken from the integer text, so "-0,5" with decs=2 gives -50
					// even though part1 parses to 0.
					value += part1.startsWith("-") ? -value2 : value2;
				}
			}
			sValue = value;
			return value;
		} catch (Exception ex) {
			return sValue;
		}
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo,
			FieldPosition pos) {
		Integer value = (Integer) obj;
		sValue = value;
		// A null value appends nothing; otherwise -150 with decs=2 becomes "-1,50 %", with sign,
		// integer part and fraction written separately.
		if (value != null) {
			String fraction = Integer.toString(Math.abs(value % PrimitiveUtil.pow(10, decs)));
			while (fraction.length() < decs) fraction = "0" + fraction;
			toAppendTo.append(value < 0 ? "-" : "").append(Integer.toString(Math.abs(value / PrimitiveUtil.pow(10, decs)))).append(',').append(fraction).append(" %");
		}
		return toAppendTo;

	}

}
