/*
 * Checks that negative degree-minute values convert to GeoDecimal and back, with the minutes
 * taking the sign of the degrees.
 */
package org.ralsarix.math.projection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DegreeMinuteCoordinateFactoryTest {

	@Test
	public void westAndSouthKeepTheMinutesSign() {
		// 13 degrees 30 minutes west, 52 degrees 15 minutes south
		Coordinate dm = DegreeMinuteCoordinateFactory.INSTANCE.createCoordinate(-13.30, -52.15);
		Coordinate geo = GeoDecimalFactory.INSTANCE.createCoordinate(dm);
		// -13.30 is 13 degrees 30 minutes west, or -13.5 degrees, which GeoDecimal holds as
		// -1350000 at 100000 per degree.
		assertEquals(-1350000, geo.getX(), 0.01);
		assertEquals(-5225000, geo.getY(), 0.01);
		Coordinate back = DegreeMinuteCoordinateFactory.INSTANCE.createCoordinate(geo);
		assertEquals(-13.30, back.getX(), 1e-9);
		assertEquals(-52.15, back.getY(), 1e-9);
	}
}
