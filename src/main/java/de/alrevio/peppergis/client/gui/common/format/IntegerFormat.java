/*
 * Formats Integer values with FormUtil's grouping and parses them back after removing dots and
 * whitespace.
 */
package de.alrevio.peppergis.client.gui.common.format;

import de.alrevio.util.format.FormUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import org.ralsarix.util.StringUtil;

public class IntegerFormat extends Format {

	private static final long serialVersionUID = 611845026393667172L;

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		if (obj != null) {
			Integer value = (Integer) obj;
			toAppendTo.append(FormUtil.intToString1000Dots(value));
		}
		return toAppendTo;
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		// "1.234 " becomes 1234; anything Integer.valueOf rejects yields null, while the full
		// input is still marked as consumed.
		String mod = StringUtil.removeWhiteSpace(source.replace(".", ""));
		Integer value = null;
		try {
			value = Integer.valueOf(mod);
		} catch (Exception e) {
			// nix
		}
		pos.setIndex(source.length());
		return value;
	}

}
