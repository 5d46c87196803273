package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.StraightLineLogisticRoute;
import de.alrevio.logistic.impl.LogisticRoutingServicesImpl;
import de.alrevio.logistic.type.CriteriaType;
import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.logistic.util.RewardEntity;
import de.alrevio.logistic.vrp.Location;
import de.alrevio.logistic.vrp.Poi;
import de.alrevio.logistic.vrp.Resource;
import de.alrevio.logistic.vrp.VrpTw;
import de.alrevio.peppergis.dto.exporter.TourChange;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.StreetFullDto;
import de.alrevio.peppergis.dto.tour.TimeWindowFullDto;
import de.alrevio.peppergis.tour.TourPlanningResource;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.bi.TourBi;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationFullDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.BranchFullDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.PoiFullDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrixWrapper;
import de.alrevio.peppergis.dto.exporter.PdfStoringType;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.dto.exporter.TourResultDto;
import de.alrevio.peppergis.dto.importer.DefaultExceptionResultDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.mobile.GeoTrackingDto;
import de.alrevio.peppergis.dto.mobile.GeoTrackingFullDto;
import de.alrevio.peppergis.dto.report.adp.AdpReportDto;
import de.alrevio.peppergis.dto.staff.StaffDto;
import de.alrevio.peppergis.dto.staff.StaffSearchDto;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.dto.tour.DelivererBranchFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaScheduleResultDto;
import de.alrevio.peppergis.dto.tour.AreaStopDto;
import de.alrevio.peppergis.dto.tour.AreaTourDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleFullDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.peppergis.dto.tour.CreateStopsForAreaLayerAndDateDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.TourFullDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundFullDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourResultDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourSearchDto;
import de.alrevio.peppergis.dto.tour.OvertakeDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.ServiceValueDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.StopFullDto;
import de.alrevio.peppergis.dto.tour.StopSearchDto;
import de.alrevio.peppergis.dto.tour.TourDifficultyLevelDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.dto.tour.TourForObjectionSearchDto;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.exception.TourCalculationBlockException;
import de.alrevio.peppergis.exception.staff.StaffNumberException;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourFullDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tour.BeforeClientTourCalculationSpecialActionType;
import de.alrevio.peppergis.tour.CorridorPlanParameter;
import de.alrevio.peppergis.tour.DefaultStopNumberGeneratorOptions;
import de.alrevio.peppergis.tour.DeliveryTourCreationStatusDto;
import de.alrevio.peppergis.tour.TourPlanningParameter;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.ServiceStatusType;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.geo.dto.ImmutableEnvelopeDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link TourBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store; its tour jobs
 * (calculation, optimisation, multi-tour and corridor planning) hand on to the project's own
 * logistic library over a straight-line route ({@link StraightLineLogisticRoute}); everything
 * else gets an empty answer.
 */
public class TourSimpleWsBinding extends AbstractSimpleWsBinding implements TourBi {

	@Override
	public List<DelivererDto> fetchAllDeliverers(boolean ignoreNullNumbers) {
		return all(DelivererDto.class);
	}

	@Override
	public List<TourDto> fetchAllTours() {
		return all(TourDto.class);
	}

	@Override
	public List<StopDto> fetchAllStops() {
		return all(StopDto.class);
	}

	@Override
	public Collection<StopDto> fetchAllUnsortedStops() {
		return all(StopFullDto.class).stream().filter(s -> s.getTourPart() == null).collect(Collectors.toList());
	}

	@Override
	public List<StopDto> fetchAllStopsWithPoi() {
		return all(StopDto.class);
	}

	@Override
	public List<ServiceDto> fetchAllServices() {
		return all(ServiceDto.class);
	}

	@Override
	public List<PoiDto> fetchAllPois() {
		return all(PoiDto.class);
	}

	@Override
	public List<StopDto> fetchStops(ImmutablePointDto topLeft, ImmutablePointDto bottomRight,
			boolean removeSameAddress) {
		return new ArrayList<>();
	}

	@Override
	public Collection<SubscriptionDto> fetchSubscriptions(ImmutablePointDto topLeftDto, ImmutablePointDto bottomRightDto) {
		return new ArrayList<>();
	}

	@Override
	public List<SubscriptionDto> fetchSubscriptionsByAreaObject(AreaObjectDto areaObject,
			AreaTourParameter parameterDto) {
		return new ArrayList<>();
	}

	@Override
	public LogisticQualifiedLocationDto validateLocation(LogisticLocationDto<?> location) throws LogisticException {
		return null;
	}

	/**
	 * The project's logistic library over the stand-in's straight-line route.
	 */
	static LogisticRoutingServicesImpl<PointEntityId> logistic() {
		LogisticRoutingServicesImpl<PointEntityId> logistic = new LogisticRoutingServicesImpl<>();
		logistic.setLogisticRouteService(new StraightLineLogisticRoute<PointEntityId>());
		return logistic;
	}

