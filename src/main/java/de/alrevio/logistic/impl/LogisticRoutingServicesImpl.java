/*
 * Routing services facade. Location lookups and the identifiable, rangeable, name and gap queries
 * are passed straight to the injected LocationQualifier. calculateTour and planTours rely on the
 * injected LogisticRoute. optimizeTour reorders each tour part of three or more stops: it builds a
 * graph whose edges carry distance and duration pairs from getEdgeCosts, picks a TSP finder by
 * algorithm type and copies the finder's tour back into the part. Both services must be set
 * through their setters before the matching methods are called. randomSeed and forCircle are
 * optional string settings handed to the finders.
 */
package de.alrevio.logistic.impl;

import de.alrevio.logistic.LocationQualifier;
import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.LogisticRoutingServicesInterface;
import de.alrevio.logistic.dto.DistanceEntityDto;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.dto.TourPartType;
import de.alrevio.logistic.tsp.LogisticMinTspFinder;
import de.alrevio.logistic.tsp.aglorithm.BranchAndCutSAMinTspFinder;
import de.alrevio.logistic.tsp.aglorithm.StreetSideSAMinTspFinder;
import de.alrevio.logistic.tsp.aglorithm.TwTspFinder;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RangeType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.StopType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.logistic.util.StreetSideEntity;
import de.alrevio.logistic.vrp.VrpTw;
import de.alrevio.logistic.vrp.algorithm.aco.AntColony;
import de.alrevio.logistic.vrp.algorithm.insertion.NearestInsertion;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Implementation of the logistic routing services interface
 */
public class LogisticRoutingServicesImpl<T extends Serializable> implements LogisticRoutingServicesInterface<T> {

	/**
	 * Target of every location query and of isIdentifyable, isRangeable, getName and getGap; stays
	 * null until setLocationQualifier is called.
	 */
	private LocationQualifier locationQualifier;
	/**
	 * Used by calculateTour and handed to both planning algorithms in planTours.
	 */
	private LogisticRoute<T> logisticRouteService;

	@Override
	public LogisticQualifiedLocationDto validateLocation(LogisticLocationDto<?> logisticLocationDto) throws LogisticException {
		return locationQualifier.validateLocation(logisticLocationDto);
	}

	@Override
	public List<LogisticQualifiedLocationDto> findLocations(LogisticLocationDto<?> logisticLocationDto, Integer maxCount, boolean exact, String userLoginName) throws LogisticException {
		return locationQualifier.findLocations(logisticLocationDto, maxCount, exact, userLoginName);
	}

	@Override
	public List<LogisticQualifiedLocationDto> findRange(LogisticLocationDto<?> logisticLocationDto, Tupel<Tupel<Integer, String>, Tupel<Integer, String>> range, RangeType rangeType, Integer maxCount) throws LogisticException {
		return locationQualifier.findRange(logisticLocationDto, range, rangeType, maxCount);
	}

	@Override
	@Deprecated
	public LogisticTourDto<T> calculateTour(LogisticTourDto<T> logisticTourDto) throws LogisticException {
		return logisticRouteService.calculateTour(logisticTourDto);
	}

	@Override
	public void planTours(VrpTw vrpTw, Double[][][][] cost) {
		// Without a cost array, an all-null one is allocated with dimensions nodes × nodes ×
		// vehicle types × criteria. The same array object is then passed to both algorithms in
		// turn, so anything the first stores in it is visible to the second.
		if(cost==null)
			cost= new Double[vrpTw.getSize()][vrpTw.getSize()][RouteVehicleType.values().length][CriteriaType.values().length];

		NearestInsertion nearIn = new NearestInsertion(logisticRouteService);
		nearIn.execute(vrpTw, cost);
		// Integer division: 25 nodes give 2, and fewer than 10 nodes give 0.
		AntColony antColony = new AntColony(logisticRouteService, vrpTw.getSize()/10);
		antColony.execute(vrpTw, cost);
	}

