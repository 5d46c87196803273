/*
 * Converts between word parts and upper-case constant names joined by underscores, so {"max",
 * "size"} becomes "MAX_SIZE" and splitting "MAX_SIZE" gives "max", "size".
 */
package de.alrevio.util.convertor;

import java.util.Iterator;

import org.apache.commons.collections.iterators.ArrayIterator;

public class ConstantFormat implements Format {

	@Override
	public String toFormattedString(String[] parts) {
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = new ArrayIterator(parts);
		if (iterator.hasNext()) {
			sb.append(iterator.next().toUpperCase());
		}
		while (iterator.hasNext()) {
			sb.append("_").append(iterator.next().toUpperCase());
		}
		return sb.toString();
	}

	@Override
	public String[] toParts(String string) {
		// String.split drops trailing empty strings, so "A__" yields just "a".
		return string.toLowerCase().split("_");
	}

}
