/*
 * Derives, from one logistic tour, the street meters and seconds of its approach and return legs
 * (to and from a POI or a pick point) and serves cached cost figures in euros. The constructor
 * reads the tour's stop list, which carries cumulative meters and seconds from the start. Each leg
 * is the difference between two cumulative values, minus a percentage (the tour's parcelLocation)
 * of the walking distance between each stop and its access point. A leg whose two stops share the
 * same access counts as zero. Cost getters turn an AreaTourParameter into a cent-based parameter
 * DTO, fetch a CostDto once per distinct DTO through the injected function, and convert its cent
 * values back to euros.
 */
package de.alrevio.peppergis.util;

import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.type.StopType;
import de.alrevio.logistic.util.RewardEntity;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.cost.LogisticTourCostParameterDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class LogisticTourResult {

	private LogisticTourDto<PointEntityId> logisticTour;
	/**
	 * Leg values are in meters (distances) or seconds (durations) and stay 0 for any leg the tour
	 * does not have.
	 */
	private Integer streetDistanceFromPoi = 0;
	private Integer streetDistanceToPoi = 0;
	private Integer streetDistanceFromPickPoint = 0;
	private Integer streetDistanceToPickPoint = 0;
	private Integer streetDurationFromPoi = 0;
	private Integer streetDurationToPoi = 0;
	private Integer streetDurationFromPickPoint = 0;
	private Integer streetDurationToPickPoint = 0;
	
	//Cache of fetched costs per cost parameter set.
	private Map<LogisticTourCostParameterDto,CostDto> costMap;
	private BiFunction<LogisticTourDto<PointEntityId>, LogisticTourCostParameterDto,CostDto> costFetcher ;
	
	public LogisticTourResult(LogisticTourDto<PointEntityId> logisticTour, 
			BiFunction<LogisticTourDto<PointEntityId>, LogisticTourCostParameterDto,CostDto> costFetcher) {
		this.logisticTour = logisticTour;
		this.costFetcher = costFetcher;
		
		List<LogisticStopDto<PointEntityId>> stopDtos = DefaultLogisticTourUtil.getAllStops(logisticTour);
		// At least two stops are needed to form a first leg and a last leg; with exactly two
		// stops, both legs span the same pair.
		if (stopDtos.size() > 1) {
			LogisticStopDto<PointEntityId> firstStop = stopDtos.get(0);
			LogisticStopDto<PointEntityId> secondStop = stopDtos.get(1);
			// The second stop's cumulative mileage is the whole length of the first leg, because
			// the first stop is at mileage 0 of the tour.
			int streetDistanceToSecond = NumericUtil.getIntegerValue(secondStop
					.getStreetMileageMetersFromStart());
			int streetDurationToSecond = NumericUtil.getIntegerValue(secondStop
					.getSecondsFromStart());
			if (!DefaultLogisticTourUtil.areSameAccess(
					firstStop.getLocation(),
					secondStop.getLocation(),
					null)) {
				// The straight-line distance from each stop's location to its access point is the
				// walking part, and it is taken off the street leg in proportion to
				// parcelLocation.
				double firstAccessDistance = GeoUtil
						.calculateDistance(CollectionUtil
							.buildArrayList(
								firstStop.getLocation().getGeom(),
								firstStop.getLocation().getAccessGeom()));
				double secondAccessDistance = GeoUtil
						.calculateDistance(CollectionUtil
								.buildArrayList(
								secondStop.getLocation().getGeom(),
								secondStop.getLocation().getAccessGeom()));
				int parcelLocationDurationRound = calculateParcelLocationDuration(logisticTour.getParcelLocation(), firstAccessDistance,secondAccessDistance);
				int parcelLocationDistanceRound = calculateParcelLocationDistance(logisticTour.getParcelLocation(), firstAccessDistance, secondAccessDistance);
				// The deduction is skipped entirely rather than clamped when it exceeds the leg: a
				// 15 m leg with a 20 m deduction stays 15.
				streetDistanceToSecond -= parcelLocationDistanceRound > streetDistanceToSecond ? 0 : parcelLocationDistanceRound;
				streetDurationToSecond -= parcelLocationDurationRound > streetDurationToSecond ? 0 : parcelLocationDurationRound;
			}
			else{
				streetDistanceToSecond = 0;
				streetDurationToSecond = 0;
			}
			// A first stop of any other type leaves both "from" fields at 0.
			if (firstStop.getStopType() == StopType.POI_START) {
				streetDistanceFromPoi = streetDistanceToSecond;
				streetDurationFromPoi = streetDurationToSecond;
			} else if (firstStop.getStopType() == StopType.PICK_POINT_START) {
				streetDistanceFromPickPoint = streetDistanceToSecond;
				streetDurationFromPickPoint = streetDurationToSecond;
			}
			LogisticStopDto<PointEntityId> lastStop = stopDtos
					.get(stopDtos.size() - 1);
			LogisticStopDto<PointEntityId> predLastStop = stopDtos
					.get(stopDtos.size() - 2);
			// The last leg is the tour total minus the cumulative value at the second-to-last
			// stop: a total of 12000 m with that stop at 11200 m gives 800 m.
			int streetDistanceToLast = NumericUtil.getIntegerValue(logisticTour
					.getDistanceSum())
					- NumericUtil.getIntegerValue(predLastStop
							.getStreetMileageMetersFromStart());
			int streetDurationToLast = NumericUtil.getIntegerValue(logisticTour
					.getDurationSum())
					- NumericUtil.getIntegerValue(predLastStop
							.getSecondsFromStart());
			if (!DefaultLogisticTourUtil.areSameAccess(
					lastStop.getLocation(),
					predLastStop.getLocation(),
					null)) {
				double lastAccessDistance = GeoUtil.calculateDistance(CollectionUtil
						.buildArrayList(
						lastStop.getLocation().getGeom(),
						lastStop.getLocation().getAccessGeom()));
				double predLastAccessDistance = GeoUtil
						.calculateDistance(CollectionUtil
								.buildArrayList(
						predLastStop.getLocation().getGeom(),
						predLastStop.getLocation().getAccessGeom()));
				// The return leg uses the parcelLocation of the last tour part, while the first
				// leg uses the tour-level value.
				int parcelLocationDurationRound = calculateParcelLocationDuration(logisticTour
						.getTourParts()
						.get(logisticTour.getTourParts().size() - 1)
						.getParcelLocation(), lastAccessDistance,
						predLastAccessDistance);
				int parcelLocationDistanceRound = calculateParcelLocationDistance(logisticTour
						.getTourParts()
						.get(logisticTour.getTourParts().size() - 1)
						.getParcelLocation(), lastAccessDistance,
						predLastAccessDistance);
				streetDistanceToLast -= parcelLocationDistanceRound > streetDistanceToLast ? 0 : parcelLocationDistanceRound;
				streetDurationToLast -= parcelLocationDurationRound > streetDurationToLast ? 0 : parcelLocationDurationRound;
			}
			else{
				streetDistanceToLast = 0;
				streetDurationToLast = 0; 
			}
			if (lastStop.getStopType() == StopType.POI_END) {
				streetDistanceToPoi = streetDistanceToLast;
				streetDurationToPoi = streetDurationToLast;
			} else if (stopDtos.get(stopDtos.size() - 1).getStopType() == StopType.PICK_POINT_END) {
				streetDistanceToPickPoint = streetDistanceToLast;
				streetDurationToPickPoint = streetDurationToLast;
			}
		}
		// A third stop is needed for a pick point that follows the start, or one that precedes the
		// end. These blocks overwrite the pick-point values set above only when the two stops have
		// different access.
		if (stopDtos.size() > 2) {
			LogisticStopDto<PointEntityId> secondStop = stopDtos.get(1);
			// The tour starts elsewhere and visits a pick point second, so the pick-point leg runs
			// from stop index 1 to stop index 2 and uses the first tour part's parcelLocation.
			if (stopDtos.get(1).getStopType() == StopType.PICK_POINT_START) {
				LogisticStopDto<PointEntityId> thirdStop = stopDtos.get(2);
				if (!DefaultLogisticTourUtil.areSameAccess(secondStop.getLocation(),
						thirdStop.getLocation(), null)) {
					double secondAccessDistance = GeoUtil.calculateDistance(CollectionUtil
							.buildArrayList(
							secondStop.getLocation().getGeom(),
							secondStop.getLocation().getAccessGeom()));
					double thridAccessDistance = GeoUtil
							.calculateDistance(CollectionUtil
									.buildArrayList(
							thirdStop.getLocation().getGeom(),
							thirdStop.getLocation().getAccessGeom()));
					int parcelLocationDurationRound = calculateParcelLocationDuration(logisticTour
							.getTourParts().get(0).getParcelLocation(),
							secondAccessDistance, thridAccessDistance);
					int parcelLocationDistanceRound = calculateParcelLocationDistance(logisticTour
							.getTourParts().get(0).getParcelLocation(),
							secondAccessDistance, thridAccessDistance);
					// Example: third stop at 3500 m, second at 2000 m and a 100 m deduction give
					// 1400 m; unlike the first block, a negative result is clamped to 0 below.
					streetDistanceFromPickPoint = NumericUtil
							.getIntegerValue(thirdStop
									.getStreetMileageMetersFromStart())
							- NumericUtil.getIntegerValue(secondStop
									.getStreetMileageMetersFromStart())
							- parcelLocationDistanceRound;
					streetDurationFromPickPoint = NumericUtil
							.getIntegerValue(thirdStop.getSecondsFromStart())
							- NumericUtil.getIntegerValue(secondStop.getSecondsFromStart())
							- parcelLocationDurationRound;
					streetDistanceFromPickPoint = streetDistanceFromPickPoint < 0 ? 0
							: streetDistanceFromPickPoint;
					streetDurationFromPickPoint = streetDurationFromPickPoint < 0 ? 0
							: streetDurationFromPickPoint;
				}
			}
			// A pick point just before the final stop, so the pick-point leg runs from stop index
			// size-3 to size-2; here lastStop and predLastStop name those two stops, not the
			// tour's real last stop.
			if (stopDtos.get(stopDtos.size() - 2).getStopType() == StopType.PICK_POINT_END) {
				LogisticStopDto<PointEntityId> lastStop = stopDtos.get(stopDtos.size() - 2);
				LogisticStopDto<PointEntityId> predLastStop = stopDtos.get(stopDtos.size() - 3);
				if (!DefaultLogisticTourUtil.areSameAccess(lastStop.getLocation(),
						predLastStop.getLocation(), null)) {
					double lastAccessDistance = GeoUtil.calculateDistance(CollectionUtil
							.buildArrayList(
							lastStop.getLocation().getGeom(),
							lastStop.getLocation().getAccessGeom()));
					double predLastAccessDistance = GeoUtil
							.calculateDistance(CollectionUtil
									.buildArrayList(
							predLastStop.getLocation().getGeom(),
							predLastStop.getLocation().getAccessGeom()));
					int parcelLocationDurationRound = calculateParcelLocationDuration(logisticTour
							.getTourParts()
							.get(logisticTour.getTourParts().size() - 1)
							.getParcelLocation(), lastAccessDistance,
							predLastAccessDistance);
					int parcelLocationDistanceRound = calculateParcelLocationDistance(logisticTour
							.getTourParts()
							.get(logisticTour.getTourParts().size() - 1)
							.getParcelLocation(), lastAccessDistance,
							predLastAccessDistance);
					int predLastDistance = NumericUtil
							.getIntegerValue(lastStop
									.getStreetMileageMetersFromStart())
							- NumericUtil.getIntegerValue(predLastStop
									.getStreetMileageMetersFromStart());
					streetDistanceToPickPoint = predLastDistance
							- parcelLocationDistanceRound;
					int predLastDuration = NumericUtil
							.getIntegerValue(lastStop.getSecondsFromStart())
							- NumericUtil.getIntegerValue(predLastStop
									.getSecondsFromStart());
					streetDurationToPickPoint = predLastDuration
							- parcelLocationDurationRound;
					streetDistanceToPickPoint = streetDistanceToPickPoint < 0 ? 0
							: streetDistanceToPickPoint;
					streetDurationToPickPoint = streetDurationToPickPoint < 0 ? 0
							: streetDurationToPickPoint;
				}
			}
		}
	}

	/**
	 * Returns (first + second) * parcelLocation / 100, rounded: 30 m and 50 m at 25 give 20.
	 * parcelLocation must not be null, since it is unboxed.
	 */
	private int calculateParcelLocationDistance(Double parcelLocation,
			double firstDistance, double secondDistance) {
		double parcelLocationDistance = (firstDistance + secondDistance);
		parcelLocationDistance *= parcelLocation / 100;
		return (int) Math.round(parcelLocationDistance);
	}

	/**
	 * The combined walking distance divided by the walking speed gives seconds, and parcelLocation
	 * percent of that is kept: 80 m at 25 gives a quarter of the walking time for 80 m.
	 */
	private int calculateParcelLocationDuration(double parcelLocation, double firstDistance,
			double secondDistance) {
		// Speed 5 km/h = 1.3888888888888888 m/s
		double parcelLocationDuration = (firstDistance + secondDistance) / LogisticRoute.TEMPOWITHFOOT;
		parcelLocationDuration *= parcelLocation / 100;
		return (int) Math.round(parcelLocationDuration);
	}

	public Integer getStreetDistanceFromPoi() {
		return streetDistanceFromPoi;
	}

	public Integer getStreetDistanceToPoi() {
		return streetDistanceToPoi;
	}

	public Integer getStreetDistanceFromPickPoint() {
		return streetDistanceFromPickPoint;
	}

	public Integer getStreetDistanceToPickPoint() {
		return streetDistanceToPickPoint;
	}

	public Integer getStreetDurationFromPoi() {
		return streetDurationFromPoi;
	}

	public Integer getStreetDurationToPoi() {
		return streetDurationToPoi;
	}

	public Integer getStreetDurationFromPickPoint() {
		return streetDurationFromPickPoint;
	}

	public Integer getStreetDurationToPickPoint() {
		return streetDurationToPickPoint;
	}

	/**
	 * A null returned by costFetcher is stored but reads as a miss on the next lookup, so the
	 * fetcher runs again for that parameter set.
	 */
	private CostDto getCostDto(AreaTourParameter parameter) {
		if (costMap == null) {
			costMap = new HashMap<LogisticTourCostParameterDto, CostDto>();
		}
		LogisticTourCostParameterDto logisticTourCostParameterDto = createLogisticTourCostParameter(parameter);
		CostDto costDto = costMap.get(logisticTourCostParameterDto);
		if (costDto == null) {				
			costDto = costFetcher.apply(logisticTour, logisticTourCostParameterDto);
			costMap.put(logisticTourCostParameterDto, costDto);
		}
		return costDto;		
	}

	/**
	 * Money amounts are converted to whole cents; surcharge rates, minute thresholds, surcharge
	 * times and the three vehicle types are passed through unchanged.
	 */
	private LogisticTourCostParameterDto createLogisticTourCostParameter(
			AreaTourParameter parameter) {
		RewardEntity rewardEntity = parameter.getRewardEntity();
		return new LogisticTourCostParameterDto(
				euroToCent(rewardEntity.getKmRewardMotor()),
				euroToCent(rewardEntity.getKmRewardBike()), 
				euroToCent(rewardEntity.getFlatDayReward()),
				euroToCent(rewardEntity.getHourReward()), 
				rewardEntity.getNightSurcharge(),
				rewardEntity.getNightSurchargeMinMinutes(), 
				rewardEntity.getNightSurchargeStart(),
				rewardEntity.getNightSurchargeEnd(),
				parameter.getRouteVehicleTypeFromPoi(),
				parameter.getRouteVehicleTypeFromPickPoint(),
				parameter.getRouteVehicleTypeInArea());	
	}
	
	/**
	 * Rounds the fractional cent instead of truncating it: 0.29 * 100 evaluates to
	 * 28.999999999999996, the cast keeps 28, and rounding the remaining 0.99999… adds 1 for 29. A
	 * null amount counts as 0 cents.
	 */
	private Integer euroToCent(Double euro) {
		if (euro==null)
			return 0;
		double dCent = euro * 100;
		long cent = (long)dCent;
		double rCent = cent;
		dCent = dCent - rCent;
		cent += Math.round(dCent);
		return (int)cent;
	}
	
	public Double getCostDuration(AreaTourParameter parameter) {
		CostDto costDto = getCostDto(parameter);
		// The CostDto holds cents, so 1234 becomes 12.34 euros.
		return costDto.getDurationCost() / 100.0;
	}

	public Double getCostDistance(AreaTourParameter parameter) {
		CostDto costDto = getCostDto(parameter);
		return costDto.getDistanceCost() / 100.0;
	}

	public Double getCostNightSurcharge(AreaTourParameter parameter) {
		CostDto costDto = getCostDto(parameter);
		return costDto.getNightSurchargeCost() / 100.0;
	}

	/**
	 * Always 0.0; the parameter is not read and no cost is fetched.
	 */
	public Double getCostExtraCharge(AreaTourParameter parameter) {
		return 0.0;
	}

	public Double getCostSum(AreaTourParameter parameter) {
		CostDto costDto = getCostDto(parameter);
		return NumericUtil.getDoubleValue(costDto.getSum()) / 100.0;
	}


}//class LogisticTourResult
