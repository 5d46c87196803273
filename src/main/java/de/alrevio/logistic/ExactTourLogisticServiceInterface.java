/*
 * Wraps a location qualifier and a route service behind the tour interface. Location lookups,
 * validation, capability flags, name and gap are all forwarded to the injected qualifier. Tour
 * optimisation builds a full directed travel-time graph over the tour's stops by asking the route
 * service for the fastest motor-car route between every ordered pair. It turns each stop's time
 * windows into second-of-day intervals and passes these maps, with optional fixed endpoints, to an
 * exact TSP solver. The qualifier must be set through its setter, and the route service field must
 * hold an instance, before the methods that use them run.
 */
package de.alrevio.logistic;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.dto.LogisticServiceTourDto;
import de.alrevio.logistic.dto.LogisticServiceTourLocationDto;
import de.alrevio.logistic.dto.LogisticServiceTourResultDto;
import de.alrevio.logistic.dto.LogisticTimeWindowDto;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RangeType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.util.algorithm.tsp.ExactTsp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class ExactTourLogisticServiceInterface implements LogisticServicesInterface {

	/**
	 * Service de qualification des quartiers.
	 */
	private LocationQualifier locationQualifier;

	/**
	 * Service de calcul des routes.
	 */
	private LogisticRoute logisticRouteService;
	
	/* (non-Javadoc)
	 * @see de.alrevio.logistic.LogisticServicesInterface#optimizeTour(de.alrevio.logistic.dto.LogisticServiceTourDto, de.alrevio.logistic.type.OptimizationType)
	 */
	@Override
	public LogisticServiceTourResultDto optimizeTour(LogisticServiceTourDto tourFullDto, OptimizationType typ) throws LogisticException {
		// Keyed by stop id; each value lists (neighbour id, travel seconds) pairs, so the graph is
		// directed and the two directions of a pair may differ.
		Map<Long , Collection<Tupel<Long , Double>>> adjacencyLists = new HashMap<Long , Collection<Tupel<Long , Double>>>();
		// Every stop gets weight 0.0 below, so the solver sees no time spent at a stop.
		Map<Long , Double> stopWeight = new HashMap<Long,Double>();
		// Each stop id maps to its allowed (start, end) intervals in seconds since midnight.
		Map<Long , Collection<Tupel<Double,Double>>> wayLimits = new HashMap<Long,Collection<Tupel<Double,Double>>>();
		
		// With unique ids each adjacency list gets exactly size-1 entries; stops sharing an id
		// skip each other as neighbours, and the later put replaces the earlier entry.
		int size = tourFullDto.getLogisticServiceRouteLocationDtos().size();
		for(LogisticServiceTourLocationDto logisticServiceTourLocationDto1 : tourFullDto.getLogisticServiceRouteLocationDtos()){
			Long id1 = logisticServiceTourLocationDto1.getId();
			List<Tupel<Long , Double>> adjacencyList = new ArrayList<Tupel<Long , Double>>(size-1);
			for(LogisticServiceTourLocationDto logisticServiceTourLocationDto2: tourFullDto.getLogisticServiceRouteLocationDtos() ){
				Long id2 = logisticServiceTourLocationDto2.getId();
				// Self-pairs are skipped, so n stops cost n*(n-1) route requests, e.g. 5 stops
				// make 20 calls.
				if(!id1.equals(id2)){
					// The route runs from stop 1 to stop 2; the reverse direction is requested
					// separately when the outer loop reaches the other stop.
					LogisticServiceRouteDto logisticServiceRouteDto = logisticRouteService.calculateRouteBetweenCoordinate(logisticServiceTourLocationDto1.getAccessGeom().getGeoObject().getCoordinate() ,logisticServiceTourLocationDto2.getAccessGeom().getGeoObject().getCoordinate() , RouteVehicleType.MOTORCAR, RouteType.FASTEST);
					// Travel time, not distance, becomes the edge weight, so the solver minimises
					// driving seconds.
					adjacencyList.add(new Tupel<Long, Double>(id2, logisticServiceRouteDto.getTimeInSeconds().doubleValue()));
				}
			}
			adjacencyLists.put(id1, adjacencyList);
			stopWeight.put(id1, 0.0);
			List<Tupel<Double,Double>> wayLimit = new ArrayList<Tupel<Double,Double>>(logisticServiceTourLocationDto1.getLogisticServiceTimeWindowDtos().size());
			for(LogisticTimeWindowDto logisticServiceTimeWindowDto : logisticServiceTourLocationDto1.getLogisticServiceTimeWindowDtos()){
				// Only the time of day is kept and the date is dropped, e.g. a window starting at
				// 08:30:15 becomes 30615.0.
				wayLimit.add(new Tupel<Double, Double>(extractDaySeconds(logisticServiceTimeWindowDto.getStartTime()).doubleValue(),extractDaySeconds(logisticServiceTimeWindowDto.getEndTime()).doubleValue()));
			}
			// A stop without windows gets no entry: the solver reads an empty list as "no window fits".
			if (!wayLimit.isEmpty()) {
				wayLimits.put(id1, wayLimit);
			}
		}

		// Null endpoints leave start and end for the solver to choose; only BOTHPOINTFIX sets
		// them.
		Long startPoint = null;
		Long endPoint = null;
		
		switch (typ) {
		case BOTHPOINTFIX:
			// BOTHPOINTFIX pins the first and last listed stops, so list order matters; an empty
			// stop list fails here with IndexOutOfBoundsException.
			startPoint = tourFullDto.getLogisticServiceRouteLocationDtos().get(0).getId();
			endPoint = tourFullDto.getLogisticServiceRouteLocationDtos().get(size-1).getId();
			break;

		default:
			break;
		}
		
		
		
		
		ExactTsp<Long> exactTsp = new ExactTsp<Long>(adjacencyLists , wayLimits, stopWeight, startPoint, endPoint);
		exactTsp.start(false);
		exactTsp.getSolution();
		return null;
	}
	
	/**
	 * Uses the JVM default time zone, since Calendar.getInstance does. The result ranges from 0 to
	 * 86399, so 23:59:59 gives 86399, and a window crossing midnight ends up with its end below
	 * its start.
	 */
	private Integer extractDaySeconds(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.SECOND)+cal.get(Calendar.MINUTE)*60+cal.get(Calendar.HOUR_OF_DAY)*60*60;
	}
	
	/* (non-Javadoc)
	 * @see de.alrevio.logistic.LogisticServicesInterface#calculateTour(de.alrevio.logistic.dto.LogisticServiceTourDto)
	 */
	@Override
	public LogisticServiceTourResultDto calculateTour(LogisticServiceTourDto tourFullDto) throws LogisticException {
		// NONFIX falls to the default branch of optimizeTour and leaves both endpoints open.
		return this.optimizeTour(tourFullDto, OptimizationType.NONFIX);
	}	
	
	/**
	 * Pure delegation; if setLocationQualifier was never called, this and every other forwarding
	 * method throws NullPointerException.
	 */
	@Override
	public List<LogisticQualifiedLocationDto> findLocations(LogisticLocationDto<?> logisticLocationDto, Integer maxCount, boolean exact, String userLoginName) throws LogisticException {
		return this.locationQualifier.findLocations(logisticLocationDto, maxCount, exact, userLoginName);
	}

	@Override
	public List<LogisticQualifiedLocationDto> findRange(LogisticLocationDto<?> logisticLocationDto,	Tupel<Tupel<Integer, String>, Tupel<Integer, String>> range, RangeType rangeType, Integer maxCount) throws LogisticException {
		return this.locationQualifier.findRange(logisticLocationDto, range, rangeType, maxCount);
	}

	@Override
	public LogisticQualifiedLocationDto validateLocation(LogisticLocationDto<?> logisticLocationDto) throws LogisticException {
		return this.locationQualifier.validateLocation(logisticLocationDto);
	}

	/**
	 * Injects the qualifier that every lookup and flag method forwards to.
	 */
	public void setLocationQualifier(LocationQualifier locationQualifier) {
		this.locationQualifier = locationQualifier;
	}

	/**
	 * The capability flags come from the wrapped qualifier, so this service reports whatever that
	 * qualifier supports.
	 */
	@Override
	public boolean isIdentifyable() {
		return this.locationQualifier.isIdentifyable();
	}

	@Override
	public boolean isRangeable() {
		return this.locationQualifier.isRangeable();
	}

	@Override
	public String getName() {
		return this.locationQualifier.getName();
	}

	@Override
	public Long getGap() {
		return this.locationQualifier.getGap();
	}

	@Override
	public List<LogisticQualifiedLocationDto> findLocationsWithWildcard(LogisticLocationDto<?> logisticLocationDto, Integer maxCount, String userLoginName) throws LogisticException {
		throw new RuntimeException("Method not implemented");
	}

	/**
	 * Matches findLocationsWithWildcard, which throws RuntimeException instead of searching.
	 */
	@Override
	public boolean supportsWildcard() {
		return false;
	}

}