	@Override
	public LogisticTourDto<T> optimizeTour(LogisticTourDto<T> logisticTourDto, OptimizationAlgorithmType optimizationAlgorithmType) throws LogisticException {

		// A null tour is returned as is, without an exception.
		if (logisticTourDto == null) {
			return logisticTourDto;
		}
		for (LogisticTourPartDto<T> tourPart : logisticTourDto.getTourParts()) {
			// Null parts and parts with null or empty stop lists are skipped, and parts with one
			// or two stops keep their given order.
			if (tourPart != null && tourPart.getStopDtos() != null && !tourPart.getStopDtos().isEmpty()) {
				if (tourPart.getStopDtos().size() >= 3 ) {
					List<LogisticStopDto<T>> stops = tourPart.getStopDtos();
					LogisticStopDto<T> startStop = null;
					// A fixed start pins the first stop, and a fixed end pins the last. A null
					// start or end leaves that end free for the finder.
					if (tourPart.getRoutingType().isStartFix()) {
						startStop = stops.get(0);
					}
					LogisticStopDto<T> endStop = null;
					if (tourPart.getRoutingType().isEndFix()) {
						endStop = stops.get(stops.size()-1);
					}

					@SuppressWarnings("rawtypes")
					LogisticMinTspFinder<?, LogisticStopDto<T>> logisticMinTspFinder = null;
					// NONE and CHRISTOFIDES return from the whole method at once. Parts handled
					// before that one keep their new order, and later parts are left untouched.
					switch (optimizationAlgorithmType) {
					case DEFAULT:
					case DEFAULT_SEGMENT_MIDDLE:
					case CLUSTERING:
					case TOURPARTS_SEGMENT_MIDDLE:
					case AREA_GROUP_DEFAULT:
						logisticMinTspFinder = optimizeDefault(logisticTourDto, startStop, stops, endStop, false);
						// forCircle is applied only to the finders of these five types.
						logisticMinTspFinder.setForCircle(forCircle);
						break;
					case CLUSTERING_TIME:
					case DEFAULT_TIME:
					case SEGMENT_TIME:
						// The time variants use the same finder with time window checking turned
						// on.
						logisticMinTspFinder = optimizeDefault(logisticTourDto, startStop, stops, endStop, true);
						break;
					case DEFAULT_STREET_SIDE:
					case CLUSTERING_STREET_SIDE:
					case AREA_GROUP_SIDE:
						logisticMinTspFinder = optimizeStreetSide(logisticTourDto, startStop, stops, endStop);
						break;
					case TIME_WINDOW:
						logisticMinTspFinder = optimizeTimeWindow(logisticTourDto, startStop, stops, endStop);
						break;
					case NONE:
					case CHRISTOFIDES:
						return logisticTourDto;
					default:
						break;
					}
					// The tour is fetched before clearing because stops is the very list the graph
					// was built from. Clearing and refilling keeps the part's list instance rather
					// than replacing it.
					List<LogisticStopDto<T>> tspTour = logisticMinTspFinder.getTour();
					tourPart.getStopDtos().clear();
					for (LogisticStopDto<T> stop : tspTour) {
						tourPart.getStopDtos().add(stop);
					}
				}
			}
		}
		return logisticTourDto;
	}

	/**
	 * Builds the stop graph and a time window finder seeded with randomSeed. The tour start and
	 * end times are set only when the tour has them.
	 */
	private LogisticMinTspFinder<LogisticStopDto<T>, LogisticStopDto<T>> optimizeTimeWindow(
			LogisticTourDto<T> logisticTourDto, LogisticStopDto<T> startStop,
			List<LogisticStopDto<T>> stops, LogisticStopDto<T> endStop) throws LogisticException {
		Graph graph = buildGraphFromStops(stops, startStop, logisticTourDto);
		TwTspFinder<T, LogisticStopDto<T>> twTspFinder = new TwTspFinder<T,LogisticStopDto<T>>(graph, startStop, endStop, randomSeed);
		if (logisticTourDto.getStartTime()!=null) {
			twTspFinder.setTourStartTime(logisticTourDto.getStartTime());
		}
		if (logisticTourDto.getEndTime()!=null) {
			twTspFinder.setTourEndTime(logisticTourDto.getEndTime());
		}
		return twTspFinder;
	}

