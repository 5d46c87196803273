/*
 * Converts point entities into logistic tour DTOs for a routing optimizer and post-processes the
 * resulting stop sequences. The two create methods copy each point's geometry, transformed through
 * the shared coordinate factory, along with its address data into a stop that has a two-month time
 * window. One puts all stops into a single part; the other sorts them into five parts by stop
 * type. getOptimizedAccessLists groups stops that share an access point via areSameAccess, orders
 * the groups and orders each group with optimizeAccessList. calculateAccessDistance,
 * isBreakTimeWindow and adaptTimewindows then work on arrival times and durations already stored
 * on the stops.
 */
package de.alrevio.peppergis.util;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTimeWindowDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.dto.TourPartType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.RoutingType;
import de.alrevio.logistic.type.StopType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.peppergis.helper.PointEntity;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.type.SegmentStatus;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.time.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.util.datatypes.Tree;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLogisticTourUtil extends LogisticServicesUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultLogisticTourUtil.class);

	/**
	 * Every geometry written by the two create methods is transformed into this factory's
	 * coordinate system. It is a mutable static, so reassigning it changes their output
	 * everywhere; containsAll uses GeoDecimal100Factory.INSTANCE directly instead.
	 */
	protected static CoordinateFactory factory = GeoDecimal100Factory.INSTANCE;

	/**
	 * Tolerance that areSameAccess passes to GeoUtil.areSamePoints when comparing two access
	 * points. It is public and non-final, so changing it alters stop grouping and access distances
	 * for every caller at once.
	 */
	public static double LOCATION_TOLERANCE = 5.0;

	/**
	 * Builds a tour with id 1 and one part with id 1, holding one stop per point in input order;
	 * that order matters because only the first and last stops can be fixed. startBlock and
	 * endBlock are stored on the part but do not mark any stops here.
	 */
	public static LogisticTourDto<PointEntityId> createLogisticTourDto(List<PointEntity> points, RoutingType routingType, RouteVehicleType routeVehicleType, RouteType routeType,
	        int startBlock, int endBlock) {
		LogisticTourDto<PointEntityId> logisticTourDto = new LogisticTourDto<>(1L);
		logisticTourDto.setStartTime(new Date());

		LogisticTourPartDto<PointEntityId> logisticTourPartDto = new LogisticTourPartDto<>(1L);
		logisticTourPartDto.setRouteType(routeType);
		logisticTourPartDto.setRouteVehicleType(routeVehicleType);
		List<LogisticStopDto<PointEntityId>> stopDtos = logisticTourPartDto.getStopDtos();
		for (PointEntity point : points) {
			ImmutablePoint geom = point.getGeom();
			ImmutablePoint accessGeom = point.getAccessGeom();
			// A missing access point is rejected explicitly; geom is dereferenced without a check,
			// so a null geom fails on getCoordinate instead.
			if (accessGeom == null) {
				throw new NullPointerException("a null point");
			}

			LogisticLocationDto<PointEntityId> logisticLocationDto = new LogisticLocationDto<>(point.getId());
			// The temp id is the string form of the whole PointEntityId object, not of its inner
			// id.
			logisticLocationDto.setTempId(String.valueOf(point.getId()));

			logisticLocationDto.setGeom(ImmutablePointDto.create(
			        ImmutableGeoObjectFactory.createImmutablePoint(geom.getCoordinate()).getTransformed(factory)));
			logisticLocationDto.setAccesGeom(ImmutablePointDto.create(
			        ImmutableGeoObjectFactory.createImmutablePoint(accessGeom.getCoordinate()).getTransformed(factory)));

			ImmutablePoint otherAccessGeom = point.getOtherAccessGeom();

			ImmutablePoint otherTransformed = otherAccessGeom == null ? null
			        : ImmutableGeoObjectFactory.createImmutablePoint(otherAccessGeom.getCoordinate())
			                .getTransformed(factory);

			logisticLocationDto.setOtherAccessGeom(ImmutablePointDto.create(otherTransformed));
			logisticLocationDto.setStreet(point.getStreet());
			logisticLocationDto.setHousenumber(point.getHousenumber());
			logisticLocationDto.setExtension(point.getExtension());
			logisticLocationDto.setPostcode(point.getPostcode());
			logisticLocationDto.setCity(point.getCity());
			logisticLocationDto.setDistrict(point.getDistrict());
			logisticLocationDto.setRouteSegmentId(point.getRouteSegmentId());
			logisticLocationDto.setOtherRouteSegmentId(point.getOtherRouteSegmentId());
			logisticLocationDto.setParcelLocation(point.getParcelLocation());

			// The window runs from one month before to one month after the moment each point is
			// processed. The calendars are read per point, so windows of different stops can
			// differ by the time taken between iterations.
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.add(Calendar.MONTH, -1);

			Calendar endCalendar = Calendar.getInstance();
			endCalendar.add(Calendar.MONTH, 1);

			LogisticStopDto<PointEntityId> logisticStopDto = new LogisticStopDto<>(point.getId(), logisticLocationDto);
			LogisticTimeWindowDto timeWindowDto = new LogisticTimeWindowDto(startCalendar.getTime(), endCalendar.getTime());
			logisticStopDto.setTimeWindows(Arrays.asList(timeWindowDto));
			logisticStopDto.setStopType(point.getStopType());

			stopDtos.add(logisticStopDto);
		}

		// A fixed start turns the first stop into FIX_START unless it is a POI type, and always
		// clears its route segment id. With a single stop that is also end-fixed, the end check
		// below runs second and that stop ends up FIX_END.
		if (routingType != null && routingType.isStartFix() && !stopDtos.isEmpty()) {
			if (!stopDtos.get(0).getStopType().isPoi()) {
				stopDtos.get(0).setStopType(StopType.FIX_START);
			}
			stopDtos.get(0).getLocation().setRouteSegmentId(null);
		}

		if (routingType != null && routingType.isEndFix() && !stopDtos.isEmpty()) {
			if (!stopDtos.get(stopDtos.size() - 1).getStopType().isPoi()) {
				stopDtos.get(stopDtos.size() - 1).setStopType(StopType.FIX_END);
			}
			stopDtos.get(stopDtos.size() - 1).getLocation().setRouteSegmentId(null);
		}

		// The routing type is stored on the part even when it is null; the null guards above only
		// skip the fixing of the first and last stops.
		logisticTourPartDto.setRoutingType(routingType);
		logisticTourPartDto.setSizeOfStartBlock(startBlock);
		logisticTourPartDto.setSizeOfEndBlock(endBlock);

		logisticTourDto.getTourParts().add(logisticTourPartDto);
		return logisticTourDto;
	}

	/**
	 * Returns true for every argument, including null, without inspecting the tour.
	 */
	public static boolean needCalc(LogisticTourDto<?> logisticTourDto) {
		return true;
	}

	/**
	 * Order-insensitive variant: both lists are sorted by id before being compared pairwise.
	 */
	public static boolean containsAll(List<PointEntity> points1, List<PointEntity> points2) {
		return containsAll(points1, points2, false);
	}

	/**
	 * True when both lists have equal size and each pair at the same index has equal inner ids and
	 * access points within 1 of each other according to GeoUtil.areSamePoints. With exact false,
	 * both copies are sorted by id first, so [A,B] against [B,A] gives true; with exact true the
	 * same input gives false. Duplicates survive sorting, so the lists are compared as multisets.
	 * The input lists themselves are never reordered.
	 */
	public static boolean containsAll(List<PointEntity> points1, List<PointEntity> points2, boolean exact) {
		if (points1.size() != points2.size()) {
			return false;
		}

		List<PointEntity> clone1 = new ArrayList<>(points1);
		List<PointEntity> clone2 = new ArrayList<>(points2);

		if (!exact) {
			Comparator<PointEntity> c = new Comparator<PointEntity>() {
				@Override
				public int compare(PointEntity o1, PointEntity o2) {
					// Uses the natural order of the inner id; a point with a null id or null inner
					// id throws here.
					return o1.getId().getId().compareTo(o2.getId().getId());
				}
			};
			Collections.sort(clone1, c);
			Collections.sort(clone2, c);
		}

		List<ImmutablePoint> list1 = new ArrayList<>(clone1.size());
		List<ImmutablePoint> list2 = new ArrayList<>(clone2.size());
		Transformer<PointEntity, ImmutablePoint> transformer = new Transformer<PointEntity, ImmutablePoint>() {

			@Override
			public ImmutablePoint transform(PointEntity t) {
				// getAccessGeom is dereferenced directly, so a point without an access geometry
				// throws before the null check in the loop below is reached.
				return t.getAccessGeom().getTransformed(GeoDecimal100Factory.INSTANCE);
			}
		};
		CollectionUtil.transform(clone1, list1, transformer);
		CollectionUtil.transform(clone2, list2, transformer);

		// Both transformed lists have the same length, because the size check at the top already
		// returned for unequal inputs.
		for (int i = 0; i < list1.size(); i++) {
			if (list1.get(i) == null || list2.get(i) == null) {
				return false;
			}

			if (!clone1.get(i).getId().getId().equals(clone2.get(i).getId().getId())
			        || !GeoUtil.areSamePoints(list1.get(i), list2.get(i), 1d)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Converts a typical speed in km/h to m/s by dividing by 3.6: bike 7.5 → about 2.08, foot 5 →
	 * about 1.39, motor car 50 → about 13.9. Any other enum value returns null, and a null
	 * argument throws at the switch.
	 */
	public static Double getSpeed(RouteVehicleType routeVehicleType) {
		Double speed = null;
		switch (routeVehicleType) {
			case BIKE:
				speed = 7.5d / 3.6;
				break;
			case FOOT:
				speed = 5d / 3.6;
				break;
			case MOTORCAR:
				speed = 50d / 3.6;
				break;
		}
		return speed;
	}

	/**
	 * STREET is always allowed; each of the three handled vehicle types adds three mixed or
	 * dedicated way types, giving 4 entries. Any other vehicle type gets only STREET.
	 */
	public static SegmentType[] getAllowedSegmentTypes(RouteVehicleType routeVehicleType) {

		List<SegmentType> segmentTypes = CollectionUtil.buildArrayList(SegmentType.STREET);

		switch (routeVehicleType) {
			case BIKE:
				segmentTypes.add(SegmentType.BIKEWAY);
				segmentTypes.add(SegmentType.MOTOR_BIKE);
				segmentTypes.add(SegmentType.FOOT_BIKE);
				break;
			case FOOT:
				segmentTypes.add(SegmentType.FOOTWAY);
				segmentTypes.add(SegmentType.FOOT_BIKE);
				segmentTypes.add(SegmentType.MOTOR_FOOT);
				break;
			case MOTORCAR:
				segmentTypes.add(SegmentType.MOTORWAY);
				segmentTypes.add(SegmentType.MOTOR_BIKE);
				segmentTypes.add(SegmentType.MOTOR_FOOT);
				break;
		}

		SegmentType[] segmentTypesArray = new SegmentType[segmentTypes.size()];
		segmentTypes.toArray(segmentTypesArray);

		return segmentTypesArray;
	}

	/**
	 * Mirrors getAllowedSegmentTypes: BAD_FOR_ALL is always included and each handled vehicle type
	 * adds the three statuses whose combination covers it, so the array holds either 1 or 4
	 * entries.
	 */
	public static SegmentStatus[] getBadSegmentStatuses(RouteVehicleType routeVehicleType) {

		List<SegmentStatus> segmentStatues = CollectionUtil.buildArrayList(SegmentStatus.BAD_FOR_ALL);

		switch (routeVehicleType) {
			case BIKE:
				segmentStatues.add(SegmentStatus.BAD_FOR_BIKE);
				segmentStatues.add(SegmentStatus.BAD_FOR_MOTOR_BIKE);
				segmentStatues.add(SegmentStatus.BAD_FOR_FOOT_BIKE);
				break;
			case FOOT:
				segmentStatues.add(SegmentStatus.BAD_FOR_FOOT);
				segmentStatues.add(SegmentStatus.BAD_FOR_MOTOR_FOOT);
				segmentStatues.add(SegmentStatus.BAD_FOR_FOOT_BIKE);
				break;
			case MOTORCAR:
				segmentStatues.add(SegmentStatus.BAD_FOR_MOTOR);
				segmentStatues.add(SegmentStatus.BAD_FOR_MOTOR_FOOT);
				segmentStatues.add(SegmentStatus.BAD_FOR_MOTOR_BIKE);
				break;
		}

		SegmentStatus[] segmentStatuesArray = new SegmentStatus[segmentStatues.size()];
		segmentStatues.toArray(segmentStatuesArray);

		return segmentStatuesArray;
	}

	/**
	 * Builds a tour whose parts 1 to 5 are: start POI, start pick point, area, end pick point, end
	 * POI. The four outer parts are ALLFIX; the two start parts are LINK_NEXT, the two end parts
	 * LINK_PRED, and the area part NO_LINK. Point handling is the same as in
	 * createLogisticTourDto, except that each stop is routed to a part by its stop type.
	 */
	public static LogisticTourDto<PointEntityId> createLogisticTourDtoWith5Parts(List<PointEntity> points, AreaTourParameter parameter) {
		LogisticTourDto<PointEntityId> logisticTourDto = new LogisticTourDto<>(1L);
		logisticTourDto.setStartTime(new Date());

		LogisticTourPartDto<PointEntityId> startPoiPart = new LogisticTourPartDto<>(1L);
		startPoiPart.setRouteType(parameter.getRouteTypeFromPoi());
		startPoiPart.setRouteVehicleType(parameter.getRouteVehicleTypeFromPoi());
		startPoiPart.setRoutingType(OptimizationType.ALLFIX);
		startPoiPart.setTourPartType(TourPartType.LINK_NEXT);
		logisticTourDto.getTourParts().add(startPoiPart);

		LogisticTourPartDto<PointEntityId> startPickPointPart = new LogisticTourPartDto<>(2L);
		startPickPointPart.setRouteType(parameter.getRouteTypeFromPickPoint());
		startPickPointPart.setRouteVehicleType(parameter.getRouteVehicleTypeFromPickPoint());
		startPickPointPart.setRoutingType(OptimizationType.ALLFIX);
		startPickPointPart.setTourPartType(TourPartType.LINK_NEXT);
		logisticTourDto.getTourParts().add(startPickPointPart);

		LogisticTourPartDto<PointEntityId> areaPart = new LogisticTourPartDto<>(3L);
		areaPart.setRouteType(parameter.getRouteTypeInArea());
		areaPart.setRouteVehicleType(parameter.getRouteVehicleTypeInArea());

		// The area part becomes start-fixed only when a start block exists and end-fixed only when
		// an end block exists; the first flag is always passed as false.
		OptimizationType areaRoutingType = OptimizationType.createOptimizationType(false, parameter.getSizeOfStartBlock() > 0,
		        parameter.getSizeOfEndBlock() > 0);

		areaPart.setRoutingType(areaRoutingType);
		areaPart.setTourPartType(TourPartType.NO_LINK);
		areaPart.setSizeOfStartBlock(parameter.getSizeOfStartBlock());
		areaPart.setSizeOfEndBlock(parameter.getSizeOfEndBlock());

		logisticTourDto.getTourParts().add(areaPart);

		LogisticTourPartDto<PointEntityId> endPickPointPart = new LogisticTourPartDto<>(4L);
		endPickPointPart.setRouteType(parameter.getRouteTypeFromPickPoint());
		endPickPointPart.setRouteVehicleType(parameter.getRouteVehicleTypeFromPickPoint());
		endPickPointPart.setRoutingType(OptimizationType.ALLFIX);
		endPickPointPart.setTourPartType(TourPartType.LINK_PRED);
		logisticTourDto.getTourParts().add(endPickPointPart);

		LogisticTourPartDto<PointEntityId> endPoiPart = new LogisticTourPartDto<>(5L);
		endPoiPart.setRouteType(parameter.getRouteTypeFromPoi());
		endPoiPart.setRouteVehicleType(parameter.getRouteVehicleTypeFromPoi());
		endPoiPart.setRoutingType(OptimizationType.ALLFIX);
		endPoiPart.setTourPartType(TourPartType.LINK_PRED);
		logisticTourDto.getTourParts().add(endPoiPart);

		for (PointEntity point : points) {
			ImmutablePoint geom = point.getGeom();
			ImmutablePoint accessGeom = point.getAccessGeom();
			if (accessGeom == null) {
				throw new NullPointerException("a null point");
			}

			LogisticLocationDto<PointEntityId> logisticLocationDto = new LogisticLocationDto<>(point.getId());
			logisticLocationDto.setTempId(String.valueOf(point.getId()));

			logisticLocationDto.setGeom(ImmutablePointDto.create(
			        ImmutableGeoObjectFactory.createImmutablePoint(geom.getCoordinate()).getTransformed(factory)));
			logisticLocationDto.setAccesGeom(ImmutablePointDto.create(
			        ImmutableGeoObjectFactory.createImmutablePoint(accessGeom.getCoordinate()).getTransformed(factory)));

			ImmutablePoint otherAccessGeom = point.getOtherAccessGeom();

			ImmutablePoint otherTransformed = otherAccessGeom == null ? null
			        : ImmutableGeoObjectFactory.createImmutablePoint(otherAccessGeom.getCoordinate())
			                .getTransformed(factory);

			logisticLocationDto.setOtherAccessGeom(ImmutablePointDto.create(otherTransformed));
			logisticLocationDto.setStreet(point.getStreet());
			logisticLocationDto.setHousenumber(point.getHousenumber());
			logisticLocationDto.setExtension(point.getExtension());
			logisticLocationDto.setPostcode(point.getPostcode());
			logisticLocationDto.setCity(point.getCity());
			logisticLocationDto.setDistrict(point.getDistrict());
			logisticLocationDto.setRouteSegmentId(point.getRouteSegmentId());
			logisticLocationDto.setOtherRouteSegmentId(point.getOtherRouteSegmentId());
			logisticLocationDto.setParcelLocation(point.getParcelLocation());

			Calendar startCalendar = Calendar.getInstance();
			startCalendar.add(Calendar.MONTH, -1);

			Calendar endCalendar = Calendar.getInstance();
			endCalendar.add(Calendar.MONTH, 1);

			LogisticStopDto<PointEntityId> logisticStopDto = new LogisticStopDto<>(point.getId(), logisticLocationDto);
			LogisticTimeWindowDto timeWindowDto = new LogisticTimeWindowDto(startCalendar.getTime(), endCalendar.getTime());
			logisticStopDto.setTimeWindows(Arrays.asList(timeWindowDto));
			logisticStopDto.setStopType(point.getStopType());

			// A null stop type throws at this switch. A type that matches none of the five cases
			// produces a stop that is built but added to no part. Stops outside the area also copy
			// their part's vehicle and route type as their "other" types.
			switch (logisticStopDto.getStopType()) {
				case NORMAL:
					areaPart.getStopDtos().add(logisticStopDto);
					break;
				case PICK_POINT_END:
					endPickPointPart.getStopDtos().add(logisticStopDto);
					logisticStopDto.setOtherRouteVehicleType(endPickPointPart.getRouteVehicleType());
					logisticStopDto.setOtherRouteType(endPickPointPart.getRouteType());
					break;
				case PICK_POINT_START:
					startPickPointPart.getStopDtos().add(logisticStopDto);
					logisticStopDto.setOtherRouteVehicleType(startPickPointPart.getRouteVehicleType());
					logisticStopDto.setOtherRouteType(startPickPointPart.getRouteType());
					break;
				case POI_END:
					endPoiPart.getStopDtos().add(logisticStopDto);
					logisticStopDto.setOtherRouteVehicleType(endPoiPart.getRouteVehicleType());
					logisticStopDto.setOtherRouteType(endPoiPart.getRouteType());
					break;
				case POI_START:
					startPoiPart.getStopDtos().add(logisticStopDto);
					logisticStopDto.setOtherRouteVehicleType(startPoiPart.getRouteVehicleType());
					logisticStopDto.setOtherRouteType(startPoiPart.getRouteType());
					break;
			}
		}

		// The first sizeOfStartBlock area stops become FIX_START and the last sizeOfEndBlock
		// become FIX_END, each with its segment id cleared. For example, 10 stops with blocks 2
		// and 3 fix indexes 0 and 1 as start and 9, 8 and 7 as end. Blocks larger than the stop
		// count throw IndexOutOfBoundsException, and where the blocks overlap the end block wins
		// because it is applied second.
		List<LogisticStopDto<PointEntityId>> areaStops = areaPart.getStopDtos();
		for (int i = 0; i < parameter.getSizeOfStartBlock(); i++) {
			areaStops.get(i).setStopType(StopType.FIX_START);
			areaStops.get(i).getLocation().setRouteSegmentId(null);
		}
		for (int i = areaStops.size() - 1; i > areaStops.size() - 1 - parameter.getSizeOfEndBlock(); i--) {
			areaStops.get(i).setStopType(StopType.FIX_END);
			areaStops.get(i).getLocation().setRouteSegmentId(null);
		}

		return logisticTourDto;
	}

	/**
	 * Delegates formatting entirely to FormUtil, passing city, postcode, street, house number and
	 * extension in that order.
	 */
	public static String getAddress(LogisticLocationDto<?> location) {
		return FormUtil.getAddressString(location.getCity(), location.getPostcode(), location.getStreet(), location.getHousenumber(), location.getExtension());
	}

	/**
	 * Partitions the stops into ordered groups. Each fixed-start and fixed-end stop forms its own
	 * group, placed at the front or back in input order. A stop without a segment id starts a new
	 * group, yet later stops can still join it. Any other stop joins the first group containing a
	 * stop with the same access per areSameAccess, using its own entry in segmentMap, possibly
	 * null.
	 */
	public static List<List<LogisticStopDto<PointEntityId>>> getOptimizedAccessLists(List<LogisticStopDto<PointEntityId>> stops,
	        Map<LogisticStopDto<PointEntityId>, ImmutableLineString> segmentMap) {
		List<List<LogisticStopDto<PointEntityId>>> lists = new ArrayList<>();

		// Empty input returns the immutable empty list, so callers must not add to the result in
		// that case.
		if (stops.isEmpty()) {
			return Collections.emptyList();
		}

		List<List<LogisticStopDto<PointEntityId>>> starts = new ArrayList<>();
		List<List<LogisticStopDto<PointEntityId>>> ends = new ArrayList<>();

		for (LogisticStopDto<PointEntityId> stop : stops) {

			if (stop.getStopType() != null && stop.getStopType().isStartFix()) {
				starts.add(CollectionUtil.buildArrayList(stop));
				continue;
			}

			if (stop.getStopType() != null && stop.getStopType().isEndFix()) {
				ends.add(CollectionUtil.buildArrayList(stop));
				continue;
			}

			Long segmentId = stop.getLocation().getRouteSegmentId();
			if (segmentId == null) {
				lists.add(CollectionUtil.buildArrayList(stop));
				continue;
			}

			List<LogisticStopDto<PointEntityId>> found = null;
			for (List<LogisticStopDto<PointEntityId>> list : lists) {
				for (LogisticStopDto<PointEntityId> l : list) {
					if (areSameAccess(stop, l, segmentMap.get(stop))) {
						found = list;
						break;
					}
				}
				if (found != null) {
					break;
				}
			}

			if (found == null) {
				lists.add(CollectionUtil.buildArrayList(stop));
			} else {
				found.add(stop);
			}
		}

		// The reference point is the access point of the first input stop, even when that stop is
		// a fixed start and so not in any group. Each group's head becomes the stop with the least
		// access-to-geom plus access-to-reference distance. For example, 10 + 50 = 60 beats 5 + 70
		// = 75.
		ImmutablePoint predPoint = stops.get(0).getLocation().getAccessGeom().getGeoObject();
		for (List<LogisticStopDto<PointEntityId>> list : lists) {
			LogisticStopDto<PointEntityId> nearest = null;
			double min = Double.MAX_VALUE;
			for (LogisticStopDto<PointEntityId> l : list) {
				LogisticLocationDto<PointEntityId> location = l.getLocation();
				ImmutablePoint access = location.getAccessGeom().getGeoObject();
				ImmutablePoint geom = location.getGeom().getGeoObject();

				double d = GeoUtils.getDistanceInMeter(access, geom);
				if (predPoint != null) {
					d += GeoUtils.getDistanceInMeter(access, predPoint);
				}

				// The nearest == null clause guarantees a head is chosen even when no distance is
				// below the current minimum, for example when it is NaN.
				if (min > d || nearest == null) {
					nearest = l;
					min = d;
				}
			}

			list.remove(nearest);
			list.add(0, nearest);
		}

		// sort lists
		Collections.sort(lists, new Comparator<List<LogisticStopDto<PointEntityId>>>() {

			// Groups are sorted ascending by the distance from their head's access point to the
			// reference point. The head is the one picked above, so this must run after that loop;
			// Collections.sort is stable, so ties keep their creation order.
			@Override
			public int compare(List<LogisticStopDto<PointEntityId>> l1, List<LogisticStopDto<PointEntityId>> l2) {
				double min1 = getAccessDistance(l1);
				double min2 = getAccessDistance(l2);
				return Double.compare(min1, min2);
			}

			private double getAccessDistance(List<LogisticStopDto<PointEntityId>> stop) {
				LogisticLocationDto<PointEntityId> location = stop.get(0).getLocation();
				ImmutablePoint access = location.getAccessGeom().getGeoObject();
				return GeoUtils.getDistanceInMeter(access, predPoint);
			}
		});

		// Each group is reordered in place; optimizeAccessList keeps the head chosen above as its
		// first element.
		for (List<LogisticStopDto<PointEntityId>> list : lists) {
			optimizeAccessList(list);
		}

		// Fixed starts go to the front and fixed ends to the back, so the optimization never moves
		// them.
		lists.addAll(0, starts);
		lists.addAll(ends);

		return lists;
	}

	/**
	 * Flattens the groups from getOptimizedAccessLists into one list, keeping the group order and
	 * the order within each group.
	 */
	public static List<LogisticStopDto<PointEntityId>> getOptimizedAccessList(List<LogisticStopDto<PointEntityId>> stops,
	        Map<LogisticStopDto<PointEntityId>, ImmutableLineString> segmentMap) {
		List<List<LogisticStopDto<PointEntityId>>> lists = getOptimizedAccessLists(stops, segmentMap);
		List<LogisticStopDto<PointEntityId>> result = new ArrayList<>();
		for (List<LogisticStopDto<PointEntityId>> list : lists) {
			result.addAll(list);
		}
		return result;
	}

	/**
	 * Reorders the list in place, keeping its first element first. Starting from that element as
	 * the tree root, each round attaches the remaining stop whose geom is closest to any node
	 * already in the tree as a child of that node, much like growing a minimum spanning tree. The
	 * result is written back in depth-first pre-order. Example: X is 10 m from root R, and Y is 3
	 * m from X but 20 m from R; X is attached first, then Y under X, giving R, X, Y.
	 */
	public static void optimizeAccessList(List<LogisticStopDto<PointEntityId>> stops) {

		if (stops.isEmpty()) {
			return;
		}

		Tree<LogisticStopDto<PointEntityId>> accessTree = new Tree<>(stops.remove(0));

		Tree<LogisticStopDto<PointEntityId>>.Folder root = accessTree.getRoot();
		while (!stops.isEmpty()) {
			double min = Double.MAX_VALUE;
			LogisticStopDto<PointEntityId> found = null;
			Tree<LogisticStopDto<PointEntityId>>.Folder folder = null;
			// One tuple serves all candidates in a round, so it holds the running minimum over the
			// tree; it only changes when a candidate beats every earlier one, which is exactly
			// when found changes. On a tie the earlier candidate is kept.
			Tupel<Tree<LogisticStopDto<PointEntityId>>.Folder, Double> tupel = new Tupel<>(null, Double.MAX_VALUE);
			for (LogisticStopDto<PointEntityId> s : stops) {
				findNestestLocation(s, root, tupel);

				if (min > tupel.getElement2()) {
					found = s;
					folder = tupel.getElement1();
					min = tupel.getElement2();
				}
			}

			folder.createFolder(found);
			stops.remove(found);
		}

		// The input list was emptied by the loop above, so here it is refilled with the tree's
		// values.
		loadAllNodes(root, stops);
	}

	/**
	 * Pre-order walk: a node's value is added before its children's, and children are visited in
	 * iteration order. Every child is cast to Folder, because createFolder is the only way nodes
	 * are added here.
	 */
	private static void loadAllNodes(Tree<LogisticStopDto<PointEntityId>>.Folder folder, List<LogisticStopDto<PointEntityId>> list) {
		list.add(folder.getValue());

		Iterator<Tree<LogisticStopDto<PointEntityId>>.Node> iter = folder.iterateNodes();
		while (iter.hasNext()) {
			loadAllNodes((Tree<LogisticStopDto<PointEntityId>>.Folder) iter.next(), list);
		}
	}

	/**
	 * Searches the whole subtree recursively, updating the tuple only on a strictly smaller
	 * distance, so equal distances keep the node found first in pre-order.
	 */
	private static void findNestestLocation(LogisticStopDto<PointEntityId> stop, Tree<LogisticStopDto<PointEntityId>>.Folder folder,
	        Tupel<Tree<LogisticStopDto<PointEntityId>>.Folder, Double> tupel) {
		ImmutablePoint geom = stop.getLocation().getGeom().getGeoObject();
		ImmutablePoint folderGeom = folder.getValue().getLocation().getGeom().getGeoObject();

		double d = GeoUtils.getDistanceInMeter(geom, folderGeom);

		if (tupel.getElement2() > d) {
			tupel.setElement1(folder);
			tupel.setElement2(d);
		}

		for (Iterator<Tree<LogisticStopDto<PointEntityId>>.Node> iter = folder.iterateNodes(); iter.hasNext();) {
			findNestestLocation(stop, (Tree<LogisticStopDto<PointEntityId>>.Folder) iter.next(), tupel);
		}
	}

	private static <T extends Serializable> boolean areSameAccess(LogisticStopDto<T> stop1, LogisticStopDto<T> stop2, ImmutableLineString lineString) {
		LogisticLocationDto<T> location1 = stop1.getLocation();
		LogisticLocationDto<T> location2 = stop2.getLocation();

		return areSameAccess(location1, location2, lineString);
	}

	/**
	 * Two locations share an access when their geoms coincide exactly, or when their access points
	 * lie within LOCATION_TOLERANCE of each other and two further conditions hold. Both geoms must
	 * lie on the same side of the line string, and the geoms must be no farther apart than the
	 * larger geom-to-access distance. For example, d1 = 12 and d2 = 8 with d0 = 10 on the same
	 * side gives true, while d0 = 15 gives false.
	 */
	public static <T extends Serializable> boolean areSameAccess(LogisticLocationDto<T> location1, LogisticLocationDto<T> location2, ImmutableLineString lineString) {
		ImmutablePoint geom1 = location1.getGeom().getGeoObject();

		ImmutablePoint access1 = location1.getAccessGeom().getGeoObject();

		ImmutablePoint geom2 = location2.getGeom().getGeoObject();

		ImmutablePoint access2 = location2.getAccessGeom().getGeoObject();

		// gleicher Zugang
		boolean b = false;
		if (GeoUtil.areSamePoints(geom1, geom2, 0d)) {
			b = true;
		} else if (GeoUtil.areSamePoints(access1, access2, LOCATION_TOLERANCE)) {
			// die gleiche Strasse und auf der gleichen Fahrbahnseite
			if (lineString == null) {
				// Without a supplied line, one is built through the two access points; if that
				// throws, the line string stored on the first location is used, which may itself
				// be null.
				try {
					lineString = ImmutableGeoObjectFactory.createImmutableLineString(access1.getCoordinate(), access2
					        .getCoordinate());
				} catch (Exception e) {
					ImmutableLineStringDto lineStringDto1 = location1.getLineString();
					lineString = lineStringDto1 == null ? null : lineStringDto1.getGeoObject();
				}
			}

			boolean pointOnRight1 = GeoUtil.isPointOnRight(geom1, access1, lineString);
			boolean pointOnRight2 = GeoUtil.isPointOnRight(geom2, access2, lineString);

			double d0 = GeoUtil.getDistanceInMeter(geom1, geom2);
			double d1 = GeoUtil.getDistanceInMeter(geom1, access1);
			double d2 = GeoUtil.getDistanceInMeter(geom2, access2);

			// The side test is equivalent to requiring pointOnRight1 == pointOnRight2.
			if ((pointOnRight1 && pointOnRight2 || !pointOnRight1 && !pointOnRight2) && d0 <= Math.max(d1, d2)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Sets each stop's weighted walking distance from its predecessor, with 0 for the first stop.
	 * Consecutive stops that share an access get the direct distance between their geoms.
	 * Otherwise the distance is access-to-geom of the predecessor plus access-to-geom of the stop,
	 * where the predecessor side is taken from the first location of a preceding same-access run
	 * if there is one. The result is multiplied by the stop's own parcel location, or by
	 * parcelLocation / 100 when it has none.
	 */
	public static <T extends Serializable> void calculateAccessDistance(List<LogisticStopDto<T>> stops, double parcelLocation) {
		LogisticStopDto<T> pred = null;

		List<LogisticLocationDto<T>> sameAccess = new ArrayList<>();

		for (LogisticStopDto<T> stop : stops) {
			if (pred == null) {
				stop.setAccessDistanceFromPred(0d);
				pred = stop;
				continue;
			}

			LogisticLocationDto<T> predLocation = pred.getLocation();
			Coordinate accessPred = predLocation.getAccessGeom().getGeoObject().getCoordinate();
			Coordinate geomPred = predLocation.getGeom().getGeoObject().getCoordinate();

			LogisticLocationDto<T> succLocation = stop.getLocation();
			Coordinate accessSucc = succLocation.getAccessGeom().getGeoObject().getCoordinate();
			Coordinate geomSucc = succLocation.getGeom().getGeoObject().getCoordinate();

			double accessDistance = 0d;

			if (areSameAccess(predLocation, succLocation, null)) {
				accessDistance = GeoUtils.getDistanceInMeter(geomSucc, geomPred);

				// Removing before re-adding prevents the predecessor from appearing twice. Index 0
				// therefore stays the location where the run began: A-B gives [A,B], and then B-C
				// gives [A,B,C].
				sameAccess.remove(predLocation);

				sameAccess.add(predLocation);
				sameAccess.add(succLocation);
			} else {
				// When a run ends, the walk is measured from the run's first location. For
				// example, after the run A,B the next stop D gets access-to-geom of A plus
				// access-to-geom of D; with 20 m and 30 m and a default of 50 that is (20 + 30) ×
				// 0.5 = 25.
				if (!sameAccess.isEmpty()) {
					accessPred = sameAccess.get(0).getAccessGeom().getGeoObject().getCoordinate();
					geomPred = sameAccess.get(0).getGeom().getGeoObject().getCoordinate();
					sameAccess.clear();
				}

				accessDistance = GeoUtils.getDistanceInMeter(accessPred, geomPred) + GeoUtils.getDistanceInMeter(accessSucc, geomSucc);
			}

			stop.setAccessDistanceFromPred(accessDistance
			        * (succLocation.getParcelLocation() == null ? parcelLocation / 100d : succLocation
			                .getParcelLocation()));

			pred = stop;
		}
	}

	/**
	 * True as soon as any stop in any tour part, as returned by getAllStops, has an arrival
	 * outside all of its time windows.
	 */
	public static <T extends Serializable> boolean isBreakTimeWindow(LogisticTourDto<T> logisticTour) {
		boolean b = false;
		for (LogisticStopDto<T> stop : getAllStops(logisticTour)) {
			if (isBreakTimeWindows(stop)) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * A stop without an arrival time never counts as breaking its windows; a missing duration is
	 * treated as 0 seconds.
	 */
	private static <T extends Serializable> boolean isBreakTimeWindows(LogisticStopDto<T> stop) {
		Date timeOfArrival = stop.getTimeOfArrival();

		if (timeOfArrival == null) {
			return false;
		}

		Integer duration = stop.getDurationInSecond() == null ? 0 : stop.getDurationInSecond();

		Date leaveTime = DateUtils.addSeconds(timeOfArrival, duration);

		return isBreakTimeWindows(stop.getTimeWindows(), timeOfArrival, leaveTime);
	}

	/**
	 * Only the arrival time is tested against the windows. Null or empty window lists never break,
	 * null windows are skipped, and a list containing only null windows counts as broken.
	 */
	private static boolean isBreakTimeWindows(List<LogisticTimeWindowDto> timeWindows, Date arrivalTime, Date leaveTime) {
		if (timeWindows == null || timeWindows.isEmpty() || arrivalTime == null) {
			return false;
		}

		for (LogisticTimeWindowDto timeWindow : timeWindows) {
			if (timeWindow != null) {
				if (TimeUtil.isBetween(arrivalTime, timeWindow.getStartTime(), timeWindow.getEndTime())) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Walks all stops of all parts in order. Each arrival is recomputed as the previous leave time
	 * plus the difference in secondsFromStart, and a stop is pushed to its window start when it
	 * would arrive early. Example: the tour starts at 08:00 and stop 1 is at 600 s with 120 s
	 * duration and a window from 08:15. It arrives at 08:10, is moved to 08:15 and leaves at
	 * 08:17; stop 2 at 900 s then arrives at 08:17 + 300 s = 08:22, so the waiting carries
	 * forward. The recomputed arrival is stored only when it is moved. If any stop lacks an
	 * arrival time, or the tour has no start time, the method returns without setting the end time
	 * or duration.
	 */
	public static void adaptTimewindows(LogisticTourDto<PointEntityId> tour) {
		Date lastLeave = tour.getStartTime();
		int lastSecondsFromStart = 0;
		for (LogisticTourPartDto<PointEntityId> part : tour.getTourParts()) {
			for (LogisticStopDto<PointEntityId> stop : part.getStopDtos()) {
				Date ta = stop.getTimeOfArrival();
				if (lastLeave != null && ta != null) {

					ta = TimeUtil.add(lastLeave, Calendar.SECOND, NumericUtil.getIntegerValue(stop.getSecondsFromStart() - lastSecondsFromStart));

					LogisticTimeWindowDto tw = getNearbyTimeWindow(stop, ta);
					if (tw != null && tw.getStartTime() != null && tw.getStartTime().after(ta)) {
						ta = tw.getStartTime();
						stop.setTimeOfArrival(ta);
					}

					lastLeave = TimeUtil.add(ta, Calendar.SECOND, NumericUtil.getIntegerValue(stop.getDurationInSecond()));
					lastSecondsFromStart = stop.getSecondsFromStart();
				} else {
					return;
				}
			}
		}
		tour.setEndTime(lastLeave);

		// Integer division by 1000 already truncates, so the rounding changes nothing: 1999 ms
		// gives 1 second. A tour without stops gets its start time as end time and a duration of
		// 0.
		long l = lastLeave.getTime() - tour.getStartTime().getTime();

		tour.setDurationSum(Math.round(l / 1000l));
	}

	/**
	 * Returns the first window containing the date, with null bounds treated as open. Failing
	 * that, it returns the earliest-starting window that lies after the date, or else the first
	 * past window seen. Example: at 10:00 with windows 08–09, 13–14 and 11–12, the past window is
	 * taken first, 13–14 replaces it, and 11–12 wins because it starts earlier. A past window
	 * returned here never moves the arrival in adaptTimewindows, since its start is not after the
	 * date.
	 */
	private static LogisticTimeWindowDto getNearbyTimeWindow(LogisticStopDto<PointEntityId> stop, Date date) {
		LogisticTimeWindowDto nearby = null;

		long nearbyStart = Long.MIN_VALUE;
		long nearbyEnd = Long.MAX_VALUE;

		long time = date.getTime();

		for (LogisticTimeWindowDto tw : stop.getTimeWindows()) {
			Date startTime = tw.getStartTime();
			Date endTime = tw.getEndTime();

			long s = startTime == null ? Long.MIN_VALUE : startTime.getTime();
			long e = endTime == null ? Long.MAX_VALUE : endTime.getTime();

			if (time >= s && time <= e) {
				// Zeitfenster gefunden
				nearby = tw;
				nearbyStart = s;
				nearbyEnd = e;
				break;
			}

			if (time < s) {
				// Keeps the current choice only if it is itself a future window starting no later
				// than this one; a past choice always fails time < nearbyStart and is replaced.
				if (time <= nearbyEnd && time < nearbyStart && nearbyStart <= s) {
					// gewaehlte Zeitfenster ist schon gut
				} else {
					// neue Zeitfenster ist besser
					nearby = tw;
					nearbyStart = s;
					nearbyEnd = e;
				}
			} else if (nearbyStart == Long.MIN_VALUE && nearbyEnd == Long.MAX_VALUE) {
				nearby = tw;
				nearbyStart = s;
				nearbyEnd = e;
			}
		}

		return nearby;
	}
}
