/*
 * Static helpers for logistic tours that order stops along a line, estimate travel time from a
 * distance, flatten a tour into its stops, and build graph nodes and filled arrays.
 * sortLogisticStopFromStart pairs each stop with its distance along the line and sorts the pairs
 * with the nested comparator. The comparator uses that distance only when the two stops' access
 * points differ.
 */
package de.alrevio.logistic.util;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.StopType;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ralsarix.math.graph.Node;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class LogisticServicesUtil {

	/**
	 * Stops with exactly the same access point would have the same distance along the line, so
	 * they are ordered by geometry instead. All other stops are ordered by the stored distance.
	 */
	public static class LogisticStopDistanceComparator<S extends Serializable> implements Comparator<Tupel<LogisticStopDto<S>, Double>> {

		@Override
		public int compare(Tupel<LogisticStopDto<S>, Double> o1, Tupel<LogisticStopDto<S>, Double> o2) {
			LogisticLocationDto<S> location1 = o1.getElement1().getLocation();
			LogisticLocationDto<S> location2 = o2.getElement1().getLocation();
			ImmutablePoint geom1 = location1.getGeom().getGeoObject();
			ImmutablePoint geom2 = location2.getGeom().getGeoObject();
			ImmutablePoint access1 = location1.getAccessGeom().getGeoObject();
			ImmutablePoint access2 = location2.getAccessGeom().getGeoObject();
			if (GeoUtils.areSamePoints(access1, access2, 0d)) {
				Double g12 = GeoUtils.getDistanceInMeter(geom1.getCoordinate(), geom2.getCoordinate());
				Double a1 = GeoUtils.getDistanceInMeter(geom1.getCoordinate(), access1.getCoordinate());
				Double a2 = GeoUtils.getDistanceInMeter(access2.getCoordinate(), geom2.getCoordinate());
				// Two stops with a non-blank street and the same address compare equal, so the
				// stable sort keeps them in input order.
				if (!StringUtil.isBlank(location1.getStreet()) && location1.isSameAddress(location2)) {
					return 0;
				}
				// When the two buildings are closer to each other than the larger access offset,
				// the one nearer to the shared access point comes first.
				if (g12 <= Math.max(a1, a2)) {
					return a1.compareTo(a2);
				}
				// Otherwise the stops are ordered by x, then by y. The int cast truncates, so
				// coordinates less than one unit apart compare equal.
				if (geom1.getX() == geom2.getX()) {
					return (int) (geom1.getY() - geom2.getY());
				}
				return (int) (geom1.getX() - geom2.getX());
			}
			return Double.compare(NumericUtil.getDoubleValue(o1.getElement2()), NumericUtil.getDoubleValue(o2.getElement2()));
		}

	}

	public static Double calculateDuration(Double distance, RouteVehicleType vehicleType) {
		Double duration = null;
		// A null vehicle type counts as MOTORCAR. The distance is divided by a fixed speed of 50,
		// 7.5 or 5 km/h, converted to metres per second. A distance of 1000 therefore gives 72 by
		// car, 480 by bike and 720 on foot.
		vehicleType = vehicleType == null ? RouteVehicleType.MOTORCAR : vehicleType;
		switch (vehicleType) {
		case MOTORCAR:
			duration = distance / (50d * 1000d / 3600d);
			break;
		case BIKE:
			duration = distance / (7.5d * 1000d / 3600d);
			break;
		case FOOT:
			duration = distance / (5d * 1000d / 3600d);
			break;
		default:
			break;
		}
		return duration;
	}

	/**
	 * Sortiert die entsprechenden {@link LogisticStopDto} nach der Distanz zum
	 * Startpunkt
	 * 
	 * @param lineString
	 *            Linie
	 * @param logisticStops
	 *            Stops die sortiert werden sollen
	 * @return Liste mit Distanz zum Startpunkt sortiert
	 */
	public static <S extends Serializable> List<Tupel<LogisticStopDto<S>, Double>> sortLogisticStopFromStart(ImmutableLineString lineString, List<LogisticStopDto<S>> logisticStops) {
		List<Tupel<LogisticStopDto<S>, Double>> distancesFromStart = new ArrayList<>(logisticStops.size());
		for (LogisticStopDto<S> logisticStopDto : logisticStops) {
			// The distance is measured to the stop's access point, not to its main geometry.
			distancesFromStart.add(new Tupel<>(logisticStopDto, GeoUtils.getDistanceFromStart(lineString, logisticStopDto.getLocation().getAccessGeom().getGeoObject())));
		}
		Collections.sort(distancesFromStart, new LogisticStopDistanceComparator<S>());
		return distancesFromStart;
	}

	public static <T extends Serializable> List<LogisticStopDto<T>> getAllStops(LogisticTourDto<T> logisticTourDto) {
		// Stops are appended part by part in tour order, and a null tour yields an empty list.
		List<LogisticStopDto<T>> stops = new ArrayList<>();
		if (logisticTourDto != null) {
			for (LogisticTourPartDto<T> tourPart : logisticTourDto.getTourParts()) {
				stops.addAll(tourPart.getStopDtos());
			}
		}

		return stops;
	}

	public static <O> Node<O> createNode(O o, StopType stopType, double... costs) {
		if (o == null) {
			return new Node<O>();
		}
		// A POI start is flagged {1, 0} and a POI end {0, 1}; every other stop type, null
		// included, gets {0, 0}.
		int[] values = new int[] { 0, 0 };
		if (stopType != null && stopType == StopType.POI_START) {
			values = new int[] { 1, 0 };
		} else if (stopType != null && stopType == StopType.POI_END) {
			values = new int[] { 0, 1 };
		}

		// When no costs are given, a single zero cost is passed on.
		if (costs.length == 0) {
			costs = new double[] { 0 };
		}

		return new Node<>(o, costs, values);
	}

	public static Double[] createDoubleArray(int size, Double initValue) {
		Double[] d = new Double[size];
		for (int i = 0; i < size; i++) {
			d[i] = initValue;
		}
		return d;
	}

}
