/*
 * Checks that a repeated point adds nothing to getSphericalLength by comparing a three-point path
 * with its only non-zero leg.
 */
package org.ralsarix.math.helper;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;

public class ComputeTrigonometricsTest {

	/**
	 * A path that repeats a point is as long as its legs between distinct points.
	 */
	@Test
	public void aRepeatedPointAddsNothingToThePathLength() {
		Coordinate first = Wgs84Factory.INSTANCE.createCoordinate(8.5, 48.4);
		Coordinate second = Wgs84Factory.INSTANCE.createCoordinate(8.5, 48.4);
		Coordinate third = Wgs84Factory.INSTANCE.createCoordinate(8.5, 48.5);

		// The distance must be exactly zero, with no tolerance, so identical points may leave no
		// rounding residue and no NaN.
		assertEquals(0, ComputeTrigonometrics.getSphericalDistance(first, second), 0);
		// The path total is compared with the second leg alone, within 1e-6.
		assertEquals(ComputeTrigonometrics.getSphericalDistance(second, third),
				ComputeTrigonometrics.getSphericalLength(Arrays.asList(first, second, third)), 1e-6);
	}
}
