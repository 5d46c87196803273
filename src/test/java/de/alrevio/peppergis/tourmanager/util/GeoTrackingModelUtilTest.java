/*
 * Checks the tracked duration and distance for a list of proxy tracking points, each of which
 * answers only its time and its location.
 */
package de.alrevio.peppergis.tourmanager.util;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.ralsarix.math.projection.Wgs84Factory;

/**
 * The tour manager shows how long and how far a tour was tracked.
 */
public class GeoTrackingModelUtilTest {

	/**
	 * A null longitude gives a point with no location.
	 */
	private static GeoTrackingModel tracking(long time, Double lon, Double lat) {
		ImmutablePoint location = lon == null ? null
				: ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(lon, lat));
		return (GeoTrackingModel) Proxy.newProxyInstance(GeoTrackingModel.class.getClassLoader(), new Class<?>[] { GeoTrackingModel.class },
				(proxy, method, args) -> "getTime".equals(method.getName()) ? new Date(time)
						: "getGeoLocation".equals(method.getName()) ? location : null);
	}

	@Test
	public void theTrackedTourRunsFromTheEarliestToTheLatestPointAlongConsecutivePoints() {
		// The points are out of time order: b at 0 s, a at 60 s and c at 300 s.
		GeoTrackingModel a = tracking(60_000, 8.0, 50.0);
		GeoTrackingModel b = tracking(0, 8.0, 50.01);
		GeoTrackingModel c = tracking(300_000, 8.0, 50.02);

		// From the earliest 0 ms to the latest 300000 ms gives 300, so the duration is in seconds
		// and does not depend on list order.
		assertEquals(300d, GeoTrackingModelUtil.calculateDuration(Arrays.asList(a, b, c)), 0d);
		// 0.01 degree of latitude is about 1112 m.
		assertEquals(2224d, GeoTrackingModelUtil.calculateDistance(Arrays.asList(a, b, c)), 5d);
	}

	@Test
	public void aPointWithoutLocationOrAGapInTheListBreaksTheDistance() {
		GeoTrackingModel a = tracking(0, 8.0, 50.0);
		GeoTrackingModel noLocation = tracking(10_000, null, null);
		GeoTrackingModel c = tracking(20_000, 8.0, 50.01);

		// A missing location or a null entry gives 0, not the distance from a to c.
		assertEquals(0d, GeoTrackingModelUtil.calculateDistance(Arrays.asList(a, noLocation, c)), 0d);
		assertEquals(0d, GeoTrackingModelUtil.calculateDistance(Arrays.asList(a, null, c)), 0d);
		assertEquals(20d, GeoTrackingModelUtil.calculateDuration(Arrays.asList(a, null, c)), 0d);
	}
}
