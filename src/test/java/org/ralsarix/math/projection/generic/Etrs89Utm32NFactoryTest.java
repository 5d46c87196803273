package org.ralsarix.math.projection.generic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GaussKruegerFactory;
import org.ralsarix.math.projection.GeoDecimalFactory;
import org.ralsarix.math.projection.KatasterCoordinateFactory;

public class Etrs89Utm32NFactoryTest {

	@Test
	public void toGeoDecimalAndBack() {
		Coordinate utm = Etrs89Utm32NFactory.INSTANCE.createCoordinate(512345.67, 5712345.89);
		Coordinate geo = GeoDecimalFactory.INSTANCE.createCoordinate(utm);
		assertLocation(utm, Etrs89Utm32NFactory.INSTANCE.createCoordinate(geo), 0.001);

		// the natural origin of ETRS89 / UTM zone 32N: 0 degrees north on its central meridian,
		// 9 degrees east, is easting 500000, northing 0
		Coordinate origin = GeoDecimalFactory.INSTANCE.createCoordinate(900000, 0);
		assertLocation(Etrs89Utm32NFactory.INSTANCE.createCoordinate(500000, 0),
				Etrs89Utm32NFactory.INSTANCE.createCoordinate(origin), 0.001);
		assertLocation(origin, GeoDecimalFactory.INSTANCE.createCoordinate(
				Etrs89Utm32NFactory.INSTANCE.createCoordinate(500000, 0)), 0.0001);
	}

	@Test
	public void zoneNumberInTheMillionsOfTheEasting() {
		// 9 degrees east, 51 degrees north lies in zone 32, on its central meridian
		Coordinate geo = GeoDecimalFactory.INSTANCE.createCoordinate(900000, 5100000);
		Coordinate plain = Etrs89Utm32NFactory.INSTANCE.createCoordinate(geo);
		for (CoordinateFactory factory : new CoordinateFactory[] { UtmFactory.INSTANCE,
				KatasterCoordinateFactory.INSTANCE }) {
			Coordinate zoned = factory.createCoordinate(geo);
			assertLocation(factory.createCoordinate(32500000, plain.getY()), zoned, 0.001);
			assertLocation(geo, GeoDecimalFactory.INSTANCE.createCoordinate(zoned), 0.0001);
		}
		// Gauss-Krueger: 3-degree zones, 9 degrees east is zone 3
		Coordinate gk = GaussKruegerFactory.INSTANCE.createCoordinate(geo);
		assertEquals(3, (int) Math.floor(gk.getX() / 1000000));
		assertLocation(geo, GeoDecimalFactory.INSTANCE.createCoordinate(gk), 0.01);
	}

	@Test
	public void utmEastingInTheZoneOfThePrefix() {
		// 15.5 degrees east, 52 degrees north lies in zone 33 (central meridian 15 degrees); the
		// transverse Mercator series on GRS80 gives easting 534325.17, northing 5761156.24 there
		Coordinate geo = GeoDecimalFactory.INSTANCE.createCoordinate(1550000, 5200000);
		Coordinate zoned = UtmFactory.INSTANCE.createCoordinate(geo);
		assertLocation(UtmFactory.INSTANCE.createCoordinate(33534325.17, 5761156.24), zoned, 0.01);
		assertLocation(geo, GeoDecimalFactory.INSTANCE.createCoordinate(zoned), 0.0001);
	}

	private static void assertLocation(Coordinate expected, Coordinate actual, double delta) {
		assertEquals(expected.getFactory(), actual.getFactory());
		assertEquals(expected.getX(), actual.getX(), delta);
		assertEquals(expected.getY(), actual.getY(), delta);
	}
}
