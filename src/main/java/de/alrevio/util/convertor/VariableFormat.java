/*
 * Splits and builds lowerCamelCase names: the first part is only lower-cased and the later parts
 * are capitalised, so {"my", "field"} becomes "myField".
 */
package de.alrevio.util.convertor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.iterators.ArrayIterator;
import org.springframework.util.StringUtils;

public class VariableFormat implements Format {

	@Override
	public String toFormattedString(String[] parts) {
		StringBuilder sb = new StringBuilder();
		Iterator<String> it = new ArrayIterator(parts);
		if (it.hasNext()) {
			sb.append(it.next().toLowerCase());
		}
		while (it.hasNext()) {
			sb.append(StringUtils.capitalize(it.next().toLowerCase()));
		}
		return sb.toString();
	}

	@Override
	public String[] toParts(String string) {
		List<String> parts = new ArrayList<>();
		int length = string.length();
		// Because it starts in upper-case mode, a capital right after a leading capital starts a
		// new part: "ABc" splits into "a", "bc", whereas CamelCaseFormat keeps "abc".
		boolean upperCaseMode = true;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char c = string.charAt(i);
			if (Character.isUpperCase(c) && !upperCaseMode) {
				if (sb.length() > 0) {
					parts.add(sb.toString());
					sb = new StringBuilder();
				}
				upperCaseMode = true;
			} else {
				upperCaseMode = false;
			}
			sb.append(Character.toLowerCase(c));
		}
		if (sb.length() > 0) {
			parts.add(sb.toString());
		}
		return parts.toArray(new String[0]);
	}

}