	/**
	 * Works on street sides instead of single stops. Stops are collected into a set, so each side
	 * becomes one node whose stop type is taken from its first stop. A directed edge from side A
	 * to side B is costed from A's end stop to B's start stop. Edges are added as not bilateral.
	 */
	private LogisticMinTspFinder<StreetSideEntity<T>, LogisticStopDto<T>> optimizeStreetSide(LogisticTourDto<T> logisticTourDto, LogisticStopDto<T> startStop, List<LogisticStopDto<T>> stops, LogisticStopDto<T> endStop) throws LogisticException {
		Graph graph = new Graph();

		StreetSideEntity<T> startSide = (startStop==null) ? null:startStop.getStreetSide();
		StreetSideEntity<T> endSide = (endStop==null) ? null:endStop.getStreetSide();
		Set<StreetSideEntity<T>> streetSideSet = new HashSet<StreetSideEntity<T>>();
		for (LogisticStopDto<T> stop : stops) {
			StreetSideEntity<T> streetSide = stop.getStreetSide();
			streetSideSet.add(streetSide);
		}
		/*
		 * find all allowed edges
		 */
		if (startStop != null && !stops.contains(startStop)) {
			Node<StreetSideEntity<T>> predNode = LogisticServicesUtil.createNode(startStop.getStreetSide(), StopType.POI_START);
			for (StreetSideEntity<T> side : streetSideSet) {
				Node<StreetSideEntity<T>> sideStartNode = LogisticServicesUtil.createNode(side, side.getStops().get(0).getStopType());
				addEdge(graph, predNode, sideStartNode,  false, getEdgeCosts(startSide.getEnd(), side.getStart(), logisticTourDto));
			}
		}
		// Each pair of sides is visited twice, once in each loop order, and each visit adds both
		// directions.
		for (StreetSideEntity<T> side1 : streetSideSet) {
			Node<StreetSideEntity<T>> sideNode1 = LogisticServicesUtil.createNode(side1, side1.getStops().get(0).getStopType());
			LogisticStopDto<T> sideStart1 = side1.getStart();
			sideStart1.getLocation().getAccessGeom().getGeoObject().getCoordinate();
			LogisticStopDto<T> sideEnd1 = side1.getEnd();
			sideEnd1.getLocation().getAccessGeom().getGeoObject().getCoordinate();
			for (StreetSideEntity<T> side2 : streetSideSet) {
				if (side1.equals(side2)) continue;
				Node<StreetSideEntity<T>> sideNode2 = LogisticServicesUtil.createNode(side2, side2.getStops().get(0).getStopType());
				LogisticStopDto<T> sideStart2 = side2.getStart();
				sideStart2.getLocation().getAccessGeom().getGeoObject().getCoordinate();
				LogisticStopDto<T> sideEnd2 = side2.getEnd();
				sideEnd2.getLocation().getAccessGeom().getGeoObject().getCoordinate();
				addEdge(graph, sideNode1, sideNode2, false, getEdgeCosts(sideEnd1, sideStart2, logisticTourDto));
				addEdge(graph, sideNode2, sideNode1, false, getEdgeCosts(sideEnd2, sideStart1, logisticTourDto));
			}
		}
		// The finder receives the start and end sides rather than stops, and returns its tour as
		// stops.
		return new StreetSideSAMinTspFinder<>(graph, startSide, endSide, randomSeed);
	}

	/**
	 * Builds the stop graph and a branch and cut finder seeded with randomSeed. Only when
	 * checkTimeWindow is set does it pass the tour start time and turn on time window checking.
	 */
	private LogisticMinTspFinder<LogisticStopDto<T>, LogisticStopDto<T>> optimizeDefault(LogisticTourDto<T> logisticTourDto, LogisticStopDto<T> startStop,  List<LogisticStopDto<T>> stops, LogisticStopDto<T> endStop, boolean checkTimeWindow) throws LogisticException {

		Graph graph = buildGraphFromStops(stops, startStop, logisticTourDto);

		BranchAndCutSAMinTspFinder<T, LogisticStopDto<T>> tspFinder = new BranchAndCutSAMinTspFinder<T,LogisticStopDto<T>>(graph, startStop, endStop, randomSeed);
		if (checkTimeWindow) {
			tspFinder.setTourStartTime(logisticTourDto.getStartTime());
			tspFinder.setCheckTimeWindow(true);
		}

		return tspFinder;
	}

