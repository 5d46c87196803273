/*
 * Shows an Integer that stores a fixed-point number with commaDigitCount implied decimals as a
 * comma-separated decimal plus a unit, optionally rounded half up to fewer shown decimals. Without
 * commaDigitCount the integer prints as it is. Parsing collects digits, minus signs and, when
 * decimals are set, commas while skipping whitespace, stops at the first other character, and
 * scales the result back to the stored integer.
 */
package de.alrevio.peppergis.client.gui.common.format;

import de.alrevio.util.common.PrimitiveUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

public class UnitIntegerFormat extends Format {

	private static final long serialVersionUID = 611845026393667172L;

	private String unit;
	/**
	 * Number of decimals implied in the stored integer; null means a plain integer with no comma.
	 */
	private Integer commaDigitCount;
	private Integer commaDigitCountShow;

	public UnitIntegerFormat(String unit) {
		this(unit, null);
	}

	public UnitIntegerFormat(String unit, Integer commaDigitCount) {
		this(unit, commaDigitCount, null);
	}
	
	public UnitIntegerFormat(String unit, Integer commaDigitCount, Integer commaDigitCountShow) {
		this.unit = unit;
		this.commaDigitCount = commaDigitCount;
		this.commaDigitCountShow = commaDigitCountShow;
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (obj != null) {
			Integer value = (Integer) obj;
			String add;
			if (commaDigitCount == null) {
				add = value.toString();
			} else {
				boolean negative = value.intValue() < 0;
				value = Math.abs(value);
				int pow = PrimitiveUtil.pow(10, commaDigitCount);
				int mainValue = value / pow;
				int cValue = value % pow;
				// With 3 stored and 1 shown decimals, 12345 gives mainValue 12, cValue 345, pow2
				// 100, cValue2 3 and d 4, so "12,3"; 12995 rounds cValue2 up to 10, which carries
				// over to "13,0".
				if (commaDigitCountShow != null && commaDigitCountShow < commaDigitCount) {
					int pow2 = PrimitiveUtil.pow(10, commaDigitCount - commaDigitCountShow);
					int cValue2 = cValue / pow2;
					// erste weggelassene Nachkommastelle
					int d = (cValue % pow2) / (pow2 / 10);
					if (d >= 5) {
						cValue2++;
					}
					if (cValue2 >= PrimitiveUtil.pow(10, commaDigitCountShow)) {
						mainValue++;
						cValue2 = 0;
					}
					add = (negative ? "-" : "") + Integer.toString(mainValue) + "," + StringUtils.leftPad(Integer.toString(cValue2), commaDigitCountShow, '0');
				} else {
					// Shown decimals unset or not fewer than stored: all stored decimals print, so
					// with 2 decimals -5 gives "-0,05".
					add = (negative ? "-" : "") + Integer.toString(mainValue) + "," + StringUtils.leftPad(Integer.toString(cValue), commaDigitCount, '0');
				}
			}
			toAppendTo.append(add).append(" ").append(unit);
		}
		return toAppendTo;
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		StringBuilder intPart = new StringBuilder();
		// Whitespace is skipped, so with 2 decimals "1 234,5 m" collects "1234,5" and stops at
		// 'm'.
		cFor: for(int i=0; i< source.length(); i++){
			char c = source.charAt(i);
			if (Character.isDigit(c) || c=='-' || (c==',' && commaDigitCount!=null)){
				intPart.append(c);
			}else{
				if (Character.isWhitespace(c)){
					continue cFor;
				}
				break cFor;
			}
		}
		Integer value = null;
		String string = intPart.toString();
		try {
			if (commaDigitCount == null){
				value = Integer.valueOf(string);
			}else{
				boolean negative = string.startsWith("-");
				if (negative){
					string = string.substring(1);
				}
				int index = string.indexOf(',');
				int pow = PrimitiveUtil.pow(10, commaDigitCount);
				if (index<0){
					// No comma: the whole number is scaled up, so "12" with 2 decimals becomes
					// 1200.
					value = pow * Integer.valueOf(string);
				}else{
					String mainPart = string.substring(0, index);
					value = Integer.valueOf(mainPart) * pow;
					String cPart = string.substring(index+1);
					if (!StringUtil.isBlank(cPart)){
						// Nachkommastellen auf commaDigitCount Stellen kuerzen bzw. mit Nullen auffuellen
						String digits = StringUtils.rightPad(cPart, commaDigitCount, '0').substring(0, commaDigitCount);
						// Empty only when commaDigitCount is 0, in which case any typed decimals
						// are ignored.
						if (!digits.isEmpty()){
							value += Integer.parseInt(digits);
						}
					}
				}
				if (negative){
					value *= -1;
				}
			}
		} catch (Exception e) {
			// nix
		}
		// Parse failures return null, with the whole input still marked as consumed.
		pos.setIndex(source.length());
		return value;
	}

}