	/**
	 * The tour calculated by the library, for the jobs that answer no routing error.
	 */
	static LogisticTourDto<PointEntityId> calculated(LogisticTourDto<PointEntityId> tour) {
		try {
			return logistic().calculateTour(tour);
		} catch (LogisticException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public LogisticTourDto<PointEntityId> calculateTour(LogisticTourDto<PointEntityId> tour, boolean fixFirstAndLast)
			throws LogisticException {
		return logistic().calculateTour(tour);
	}

	@Override
	public LogisticTourDto<PointEntityId> optimizeTour(LogisticTourDto<PointEntityId> tour,
			OptimizationAlgorithmType algorithmType, boolean fixFirstAndLast) throws LogisticException {
		return logistic().optimizeTour(tour, algorithmType);
	}

	@Override
	public List<StopDto> fetchStopsWithFilter(StopSearchDto search) {
		return new ArrayList<>();
	}

	@Override
	public ServiceStatusType calculateServiceStatus(ServiceDto service, Collection<ServiceValueDto> serviceValues) {
		return null;
	}

	@Override
	public DelivererDto getDelivererById(Long id) {
		return byId(DelivererDto.class, id);
	}

	@Override
	public BranchDto getBranchById(Long id) {
		return byId(BranchDto.class, id);
	}

	@Override
	public List<BranchDto> fetchAllBranchs() {
		return all(BranchDto.class);
	}

	@Override
	public Collection<PoiAttributeValueDescriptorDto> fetchAllPoiAttributeValueDescriptors() {
		return all(PoiAttributeValueDescriptorDto.class);
	}

	@Override
	public List<String> getExpenses() {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaTourDto> fetchAreaTours(AreaObjectDto areaObject, AreaTourType areaTourType, PoiDto poi,
			RouteVehicleType routeVehicleType) {
		return new ArrayList<>();
	}

	@Override
	public Collection<StopDto> fetchStopsWithNullGeom(boolean removeSameAddress) {
		return new ArrayList<>();
	}

	@Override
	public List<PoiDto> fetchPoisWithTypes(Collection<PoiType> types) {
		return all(PoiFullDto.class).stream().filter(p -> types.contains(p.getPoiType())).collect(Collectors.toList());
	}

	@Override
	public GeoDistanceMatrixWrapper getGeoDistance(ImmutablePointDto from, ImmutablePointDto to,
			RouteVehicleType routeVehicleType, RouteType routeType) throws LogisticException {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Collection<TourDto> fetchTours(Map<String, Object> params) {
		// The saved tours that start in one of the asked time windows.
		Collection<Tupel<Date, Date>> windows = (Collection<Tupel<Date, Date>>) params.get("timeWindows");
		return all(TourFullDto.class).stream().filter(t -> windows == null || t.getPlannedStartTime() != null
				&& windows.stream().anyMatch(w -> !t.getPlannedStartTime().before(w.getElement1())
						&& !t.getPlannedStartTime().after(w.getElement2())))
				.collect(Collectors.toList());
	}

	@Override
	public Collection<TourDto> fetchAllUnsortedTours(Map<String, Object> params) {
		return all(TourFullDto.class).stream().filter(t -> t.getPlannedStartTime() == null).collect(Collectors.toList());
	}

	@Override
	public Collection<GeoTrackingDto> getGeoTrackings(DelivererDto delivererDto, Collection<TourDto> tourDtos,
			Set<GeoTrackingType> trackingTypes, long interval, Date limitEnd) {
		// The saved trackings of the asked tours and types, from the asked time on.
		Set<Long> tours = tourDtos == null ? Set.of() : tourDtos.stream().map(TourDto::getId).collect(Collectors.toSet());
		return all(GeoTrackingFullDto.class).stream()
				.filter(g -> g.getTour() != null && tours.contains(g.getTour().getId())
						&& (trackingTypes == null || trackingTypes.contains(g.getType()))
						&& (limitEnd == null || g.getTime() != null && !g.getTime().before(limitEnd)))
				.collect(Collectors.toList());
	}

	@Override
	public List<StopDto> fetchStopsWithTimeWindows(Collection<Tupel<Date, Date>> timeWindows,
			ImmutablePointDto topLeft, ImmutablePointDto bottomRight) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaStopDto> fetchAreaStop(ParcelDto parcelDto, SubscriptionDto subscriptionDto,
			ParcelDto destinationParcelDto, LetterDto letterDto) {
		return new ArrayList<>();
	}

	@Override
	public LogisticServiceRouteDto calculateRouteBetweenPoints(ImmutablePointDto from, ImmutablePointDto to,
			RouteVehicleType routeVehicleType, RouteType routeType, boolean comparing) throws LogisticException {
		return null;
	}

	@Override
	public Collection<AreaTourDto> fetchAllAreaTours() {
		return all(AreaTourDto.class);
	}

	@Override
	public TourExportDto reviewAreaTours(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectList,
			Collection<AreaTourParameter> parameters, TourExportFormat exportType,
			Quad<String, String, String, String> texts, PdfStoringType pdfDocumentType, boolean selfParameter,
			boolean wait) throws TourCalculationBlockException {
		return null;
	}

	@Override
	public TourExportDto reviewAreaToursExtended(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectList,
			Collection<AreaTourParameter> parameters, TourExportFormat exportType,
			Quad<String, String, String, String> texts, PdfStoringType pdfDocumentType, boolean precalculateBestTour,
			boolean reverse, boolean delivererSorting) throws TourCalculationBlockException {
		return null;
	}

	@Override
	public AreaScheduleResultDto fetchAreaSchedules(Collection<AreaObjectDto> areaObjects, Map<String, Object> filter) {
		Set<Long> areaIds = areaObjects.stream().map(AreaObjectDto::getId).collect(Collectors.toSet());
		Date start = (Date) filter.get("startTime");
		Date end = (Date) filter.get("endTime");
		AreaScheduleResultDto result = schedules(all(AreaTourScheduleFullDto.class).stream()
				.filter(s -> s.getAreaObject() != null && areaIds.contains(s.getAreaObject().getId()))
				.filter(s -> (start == null || !s.getPlannedStartTime().before(TimeUtil.normalize(start)))
						&& (end == null || !s.getPlannedStartTime().after(end)))
				.collect(Collectors.toList()));
		// and the saved historic tours of the areas (by layer name and shortcut) on those days
		for (Long areaId : areaIds) {
			AreaObjectFullDto area = byId(AreaObjectFullDto.class, areaId);
			AreaLayerFullDto layer = area == null || area.getAreaLayer() == null ? null : byId(AreaLayerFullDto.class, area.getAreaLayer().getId());
			for (HistoryAreaTourFullDto tour : all(HistoryAreaTourFullDto.class)) {
				if (layer != null && tour.getDate() != null && layer.getDisplayname() != null && layer.getDisplayname().equals(tour.getLayerName())
						&& area.getShortcut() != null && area.getShortcut().equals(tour.getShortcut())
						&& (start == null || !tour.getDate().before(TimeUtil.normalize(start))) && (end == null || !tour.getDate().after(end))) {
					result.getHistoryMap().computeIfAbsent(new Tupel<>(areaId, new LocalDay(tour.getDate())), k -> new ArrayList<>()).add(tour);
				}
			}
		}
		return result;
	}

	/**
	 * The schedules by area id and day.
	 */
	private static AreaScheduleResultDto schedules(Collection<AreaTourScheduleFullDto> schedules) {
		AreaScheduleResultDto result = new AreaScheduleResultDto();
		for (AreaTourScheduleFullDto schedule : schedules) {
			result.getScheduleMap().computeIfAbsent(new Tupel<>(schedule.getAreaObject().getId(), new LocalDay(schedule.getPlannedStartTime())),
					k -> new ArrayList<>()).add(schedule);
		}
		return result;
	}

	@Override
	public AreaTourDto getAreaTourFromAreaObject(AreaObjectDto areaObjectDto, AreaTourParameter parameterDto) {
		return null;
	}

	@Override
	public TourExportDto findAloneInArea(Collection<AreaObjectDto> areaObjects, Collection<AreaTourType> areaObjectTyps,
			TourExportFormat exportType, Quad<String, String, String, String> prefixes, Integer maxDistance,
			Integer maxPoints, boolean exact, Date fetchAt) {
		return null;
	}

	@Override
	public Collection<AreaTourDto> fetchAreaToursById(Collection<Long> areaTourIds) {
		return byIds(AreaTourDto.class, areaTourIds);
	}

	@Override
	public Tripel<Integer, Date, Date> calculateTourTracking(TourDto tourDto, Set<GeoTrackingType> trackingTypes) {
		return null;
	}

	@Override
	public Collection<AreaDelivererDto> getDeliverersAttachedToHistoyAreaTour() {
		return byIds(AreaDelivererDto.class, all(HistoryAreaTourFullDto.class).stream().filter(t -> t.getDeliverer() != null)
				.map(t -> t.getDeliverer().getId()).distinct().collect(Collectors.toList()));
	}

	@Override
	public DefaultExceptionResultDto clearDistanceMatrix(Collection<ImmutableEnvelopeDto> envelopeDtos) {
		return null;
	}

	@Override
	public Collection<StopDto> fetchStopsWithBadSegment(boolean removeSameAddress) {
		return new ArrayList<>();
	}

	@Override
	public AdpReportDto getAdpReport(Date from, Date until) {
		return null;
	}

	@Override
	public TourExportDto reviewOrigAreaTours(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectList,
			Collection<AreaTourParameter> parameters, TourExportFormat exportType, PdfStoringType pdfDocumentType,
			boolean precalculateBestTour, boolean reverse) throws TourCalculationBlockException {
		return null;
	}

	@Override
	public String generateTourName(Integer length, String prefix, Integer preValue) {
		return null;
	}

	@Override
	public Collection<TourDifficultyLevelDto> fetchAllTourDifficultyLevels() {
		return all(TourDifficultyLevelDto.class);
	}

	@Override
	public Double getSegmentSearchFactor() {
		return null;
	}

	@Override
	public BranchDto fetchBranchByNameAndType(String branchName, BranchType branchType) {
		return all(BranchFullDto.class).stream()
				.filter(b -> branchName.equals(b.getName()) && branchType == b.getBranchType()).findFirst().orElse(null);
	}

	@Override
	public Collection<DelivererDto> fetchDeliverersByBranch(BranchDto branchDto) {
		return new ArrayList<>();
	}

	@Override
	public List<AreaDelivererDto> fetchAllAreaDeliverers(boolean ignoreNullNumbers) {
		return all(AreaDelivererDto.class);
	}

	@Override
	public Collection<AreaDelivererDto> fetchAllAreaDeliverersForAreaLayer(Collection<AreaLayerDto> areaLayers) {
		return new ArrayList<>();
	}

	@Override
	public Collection<LetterDto> fetchLettersByAreaObject(AreaObjectDto areaObject,
			AreaTourParameter areaTourParameter) {
		return new ArrayList<>();
	}

	@Override
	public Collection<DeliveryRoundDto> fetchAllDeliveryRounds(boolean onlyActive) {
		List<DeliveryRoundFullDto> rounds = all(DeliveryRoundFullDto.class);
		rounds.removeIf(r -> onlyActive && r.getStatus() != null && r.getStatus() != DeliveryRoundStatus.ACTIVE);
		return new ArrayList<>(rounds);
	}

	@Override
	public Collection<TourDto> searchTours(TourSearchDto tourSearchDto) {
		// The saved tours of the asked name, day and deliverer's number and last name.
		return all(TourFullDto.class).stream().filter(t -> {
			DelivererFullDto deliverer = saved(DelivererFullDto.class, t.getDeliverer());
			return CustomerSearchSimpleWsBinding.matches(tourSearchDto.getTourName(), t.getName())
					&& (tourSearchDto.getDate() == null || t.getPlannedStartTime() != null && TimeUtil.isSameDay(tourSearchDto.getDate(), t.getPlannedStartTime()))
					&& CustomerSearchSimpleWsBinding.matches(tourSearchDto.getDelivererNumber(), deliverer == null ? null : deliverer.getDelivererNumber())
					&& CustomerSearchSimpleWsBinding.matches(tourSearchDto.getDelivererName(), deliverer == null ? null : deliverer.getLastName());
		}).collect(Collectors.toList());
	}

	@Override
	public StopDto getStopById(Long stopId) {
		return byId(StopDto.class, stopId);
	}

	@Override
	public Collection<AreaDelivererDto> fetchAreaDeliverersByBranch(BranchDto branchDto) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AbstractDto> isUsedDeliveryRound(DeliveryRoundDto deliveryRoundDto) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AbstractDto> deactiveDeliveryRound(DeliveryRoundDto deliveryRoundDto, Date deactivateAt) {
		return new ArrayList<>();
	}

	@Override
	public boolean existsTourWithName(String name) {
		return all(TourFullDto.class).stream().anyMatch(t -> name.equals(t.getName()));
	}

	@Override
	public boolean submitMultiTourPlanning(Collection<StopDto> stops, TourPlanningParameter tourPlanningParameterDto) {
		return false;
	}

	/**
	 * Plans the sent stops that have a saved point on tours of the parameter's resources with the
	 * library (nearest insertion, then the ant colony): each resource starts at its depot's point,
	 * ends there when the tours go back to the POI, and keeps to its capacities and the stops' time
	 * windows. Each tour is answered with its depot and stops at their parcels' addresses, calculated from the
	 * planned start.
	 */
	@Override
	public Collection<LogisticTourDto<PointEntityId>> createTours(Collection<StopDto> stops,
			TourPlanningParameter parameter) {
		List<Location> locations = new ArrayList<>();
		Map<Location, Tupel<PointEntityId, StopFullDto>> places = new HashMap<>();
		Map<Location, ParcelFullDto> parcels = new HashMap<>();
		for (StopDto sent : stops) {
			StopFullDto stop = saved(StopFullDto.class, sent);
			ParcelFullDto parcel = stop == null ? null : saved(ParcelFullDto.class, stop.getParcel());
			if (parcel != null && parcel.getGeom() != null) {
				List<Tupel<Long, Long>> windows = new ArrayList<>();
				for (AbstractSpecificDto window : children(stop, "timeWindows")) {
					Date start = ((TimeWindowFullDto) window).getStartTime(), end = ((TimeWindowFullDto) window).getEndTime();
					windows.add(new Tupel<>(start == null ? null : start.getTime(), end == null ? null : end.getTime()));
				}
				Double[] attributes = LogisticServicesUtil.createDoubleArray(CriteriaType.values().length, 0d);
				attributes[CriteriaType.DURATION.getIndex()] = stop.getEstimatedDurationSeconds() == null ? 0d : stop.getEstimatedDurationSeconds() * 1000d;
				Location location = new Location(locations.size(), parcel.getGeom().getGeoObject().getCoordinate(), null,
						windows.isEmpty() ? List.of(new Tupel<>(null, null)) : windows, attributes);
				locations.add(location);
				places.put(location, new Tupel<>(new PointEntityId(stop.getId(), PointEntityId.PointEnityType.STOP), stop));
				parcels.put(location, parcel);
			}
		}
		if (locations.isEmpty()) {
			return new ArrayList<>();
		}
		Map<Long, Poi> depots = new HashMap<>();
		List<Resource> resources = new ArrayList<>();
		RouteVehicleType vehicle = parameter.getVehicle() == null ? RouteVehicleType.MOTORCAR : parameter.getVehicle();
		for (TourPlanningResource resource : parameter.getResources()) {
			if (!depots.containsKey(resource.getResourcePoi())) {
				PoiFullDto poi = resource.getResourcePoi() == null ? null : byId(PoiFullDto.class, resource.getResourcePoi());
				ParcelFullDto parcel = poi == null ? null : saved(ParcelFullDto.class, poi.getParcel());
				Location depot = parcel == null || parcel.getGeom() == null ? null
						: new Location(places.size(), parcel.getGeom().getGeoObject().getCoordinate(), null);
				depots.put(resource.getResourcePoi(), depot == null ? null : new Poi(depot));
				if (depot != null) {
					places.put(depot, new Tupel<>(new PointEntityId(poi.getId(), PointEntityId.PointEnityType.POI_PARCEL), null));
					parcels.put(depot, parcel);
				}
			}
			Double[] capacities = LogisticServicesUtil.createDoubleArray(CriteriaType.values().length, Double.MAX_VALUE);
			resource.getCapacityMap().forEach((criteria, value) -> capacities[criteria.getIndex()] = value);
			Poi depot = depots.get(resource.getResourcePoi());
			resources.add(new Resource(resource.getId(), depot, parameter.getBack() == RouteBackType.POI ? depot : null, vehicle,
					parameter.getRouteType(), resource.getRewardEntity() == null ? new RewardEntity() : resource.getRewardEntity(), capacities));
		}
		CriteriaType first = parameter.getOptimizationType().isTimeType() ? CriteriaType.DURATION : CriteriaType.DISTANCE;
		VrpTw vrpTw = new VrpTw(resources, locations, List.of(new Tupel<>(first, 1d),
				new Tupel<>(first == CriteriaType.DURATION ? CriteriaType.DISTANCE : CriteriaType.DURATION, 1d)),
				parameter.getStartTime() == null ? System.currentTimeMillis() : parameter.getStartTime().getTime());
		logistic().planTours(vrpTw, null);
		List<LogisticTourDto<PointEntityId>> tours = new ArrayList<>();
		for (Resource resource : resources) {
			de.alrevio.logistic.vrp.Tour planned = vrpTw.getBestSolution().getTourMap().get(resource);
			if (planned == null) {
				continue;
			}
			List<Location> way = new ArrayList<>(planned.getLocations());
			if (resource.getStartPoi() != null) {
				way.add(0, resource.getStartPoi().getLocation());
			}
			if (resource.getEndPoi() != null) {
				way.add(resource.getEndPoi().getLocation());
			}
			LogisticTourPartDto<PointEntityId> part = new LogisticTourPartDto<>(resource.getId());
			part.setRouteVehicleType(vehicle);
			part.setRouteType(resource.getRouteType());
			for (Location location : way) {
				PointEntityId id = places.get(location).getElement1();
				StopFullDto stop = places.get(location).getElement2();
				LogisticStopDto<PointEntityId> logisticStop = new LogisticStopDto<>(id, new LogisticLocationDto<>(id));
				logisticStop.getLocation().setGeom(ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(location.getAccess())));
				StreetFullDto street = saved(StreetFullDto.class, parcels.get(location).getStreet());
				logisticStop.getLocation().setStreet(street == null ? null : street.getName());
				logisticStop.getLocation().setHousenumber(parcels.get(location).getHouseNumber());
				logisticStop.getLocation().setExtension(parcels.get(location).getHouseNumberExtension());
				logisticStop.setName(stop == null ? null : stop.getName());
				logisticStop.setDurationInSecond(stop == null ? null : stop.getEstimatedDurationSeconds());
				part.getStopDtos().add(logisticStop);
			}
			LogisticTourDto<PointEntityId> tour = new LogisticTourDto<>(resource.getId());
			tour.setStartTime(new Date(vrpTw.getStartTime()));
			tour.getTourParts().add(part);
			tours.add(calculated(tour));
		}
		return tours;
	}

	/**
	 * Corridor planning on straight lines: each stop, in the order sent, joins the sent tour and
	 * place where the way over its saved parcel is the least detour; a stop without a parcel point
	 * stays out. Each tour that gains stops is answered with them, as the client's own tour with
	 * them added, calculated by the library.
	 */
	@Override
	public TourResultDto corridorPlan(Collection<LogisticTourDto<PointEntityId>> tours, List<StopDto> stops,
			CorridorPlanParameter corridorPlanParameter) {
		Map<LogisticTourDto<PointEntityId>, TourChange> changes = new LinkedHashMap<>();
		for (StopDto sent : stops) {
			StopFullDto stop = saved(StopFullDto.class, sent);
			ParcelFullDto parcel = stop == null ? null : saved(ParcelFullDto.class, stop.getParcel());
			Coordinate at = parcel == null ? null : place(parcel.getGeom());
			if (at == null) {
				continue;
			}
			double least = Double.MAX_VALUE;
			LogisticTourDto<PointEntityId> tour = null;
			List<LogisticStopDto<PointEntityId>> route = null;
			int index = 0;
			for (LogisticTourDto<PointEntityId> candidate : tours) {
				for (LogisticTourPartDto<PointEntityId> part : candidate.getTourParts()) {
					List<LogisticStopDto<PointEntityId>> way = part.getStopDtos();
					for (int i = 0; i <= way.size(); i++) {
						Coordinate before = i == 0 ? null : place(way.get(i - 1).getLocation().getGeom());
						Coordinate after = i == way.size() ? null : place(way.get(i).getLocation().getGeom());
						double detour = gap(before, at) + gap(at, after) - gap(before, after);
						if (detour < least) {
							least = detour;
							tour = candidate;
							route = way;
							index = i;
						}
					}
				}
			}
			if (tour == null) {
				continue;
			}
			LogisticStopDto<PointEntityId> added = new LogisticStopDto<>(new PointEntityId(stop.getId(), PointEntityId.PointEnityType.STOP),
					new LogisticLocationDto<>(new PointEntityId(stop.getId(), PointEntityId.PointEnityType.STOP)));
			added.getLocation().setGeom(parcel.getGeom());
			added.setName(stop.getName());
			route.add(index, added);
			changes.computeIfAbsent(tour, TourChange::new).getAdded().add(added);
		}
		changes.keySet().forEach(TourSimpleWsBinding::calculated);
		return new TourResultDto(new ArrayList<>(changes.values()), new HashMap<>(), new ErrorMessages());
	}

	/**
	 * A point on a plane in metres (Mercator), or null without a point.
	 */
	private static Coordinate place(ImmutablePointDto point) {
		return point == null ? null : MercatorFactory.INSTANCE.createCoordinate(point.getGeoObject().getCoordinate());
	}

	/**
	 * The straight way between two points; none where one of them is missing.
	 */
	private static double gap(Coordinate from, Coordinate to) {
		return from == null || to == null ? 0 : Math.hypot(from.getX() - to.getX(), from.getY() - to.getY());
	}

	@Override
	public void deleteService(ServiceDto serviceDto) {
		remove(serviceDto);
	}

	@Override
	public List<StopDto> fetchStopsByIds(Collection<Long> stopIds) {
		return byIds(StopDto.class, stopIds);
	}

	@Override
	public LoadBalancedTourResultDto assignStopsLoadBalanced(LoadBalancedTourSearchDto loadBalanceSearchDto) {
		return null;
	}

	@Override
	public Collection<AreaObjectDto> getAreasForSchedule() {
		return new ArrayList<>();
	}

	@Override
	public boolean isUsedTourDifficultyLevel(TourDifficultyLevelDto tourDifficultyLevelDto) {
		return false;
	}

	@Override
	public Collection<Long> existsGeoTrackings(Collection<TourDto> tours) {
		return new ArrayList<>();
	}

	@Override
	public CreateStopsForAreaLayerAndDateDto createStopsForAreaLayerAndDate(AreaLayerDto areaLayer, Date date) {
		return null;
	}

	@Override
	public List<BeforeClientTourCalculationSpecialActionType> getBeforeTourCalculationSpecialActions() {
		return new ArrayList<>();
	}

	@Override
	public Collection<RecurringStopDto> fetchAllRecurringStops() {
		return all(RecurringStopDto.class);
	}

	@Override
	public Tupel<String, String> getNextDelivererKey(String prefix) throws StaffNumberException {
		// The number after the highest number of the saved deliverers and area deliverers; the
		// external number stays as given.
		long highest = 0;
		List<String> numbers = new ArrayList<>();
		all(DelivererFullDto.class).forEach(d -> numbers.add(d.getDelivererNumber()));
		all(AreaDelivererFullDto.class).forEach(d -> numbers.add(d.getDelivererNumber()));
		for (String number : numbers) {
			highest = number != null && number.matches("\\d{1,18}") ? Math.max(highest, Long.parseLong(number)) : highest;
		}
		return new Tupel<>(String.valueOf(highest + 1), prefix);
	}

	@Override
	public void clearTemporaryUsedDelivererKeys(Collection<String> values) {
	}

	@Override
	public Collection<DelivererAttributeValueDescriptorDto> fetchAllDelivererAttributeValueDescriptors() {
		return all(DelivererAttributeValueDescriptorDto.class);
	}

	@Override
	public Collection<AreaDelivererAttributeValueDescriptorDto> fetchAllAreaDelivererAttributeValueDescriptors() {
		return all(AreaDelivererAttributeValueDescriptorDto.class);
	}

	@Override
	public DeliveryRoundDto getDeliveryRoundById(Long deliveryRoundId) {
		return byId(DeliveryRoundDto.class, deliveryRoundId);
	}

	/**
	 * The last number handed out per prefix and suffix, so stops named before they are saved get
	 * numbers of their own.
	 */
	private static final Map<String, Long> STOP_NUMBERS = new ConcurrentHashMap<>();

	@Override
	public String generateStopNumber(DefaultStopNumberGeneratorOptions options) {
		// the next number after those of the saved stops and those handed out with the same prefix
		// and suffix, padded to the options' digit count
		String prefix = options == null || options.getPrefix() == null ? "" : options.getPrefix();
		String suffix = options == null || options.getSuffix() == null ? "" : options.getSuffix();
		long saved = all(StopFullDto.class).stream().map(StopFullDto::getName)
				.filter(n -> n != null && n.length() > prefix.length() + suffix.length() && n.startsWith(prefix) && n.endsWith(suffix))
				.map(n -> n.substring(prefix.length(), n.length() - suffix.length())).filter(n -> n.matches("\\d{1,18}"))
				.mapToLong(Long::parseLong).max().orElse(0);
		long next = STOP_NUMBERS.merge(prefix + "\n" + suffix, saved + 1, (last, first) -> Math.max(last + 1, first));
		return prefix + (options == null || options.getDigitCount() == null ? String.valueOf(next)
				: String.format("%0" + options.getDigitCount() + "d", next)) + suffix;
	}

	@Override
	public String generateServiceOrderNumber() {
		return null;
	}

	@Override
	public CreateDeliveryTourResultDto generateDeliveryTours(AreaLayerDto areaLayer, Date date,
			CreateDeliveryTourType createDeliveryTourType, AreaStaticChoiceAttributeValueDto selectedAreaSortBy) {
		return null;
	}

	@Override
	public OvertakeDeliveryTourResultDto overtakePlanningTours(Date from, AreaLayerDto areaLayer, Date to,
			Set<WeekDay> weekDays, boolean overwrite) {
		return null;
	}

	@Override
	public Collection<DeliveryRoundDto> getDeliveryRoundByName(String deliveryRoundNameParam) {
		return new ArrayList<>();
	}

	@Override
	public boolean isServiceValueDescriptorDeleteable(ServiceValueDescriptorDto serviceValueDescriptorDto) {
		return false;
	}

	@Override
	public boolean isServiceDeletable(ServiceDto serviceDto) {
		return false;
	}

	/**
	 * The saved deliverers and area deliverers whose first name, last name and number start with
	 * what the search names, of its type and in its branch; those without a number are applicants.
	 */
	@Override
	public StaffDto fetchStaffByDto(StaffSearchDto staffSearch) {
		StaffDto staff = new StaffDto();
		staff.setDeliverers(new ArrayList<>());
		staff.setAreaDeliverers(new ArrayList<>());
		for (DelivererFullDto deliverer : all(DelivererFullDto.class)) {
			if (isAsked(staffSearch, deliverer.getFirstName(), deliverer.getLastName(), deliverer.getDelivererNumber(), deliverer,
					DelivererType.REGULAR_TOUR_DELIVERER, DelivererType.APPLICANT_TOUR)) {
				(deliverer.getDelivererNumber() == null || deliverer.getDelivererNumber().isBlank() ? staff.getTourApplicants()
						: staff.getDeliverers()).add(deliverer);
			}
		}
		for (AreaDelivererFullDto deliverer : all(AreaDelivererFullDto.class)) {
			if (isAsked(staffSearch, deliverer.getFirstName(), deliverer.getLastName(), deliverer.getDelivererNumber(), deliverer,
					DelivererType.AREA_TOUR_DELIVERER, DelivererType.APPLICANT_AREA)) {
				(deliverer.getDelivererNumber() == null || deliverer.getDelivererNumber().isBlank() ? staff.getAreaApplicants()
						: staff.getAreaDeliverers()).add(deliverer);
			}
		}
		return staff;
	}

	private static boolean isAsked(StaffSearchDto search, String firstName, String lastName, String number, AbstractDto deliverer,
			DelivererType type, DelivererType applicantType) {
		boolean applicant = number == null || number.isBlank();
		DelivererType asked = search.getType();
		boolean inBranch = search.getBranchId() == null;
		for (AbstractSpecificDto relation : children(deliverer, "branchs")) {
			BranchDto branch = relation instanceof DelivererBranchFullDto ? ((DelivererBranchFullDto) relation).getBranch()
					: ((AreaDelivererBranchFullDto) relation).getBranch();
			inBranch |= branch != null && branch.getId().equals(search.getBranchId());
		}
		return inBranch && startsWith(firstName, search.getFirstName()) && startsWith(lastName, search.getLastName())
				&& startsWith(number, search.getNumber())
				&& (asked == null || asked == (applicant ? applicantType : type) || applicant && asked == DelivererType.APPLICANT);
	}

	private static boolean startsWith(String value, String asked) {
		return asked == null || asked.isBlank() || value != null && value.toLowerCase().startsWith(asked.trim().toLowerCase());
	}

	@Override
	public Collection<TourDto> fetchToursForObjection(TourForObjectionSearchDto searchDto) {
		return new ArrayList<>();
	}

	@Override
	public boolean existsStopWithName(String name, Collection<Long> exclude) {
		return all(StopFullDto.class).stream().anyMatch(s -> name.equals(s.getName()) && !exclude.contains(s.getId()));
	}

	@Override
	public byte[] getCalculatedPdf(String key, String pdf) {
		return null;
	}

	@Override
	public void clearPdfDirectory(String key) {
	}

	@Override
	public Collection<TourDto> fetchToursForDeliverer(DelivererDto deliverer, Date fromDate, Date toDate) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaTourScheduleDto> fetchAreaTourSchedules(AreaDelivererDto areaDeliverer,
			Collection<Tupel<Date, Date>> timeWindows) {
		return new ArrayList<>();
	}

	@Override
	public Tupel<SortedSet<CreateDeliveryTourResultDto.AreaDescriptor>, Set<Long>> getAreasForDeliveryToursWithNoAreaDeliverer(AreaLayerDto areaLayer,
			Date termin, AreaStaticChoiceAttributeValueDto grouping) {
		return null;
	}

	@Override
	public AreaScheduleResultDto createAreaSchedules(AreaObjectDto areaObject, DeliveryRoundDto deliveryRound,
			AreaDelivererDto areaDeliverer, Collection<Tupel<Date, Date>> timeWindows, Map<String, Object> qualifiers,
			Integer specialFlat, ParcelDto parcel, String delivererInformation) {
		// one schedule for each day of the windows on which the area has the round
		List<AreaTourScheduleFullDto> created = new ArrayList<>();
		for (Tupel<Date, Date> window : timeWindows) {
			for (Date day = TimeUtil.normalize(window.getElement1()); !day.after(window.getElement2()); day = TimeUtil.add(day, Calendar.DAY_OF_YEAR, 1)) {
				WeekDay weekDay = WeekDay.getWeekDay(day);
				for (DeliveryRoundRelationFullDto relation : all(DeliveryRoundRelationFullDto.class)) {
					if (relation.getAreaObject() != null && relation.getAreaObject().getId().equals(areaObject.getId())
							&& relation.getDeliveryRound() != null && relation.getDeliveryRound().getId().equals(deliveryRound.getId())
							&& relation.getWeekDay() == weekDay && relation.getStatus() != DeliveryRoundStatus.DELETED) {
						AreaTourScheduleFullDto schedule = new AreaTourScheduleFullDto(-1L - created.size());
						schedule.setAreaObject(areaObject);
						schedule.setDeliveryRound(relation);
						schedule.setPlannedStartTime(day);
						schedule.setDeliverer(areaDeliverer);
						schedule.setSpecialFlat(specialFlat);
						schedule.setAlternateParcel(parcel);
						schedule.setDelivererInformation(delivererInformation);
						created.add(schedule);
					}
				}
			}
		}
		return schedules(store(created, List.of()).stream().map(p -> byId(AreaTourScheduleFullDto.class, p.getId()))
				.collect(Collectors.toList()));
	}

	@Override
	public StopDto fetchStopForSchedule(AreaObjectDto areaObject, DeliveryRoundDto deliveryRound, Date termin) {
		// the saved stop created for the area's schedule in the round on the day
		return all(StopFullDto.class).stream().filter(s -> s.getAreaObject() != null && s.getAreaObject().getId().equals(areaObject.getId())
				&& s.getDeliveryRound() != null && s.getDeliveryRound().getId().equals(deliveryRound.getId())
				&& s.getDeliveryDate() != null && s.getDeliveryDate().equals(TimeUtil.normalize(termin))).findFirst().orElse(null);
	}

	@Override
	public Collection<StopDto> deleteTours(Collection<TourDto> tours, boolean deleteTracking) {
		// The tours and their parts go, and their GPS tracks when asked; their stops stay without
		// a tour and are answered as such.
		List<Dto> removed = new ArrayList<>(tours);
		List<StopFullDto> freed = new ArrayList<>();
		for (TourDto tour : tours) {
			for (AbstractSpecificDto part : children((AbstractDto) tour, "tourParts")) {
				removed.add(part);
				for (AbstractSpecificDto stop : children(part, "stops")) {
					((StopFullDto) stop).setTourPart(null);
					freed.add((StopFullDto) stop);
				}
			}
			if (deleteTracking) {
				removed.addAll(children((AbstractDto) tour, "geoTrackings"));
			}
		}
		store(freed, removed);
		return byIds(StopDto.class, freed.stream().map(StopFullDto::getId).collect(Collectors.toList()));
	}

	@Override
	public List<DeliveryTourCreationStatusDto> getCurrentDeliveryTourCreationStatus() {
		return new ArrayList<>();
	}

	@Override
	public Collection<StopDto> fetchStopsByParcels(Collection<ParcelDto> parcels) {
		return new ArrayList<>();
	}

	/**
	 * The stand-in keeps no activity of stops: onlyActive does not narrow the answer.
	 */
	@Override
	public Collection<StopDto> fetchNotCheckedStops(boolean onlyActive) {
		List<StopDto> result = new ArrayList<>();
		for (StopFullDto stop : all(StopFullDto.class)) {
			if (inImportCheck(stop.getParcel())) {
				result.add(stop);
			}
		}
		return result;
	}
}