	/**
	 * Nodes wrap stops and carry the stop's duration in seconds as node cost, 0 when missing.
	 * Edges are marked bilateral and carry the distance and duration pair from getEdgeCosts. Each
	 * ordered pair is visited twice, so 4 stops give 12 ordered pairs and 24 addEdge calls.
	 */
	private Graph buildGraphFromStops(List<LogisticStopDto<T>> stops, LogisticStopDto<T> startStop, LogisticTourDto<T> logisticTourDto) throws LogisticException {
		Graph graph = new Graph();
		// A start stop outside the list is linked to every stop in both directions, so the finder
		// can leave it and return to it.
		if (startStop != null && !stops.contains(startStop)) {
			StopType stopType = (startStop==null) ? null:startStop.getStopType();
			Node<LogisticStopDto<T>> predNode = LogisticServicesUtil.createNode(startStop, stopType);
			for (int i = 0; i < stops.size(); i++) {
				int cost = (stops.get(i).getDurationInSecond()==null) ? 0:stops.get(i).getDurationInSecond().intValue();
				Node<LogisticStopDto<T>> succNode = LogisticServicesUtil.createNode(stops.get(i), stops.get(i).getStopType(), cost);
				addEdge(graph, predNode, succNode,  true, getEdgeCosts(startStop, stops.get(i), logisticTourDto));
				addEdge(graph, succNode, predNode,  true, getEdgeCosts(stops.get(i), startStop, logisticTourDto));
			}
		}

		for (int i = 0; i < stops.size(); i++) {
			int costI = (stops.get(i).getDurationInSecond()==null) ? 0:stops.get(i).getDurationInSecond().intValue();
			Node<LogisticStopDto<T>> predNode = LogisticServicesUtil.createNode(stops.get(i), stops.get(i).getStopType(), costI);
			for (int j = 0; j < stops.size(); j++) {
				if (i!=j) {
					int costJ = (stops.get(j).getDurationInSecond()==null) ? 0:stops.get(j).getDurationInSecond().intValue();
					Node<LogisticStopDto<T>> succNode = LogisticServicesUtil.createNode(stops.get(j), stops.get(j).getStopType(), costJ);
					addEdge(graph, predNode, succNode,  true, getEdgeCosts(stops.get(i), stops.get(j), logisticTourDto));
					addEdge(graph, succNode, predNode,  true, getEdgeCosts(stops.get(j), stops.get(i), logisticTourDto));
				}
			}
		}
		return graph;
	}


	/**
	 * The edge's associated object is the pair of both nodes' associated objects. The varargs cost
	 * receives the two-element array from getEdgeCosts.
	 */
	private void addEdge(Graph graph, Node<? extends Object> start, Node<? extends Object> target, boolean bilateral, double... cost) {
		Tupel<Object,Object> associatedObject = new Tupel<Object,Object>(start.getAssociatedObject(), target.getAssociatedObject());
		Edge<Tupel<Object,Object>> edge = new Edge<Tupel<Object,Object>>(associatedObject, start, target, bilateral, cost);
		graph.addEdge(edge);
	}

	@SuppressWarnings("unchecked")
	private double[] getEdgeCosts(LogisticStopDto<T> startStop, LogisticStopDto<T> endStop, LogisticTourDto<T> logisticTourDto) throws LogisticException {
		DistanceEntityDto distanceEntity = logisticTourDto.getDistanceMap().get(new Tupel<T, T>(startStop.getId(), endStop.getId()));
		if (startStop.equals(endStop)) {
			return new double[]{0D,0D};
		}
		ImmutablePoint startGeom = startStop.getLocation().getGeom().getGeoObject();
		ImmutablePoint endGeom = endStop.getLocation().getGeom().getGeoObject();
		if (GeoUtils.areSamePoints(startGeom, endGeom, 1D)) {
			return new double[]{0D,0D};
		}
		ImmutablePoint startPoint = startStop.getLocation().getAccessGeom().getGeoObject();
		ImmutablePoint endPoint = endStop.getLocation().getAccessGeom().getGeoObject();

		double distance = -1D, duration = -1D;
		// A stored duration is read only when a distance is also stored; -1 marks a value not yet
		// found.
		if (distanceEntity != null && distanceEntity.getDistance()!=null) {
			distance=distanceEntity.getDistance().intValue();
			if (distanceEntity.getDuration()!=null) {
				duration=distanceEntity.getDuration().intValue();
			}
		}
		if (distance==-1D) {
			distance = GeoUtils.getDistanceInMeter(startPoint.getCoordinate(), endPoint.getCoordinate());
		}
		if (duration==-1D) {
			duration = LogisticServicesUtil.calculateDuration(distance, getVehicleTupel(startStop, endStop, logisticTourDto).getElement1());
		}
	    // distance between the access points and the actual stop locations
	    double accessDistance=GeoUtils.getDistanceInMeter(startPoint.getCoordinate(), startGeom.getCoordinate())
	    + GeoUtils.getDistanceInMeter(endPoint.getCoordinate(), endGeom.getCoordinate());
	    double accessDuration = accessDistance* logisticTourDto.getParcelLocation()/LogisticRoute.TEMPOWITHFOOT/100D;
	    // The driving duration is scaled by difficultLevel as a percentage: 600 at level 120
	    // becomes 720. Walking distance is added to the distance, and walking duration to the
	    // duration.
	    return new double[]{distance + accessDistance, duration* logisticTourDto.getDifficultLevel()/100D + accessDuration};
	}

