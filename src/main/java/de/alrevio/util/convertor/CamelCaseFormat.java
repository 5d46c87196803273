/*
 * Splits and builds UpperCamelCase names: toFormattedString lower-cases each part and capitalises
 * its first letter, so {"my", "field"} becomes "MyField".
 */
package de.alrevio.util.convertor;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

public class CamelCaseFormat implements Format {

	@Override
	public String toFormattedString(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(StringUtils.capitalize(part.toLowerCase()));
		}
		return sb.toString();
	}

	@Override
	public String[] toParts(String string) {
		List<String> parts = new ArrayList<>();
		int length = string.length();
		boolean upperCaseMode = false;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char c = string.charAt(i);
			// A capital starts a new part unless the previous character itself started one, so
			// "MyField" gives "my", "field" while "HTTPServer" gives "ht", "tp", "server".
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
