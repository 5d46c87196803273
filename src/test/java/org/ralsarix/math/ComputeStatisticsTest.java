/*
 * Checks getMean and getDeviation on a known sample, an empty list and a single value.
 */
package org.ralsarix.math;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComputeStatisticsTest {

	@Test
	public void meanAndSampleDeviation() {
		List<Integer> values = Arrays.asList(2, 4, 4, 4, 5, 5, 7, 9);
		double mean = ComputeStatistics.getMean(values);
		assertEquals(5.0, mean, 1e-9);
		// The squared deviations from 5 are 9, 1, 1, 1, 0, 0, 4 and 16, which sum to 32, and
		// dividing by n-1 = 7 gives the sample deviation.
		assertEquals(Math.sqrt(32.0 / 7), ComputeStatistics.getDeviation(values, mean), 1e-9);
	}

	@Test
	public void emptyAndSingleValueLists() {
		assertEquals(0.0, ComputeStatistics.getMean(Collections.<Integer> emptyList()), 0);
		// For one value the expected deviation is positive infinity, and the line above expects an
		// empty list to have mean 0 rather than NaN.
		assertEquals(Double.POSITIVE_INFINITY, ComputeStatistics.getDeviation(Arrays.asList(3), 3), 0);
	}
}