	/**
	 * Picks the vehicle and route type for the leg from pred to succ. If both stops lie in the
	 * same part, that part's types are used. Otherwise pred's part wins unless it is NO_LINK, then
	 * succ's part; if both are NO_LINK, or either stop is not found, both elements stay null. The
	 * search stops once both parts have been found.
	 */
	private Tupel<RouteVehicleType, RouteType> getVehicleTupel(LogisticStopDto<T> pred, LogisticStopDto<T> succ, LogisticTourDto<T> tour) {
		Tupel<RouteVehicleType, RouteType> tupel = new Tupel<RouteVehicleType, RouteType>(null, null);
		LogisticTourPartDto<T> predPart = null, succPart=null;
		for (LogisticTourPartDto<T> tourPart : tour.getTourParts()) {
			if (tourPart.getStopDtos().contains(pred)) {
				predPart = tourPart;
			}
			if (tourPart.getStopDtos().contains(succ)) {
				succPart = tourPart;

			}
			if (predPart != null && succPart != null) {
				break;
			}
		}
		if (predPart != null && succPart != null) {
			if (predPart.equals(succPart)) {
				tupel.setElement1(predPart.getRouteVehicleType());
				tupel.setElement2(predPart.getRouteType());
				return tupel;
			} else {
				if (predPart.getTourPartType()!=TourPartType.NO_LINK) {
					tupel.setElement1(predPart.getRouteVehicleType());
					tupel.setElement2(predPart.getRouteType());
					return tupel;
				} else if (succPart.getTourPartType()!=TourPartType.NO_LINK) {
					tupel.setElement1(succPart.getRouteVehicleType());
					tupel.setElement2(succPart.getRouteType());
					return tupel;
				} else {
					return tupel;
				}
			}
		}
		return tupel;
	}

	/**
	 * Also feeds calculateTour and the planning algorithms; must be set before they run.
	 */
	public void setLogisticRouteService(LogisticRoute logisticRouteService) {
		this.logisticRouteService = logisticRouteService;
	}

	/**
	 * @param locationQualifier the locationQualifier to set
	 */
	public void setLocationQualifier(LocationQualifier locationQualifier) {
		this.locationQualifier = locationQualifier;
	}

	@Override
	public boolean isIdentifyable() {
		// The four methods here pass straight to locationQualifier and fail if it has not been
		// set.
		return locationQualifier.isIdentifyable();
	}

	@Override
	public boolean isRangeable() {
		return locationQualifier.isRangeable();
	}

	@Override
	public String getName() {
		return locationQualifier.getName();
	}

	@Override
	public Long getGap() {
		return locationQualifier.getGap();
	}
	/**
	 * Seed passed to every TSP finder; null when no setting is given.
	 */
	private Long randomSeed;
	/**
	 * A blank string leaves the seed unchanged; a non-numeric string makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public void setRandomSeed(String randomSeed) {
		if (!StringUtil.isBlank(randomSeed))
			this.randomSeed = Long.valueOf(randomSeed);
	}

	private boolean forCircle;
	/**
	 * Parsed with StringUtil.isTrue; read only by the default optimization types in optimizeTour.
	 */
	public void setForCircle(String forCircle) {
		this.forCircle = StringUtil.isTrue(forCircle);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.logistic.LogisticRoutingServicesInterface#findLocationsWithWildcard(de.alrevio.logistic.dto.LogisticLocationDto, java.lang.Integer, java.lang.String)
	 */
	@Override
	public List<LogisticQualifiedLocationDto> findLocationsWithWildcard(LogisticLocationDto<?> logisticLocationDto, Integer maxCount, String userLoginName) throws LogisticException {
		// Always throws, which matches supportsWildcard returning false.
		throw new RuntimeException("Method not allowed");
	}

	/* (non-Javadoc)
	 * @see de.alrevio.logistic.LogisticRoutingServicesInterface#supportsWildcard()
	 */
	@Override
	public boolean supportsWildcard() {
		return false;
	}
}
