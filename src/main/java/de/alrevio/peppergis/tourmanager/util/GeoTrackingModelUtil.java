/*
 * Turns GPS tracking points into display text: an info box for one point and a duration-and-length
 * summary for a tour. getTrackingInfo calls calculateDuration and calculateDistance, then formats
 * both results through the message resolver held by ModelEnviroment. Distance adds up meters
 * between consecutive points in list order. Duration spans the earliest to the latest time in
 * whole seconds.
 */
package de.alrevio.peppergis.tourmanager.util;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ralsarix.math.projection.Wgs84Factory;

public class GeoTrackingModelUtil {

	/**
	 * Returns three entries in fixed order: formatted time, WGS84 "x, y" rounded to five decimals,
	 * then tour name; location and tour are dereferenced without null checks.
	 */
	public static List<String> getInfoBoxString(GeoTrackingModel geoTracking) {
		List<String> infoBoxString = new ArrayList<String>();
		infoBoxString.add(ClientFormUtil.dateToString(geoTracking.getTime()));
		ImmutablePoint point = geoTracking.getGeoLocation().getTransformed(Wgs84Factory.INSTANCE);
		infoBoxString.add(String.valueOf(FormUtil.roundWithDecimal(point.getX(), 5)) + ", "
				+ String.valueOf(FormUtil.roundWithDecimal(point.getY(), 5)));
		infoBoxString.add(geoTracking.getTour().getName());
		return infoBoxString;
	}

	public static String getTrackingInfo(List<GeoTrackingModel> trackings) {
		// The list must not be null here, because calculateDuration iterates it without a check,
		// unlike calculateDistance.
		Double duration = calculateDuration(trackings);
		String info = ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.duration",
				ClientFormUtil.getSecondTimeString(duration));

		Double distance = calculateDistance(trackings);
		// Distance is rounded to whole meters before number formatting, e.g. 1234.6 becomes 1235.
		String distanceString = ModelEnviroment.getMessageResolver().getNumberFormat()
				.format((int) Math.round(distance.doubleValue()));

		info += ", "
				+ ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.length",
						distanceString);

		return info;
	}

	/**
	 * Sums straight-line meters between each pair of consecutive non-null entries; a null or
	 * single-entry list gives 0.
	 */
	public static Double calculateDistance(List<GeoTrackingModel> trackings) {
		Double distance = 0d;
		if (trackings != null) {
			GeoTrackingModel pred = null;
			for (GeoTrackingModel tracking : trackings) {
				if (tracking != null) {
					if (pred == null) {
						pred = tracking;
					} else {
						if (pred != null && tracking != null && pred.getGeoLocation() != null
								&& tracking.getGeoLocation() != null) {
							distance += GeoUtils.getDistanceInMeter(pred.getGeoLocation()
									.getCoordinate(), tracking.getGeoLocation().getCoordinate());
						}
					}
				}
				// pred is reset even when tracking is null, so a null entry breaks the chain and
				// the gap across it is not counted; entries without a location likewise contribute
				// no segment on either side.
				pred = tracking;
			}
		}
		return distance;
	}

	// seconds between the earliest and the latest tracking time
	public static Double calculateDuration(List<GeoTrackingModel> trackings) {
		Date first = null;
		Date last = null;
		for (GeoTrackingModel tracking : trackings) {
			Date time = tracking != null ? tracking.getTime() : null;
			if (tracking != null && time != null) {
				// first and last are both set from the first timed entry; after that an earlier
				// time moves first, otherwise a later time moves last.
				if (first != null && last != null) {
					if (first.after(time)) {
						first = time;
					} else {
						if (last.before(time)) {
							last = time;
						}
					}
				} else {
					first = time;
					last = time;
				}
			}
		}
		long duration = 0;
		if (first != null && last != null) {
			// Integer division truncates milliseconds, e.g. 90500 ms gives 90 s; zero or one timed
			// entry yields 0.
			duration = (last.getTime() - first.getTime()) / 1000;
		}
		return (double) duration;
	}

}
