package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.util.GeoUtils;

import java.io.Serializable;
import java.util.Date;

import org.ralsarix.math.projection.Coordinate;

/**
 * Stand-in of the road router, an outside engine that is not part of this repository: it routes
 * on straight lines between the coordinates, the distance on the earth's surface, driven at the
 * speed constants of {@link LogisticRoute} for the vehicle type (a car at its speed in town).
 */
public class StraightLineLogisticRoute<T extends Serializable> implements LogisticRoute<T> {

	@Override
	public LogisticServiceRouteDto calculateRouteBetweenCoordinate(Coordinate start, Coordinate end,
			RouteVehicleType routeVehicleType, RouteType routeType, boolean withDetails) throws LogisticException {
		double meters = GeoUtils.getDistanceInMeter(start, end);
		LogisticServiceRouteDto route = new LogisticServiceRouteDto();
		route.setStart(start);
		route.setTarget(end);
		route.setVehicleType(routeVehicleType);
		route.setRouteType(routeType);
		route.setDistanceInMeter((int) Math.round(meters));
		route.setTimeInSeconds((int) Math.round(meters / speed(routeVehicleType)));
		return route;
	}

	/**
	 * Metres per second; a car without a vehicle type.
	 */
	private static double speed(RouteVehicleType vehicle) {
		return vehicle == RouteVehicleType.FOOT ? TEMPOWITHFOOT : vehicle == RouteVehicleType.BIKE ? TEMPOWITHBIKE : TEMPOWITHMOTORCARINTOWN;
	}

	/**
	 * Each stop in the tour's order gets the seconds and metres from the tour's first stop, at
	 * the vehicle of its part, and its arrival after the tour's start; the tour and its parts get
	 * their sums (the tour's time with the stops' durations). A stop without a point is passed.
	 */
	@Override
	public LogisticTourDto<T> calculateTour(LogisticTourDto<T> tourDto) throws LogisticException {
		Coordinate from = null;
		int meters = 0, seconds = 0, durations = 0;
		for (LogisticTourPartDto<T> part : tourDto.getTourParts()) {
			int partMeters = meters, partSeconds = seconds;
			for (LogisticStopDto<T> stop : part.getStopDtos()) {
				ImmutablePointDto point = stop.getLocation() == null ? null
						: stop.getLocation().getAccessGeom() != null ? stop.getLocation().getAccessGeom() : stop.getLocation().getGeom();
				Coordinate at = point == null ? null : point.getGeoObject().getCoordinate();
				if (from != null && at != null) {
					LogisticServiceRouteDto leg = calculateRouteBetweenCoordinate(from, at, part.getRouteVehicleType(), part.getRouteType());
					meters += leg.getDistanceInMeter();
					seconds += leg.getTimeInSeconds();
				}
				from = at == null ? from : at;
				stop.setStreetMileageMetersFromStart(meters);
				stop.setSecondsFromStart(seconds);
				stop.setTimeOfArrival(tourDto.getStartTime() == null ? null : new Date(tourDto.getStartTime().getTime() + seconds * 1000L));
				durations += stop.getDurationInSecond() == null ? 0 : stop.getDurationInSecond();
			}
			part.setDistanceSum(meters - partMeters);
			part.setDurationSum(seconds - partSeconds);
		}
		tourDto.setDistanceSum(meters);
		tourDto.setDurationSum(seconds + durations);
		return tourDto;
	}
}
