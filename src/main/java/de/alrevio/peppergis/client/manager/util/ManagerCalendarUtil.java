/*
 * Finds the Monday and Sunday that bound the week of a given date, with Monday as the week's first
 * day, using a Calendar in the default time zone. A separate main method converts a coordinate
 * between two coordinate factories, writes a point as WKB hex and parses a fixed WKB hex string,
 * printing each result.
 */
package de.alrevio.peppergis.client.manager.util;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Calendar;
import java.util.Date;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimalFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;

public class ManagerCalendarUtil {

	public static void main(String[] args) {
		new Date(1359548541413L);
		System.out.println(0);
		CoordinateFactory osmFactory = OpenStreetmapViewFactory.INSTANCE;
		Coordinate c = osmFactory.createCoordinate(-1463.329935643822, 3920.7854776643217);
		CoordinateFactory coordinateFactory = GeoDecimalFactory.INSTANCE;
		System.out.println(coordinateFactory.createCoordinate(c));

		Coordinate coordinate = new Coordinate(coordinateFactory, 69824965.0,
				492112050.0);
		ImmutablePoint point = ImmutableGeoObjectFactory
				.createImmutablePoint(coordinate);
		WKBWriter wkbWriter = new WKBWriter();
		byte[] b = wkbWriter.write(point.getGeometryClone(coordinateFactory));
		System.out.println(WKBWriter.toHex(b));
		try {
			Geometry g = new WKBReader()
					.read(WKBReader
							.hexToBytes("0101000000000000306A239041000000B0F267BD41"));
			System.out.println(g);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public static Date getMondayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers SUNDAY as 1 and MONDAY as 2. Mapping Sunday to 8 makes it the last day
		// of the week rather than the first.
		if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeek = 8;
		}
		// Moves back to Monday. For a Wednesday (4) this adds 2 - 4 = -2 days; for a Sunday (8) it
		// adds -6, landing on the Monday before it.
		calendar.add(Calendar.DAY_OF_MONTH, 2 - dayOfWeek);
		// Only the hour is set to 0; minutes, seconds and milliseconds keep the values of the
		// input date.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		return calendar.getTime();
	}

	public static Date getSundayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeek = 8;
		}
		// Moves forward to Sunday. For a Wednesday (4) this adds 8 - 4 = 4 days; for a Sunday (8)
		// it adds 0. The time of day is left unchanged.
		calendar.add(Calendar.DAY_OF_MONTH, 8 - dayOfWeek);
		return calendar.getTime();
	}

}
