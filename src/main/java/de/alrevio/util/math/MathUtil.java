/*
 * Small integer helpers where a null input is skipped or counts as zero.
 */
package de.alrevio.util.math;

public final class MathUtil {
	private MathUtil() {
	}

	/**
	 * Sums step, 2·step up to count·step with Gauss's formula: step 3 and count 4 give end 12 and
	 * (3+12)·4/2 = 30, which is 3+6+9+12.
	 */
	public static int littleGauss(int step, int count){
		int end=step*count;
		return ((step+end) * count) / 2;
	}

	/**
	 * Null when no value is given or all values are null.
	 */
	public static Integer max(Integer... values) {
		Integer max = null;
		for (Integer v : values) {
			if (v == null)
				continue;
			if (max == null || v > max) {
				max = v;
			}
		}
		return max;
	}

	public static Integer sum(Integer... values) {
		Integer sum = 0;
		for (Integer v : values) {
			if (v != null) {
				sum += v;
			}
		}
		return sum;
	}

	public static Integer sub(Integer value1, Integer value2) {
		int i1 = value1 == null ? 0 : value1;
		int i2 = value2 == null ? 0 : value2;
		return i1 - i2;
	}
}
