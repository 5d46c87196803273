/*
 * Static helpers for null-tolerant handling of boxed values, small numeric aggregates, number
 * formatting and int-byte conversion. parseBoolean and isAtLeastOneTrue reuse nullToFalse, and
 * null or empty inputs fall back to the fixed defaults noted at each method.
 */
package de.alrevio.util.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang.StringUtils;

public final class PrimitiveUtil {
	private PrimitiveUtil() {}

	public static long nullToZero(Long value) {
		return value == null ? 0 : value;
	}
	
	/**
	 * Chosen for Number types without a closer overload, such as Float; the value is truncated, so
	 * 2.9f gives 2.
	 */
	public static int nullToZero(Number value) {
		return value == null ? 0 : value.intValue();
	}

	public static int nullToZero(Integer value) {
		return value == null ? 0 : value;
	}

	public static boolean nullToFalse(Boolean b) {
		return b == null ? false : b;
	}

	/**
	 * Only "true" in any letter case gives true; null gives false.
	 */
	public static boolean parseBoolean(String s) {
		Boolean b = s == null ? null : Boolean.parseBoolean(s);
		return nullToFalse(b);
	}

	public static boolean equalsNullSafe(Object o1, Object o2) {
		if (o1 == o2) {
			return true;
		}
		if (o1 == null || o2 == null) {
			return false;
		}
		return o1.equals(o2);
	}

	/**
	 * The first argument seeds the minimum, so min(3.0) with no further values returns 3.0.
	 */
	public static double min(double min, double... ds) {
		for (double d : ds) {
			min = Math.min(min, d);
		}
		return min;
	}

	public static double nullToZero(Double value) {
		return value == null ? 0 : value;
	}

	/**
	 * Rounds to dPlaces decimal places as a scaled long, then splits its digits. For -3.14159 with
	 * 2 places, l is -314, giving "3" and "14" and so "-3.14". For 0.05, the digits "5" are padded
	 * to "005", giving "0.05". With cutZeros, 1.5 gives "1.5" instead of "1.50". When no decimals
	 * remain, the point is dropped, and a value that rounds to 0 loses its minus sign.
	 */
	public static String formatDouble(double d, int dPlaces, boolean cutZeros) {
		long l = Math.round(d * Math.pow(10, dPlaces));
		String ls = Long.toString(Math.abs(l));
		ls = StringUtils.leftPad(ls, dPlaces + 1, '0');

		final int length = ls.length();
		final int dIndex = length - dPlaces;
		String w = ls.substring(0, dIndex);
		String dec = ls.substring(dIndex, length);
		if (cutZeros) {
			int i = dec.length() - 1;
			for (; i >= 0; i--) {
				if (dec.charAt(i) != '0')
					break;
			}
			dec = dec.substring(0, i + 1);
		}
		if (!dec.isEmpty()) {
			dec = "." + dec;
		}
		return (l < 0 ? "-" : "") + w + dec;
	}

	public static int sumNullAsZero(Integer... values) {
		int sum = 0;
		for (Integer integer : values) {
			if (integer != null)
				sum += integer;
		}
		return sum;
	}

	/**
	 * Writes the lowest byte first, so 1 gives {1, 0, 0, 0}.
	 */
	public static byte[] integerToByteArrayLittleEndian(int mobilePauseTime) {
		return ByteBuffer.allocate(Integer.BYTES).order(ByteOrder.LITTLE_ENDIAN).putInt(mobilePauseTime).array();
	}

	/**
	 * Reads the first four bytes big-endian, so {1, 0, 0, 0} gives 16777216 rather than 1; fewer
	 * than four bytes throws BufferUnderflowException.
	 */
	public static int byteArrayToInt(byte[] b) {
		return ByteBuffer.wrap(b).getInt();
	}

	public static int countTrues(boolean... bs) {
		int count = 0;
		for (boolean b : bs) {
			if (b)
				count++;
		}
		return count;
	}

	/**
	 * Null entries are ignored; the result is null when there are no arguments or all of them are
	 * null.
	 */
	public static Double nullSafeMax(Double... d) {
		if (d.length == 0) {
			return null;
		}
		Double max = null;
		for (int i = 0; i < d.length; i++) {
			Double v = d[i];
			if (v != null) {
				max = max == null ? v : Math.max(max, v);
			}
		}
		return max;
	}

	/**
	 * An empty argument list gives 0; min behaves the same way.
	 */
	public static int max(int... i) {
		if (i.length == 0) {
			return 0;
		}
		int max = i[0];
		for (int j = 1; j < i.length; j++) {
			max = Math.max(max, i[j]);
		}
		return max;
	}

	public static int min(int... i) {
		if (i.length == 0) {
			return 0;
		}
		int min = i[0];
		for (int j = 1; j < i.length; j++) {
			min = Math.min(min, i[j]);
		}
		return min;
	}

	/**
	 * A null bound leaves that side open, and inclusive applies to both ends; for example, 5 with
	 * start 5 and end 10 is inside only when inclusive is true.
	 */
	public static <S extends Comparable<S>> boolean isInInterval(S value, S start, S end, boolean inclusive) {
		boolean b = true;
		if (start != null) {
			int d = start.compareTo(value);
			b = d < 0 || (inclusive && (d == 0));
		}
		if (b && end != null) {
			int d = end.compareTo(value);
			b = d > 0 || (inclusive && (d == 0));
		}
		return b;
	}

	public static boolean nullToTrue(Boolean b) {
		return b == null ? true : b;
	}

	public static int max(Collection<Integer> values) {
		if (values.isEmpty()) {
			return 0;
		}
		Iterator<Integer> iter = values.iterator();
		int max = iter.next();
		while (iter.hasNext()) {
			max = Math.max(iter.next(), max);
		}
		return max;
	}

	public static Integer zeroToNull(Integer i) {
		return i == null ? null : i == 0 ? null : i;
	}

	/**
	 * Multiplies by b e-1 times; a negative exponent throws, and results beyond the int range wrap
	 * around, so pow(2, 31) gives Integer.MIN_VALUE.
	 */
	public static int pow(int b, int e) {
		if (e == 0) {
			return 1;
		}
		if (e > 0) {
			int result = b;
			for (int i = 1; i < e; i++) {
				result = result * b;
			}
			return result;
		}
		throw new IllegalArgumentException();
	}

	public static boolean isAtLeastOneTrue(Boolean... bs) {
		for (Boolean b : bs) {
			if (nullToFalse(b)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first predicate that matches; an empty list gives false.
	 */
	public static <T> boolean disjunction(T t, List<Predicate<T>> predicates) {
		for (Predicate<T> p : predicates) {
			if (p.test(t)) {
				return true;
			}
		}
		return false;
	}

	public static int signum(int i) {
		if (i > 0) {
			return 1;
		}
		else if (i < 0) {
			return -1;
		}
		else {
			return 0;
		}
	}

	public static boolean isAtLeastOneInstance(Object o, Class<?>... classes) {
		for (Class<?> clazz : classes) {
			if (clazz.isInstance(o)) {
				return true;
			}
		}
		return false;
	}
}
