/*
 * Declares the client's contract for tour planning data. It covers lookups and searches that
 * return client model objects, and routing and optimization calls on tours and logistic DTOs. It
 * also covers area tours and schedules, exports, and generation of ids, names and numbers. Queries
 * are narrowed in one of four ways: a rectangle given by top-left and bottom-right points, id
 * collections, an area object with a parameter object, or a search DTO. Nine methods declare the
 * checked LogisticException, so each of their callers must catch or rethrow it.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.communication.tour.TourRoutingContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.AreaScheduleResultModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourDifficultyLevelModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrixWrapper;
import de.alrevio.peppergis.dto.exporter.PdfStoringType;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.dto.importer.DefaultExceptionResultDto;
import de.alrevio.peppergis.dto.staff.StaffSearchDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.peppergis.dto.tour.CreateStopsForAreaLayerAndDateDto;
import de.alrevio.peppergis.dto.tour.OvertakeDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.TourForObjectionSearchDto;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.exception.TourCalculationBlockException;
import de.alrevio.peppergis.exception.staff.StaffNumberException;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tour.BeforeClientTourCalculationSpecialActionType;
import de.alrevio.peppergis.tour.DefaultStopNumberGeneratorOptions;
import de.alrevio.peppergis.tour.DeliveryTourCreationStatusDto;
import de.alrevio.peppergis.tour.TourPlanningParameter;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.ServiceStatusType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutableEnvelopeDto;

import java.awt.Container;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public interface TourCaller {

	public List<DelivererModel> fetchAllDeliverers(boolean ignoreNullNumbers);
	public List<TourModel> fetchAllTours();
	/**
	 * The context is an untyped String-to-Object map, so the compiler checks neither keys nor
	 * value types; callers must supply the keys and value classes that are read from it, and a
	 * wrong type can only fail at run time.
	 */
	public List<TourModel> fetchTours(Map<String, Object> context);
	/**
	 * Unlike fetchTours this returns a Collection, not a List, so callers must not depend on any
	 * order of the tours; the same holds for the other Collection-returning fetches below.
	 */
	public Collection<TourModel> fetchAllUnsortedTours(Map<String, Object> context);
	public Collection<StopModel> fetchAllUnsortedStops();
	public List<StopModel> fetchAllStopsWithPoi();
	public List<ServiceModel> fetchAllServices();
	public List<PoiModel> fetchAllPois();
	/**
	 * The area is a rectangle given by its top-left and bottom-right corners as ImmutablePoint
	 * values; removeSameAddress is a plain flag, and how stops sharing an address are treated is
	 * not fixed by this signature.
	 */
	public List<StopModel> fetchStops(ImmutablePoint topLeft, ImmutablePoint bottomRight, boolean removeSameAddress);
	public List<SubscriptionModel> fetchSubscriptionsByAreaObject(AreaObjectModel areaObject, AreaTourParameter context);

	/**
	 * Subscriptions whose location lies in the rectangle.
	 */
	public Collection<SubscriptionModel> fetchSubscriptions(ImmutablePoint topLeft, ImmutablePoint bottomRight);
	/**
	 * Uses the same corner convention as fetchStops; withRel is a plain boolean passed alongside
	 * the rectangle.
	 */
	public List<ParcelModel> fetchParcels(ImmutablePoint topLeft, ImmutablePoint bottomRight, boolean withRel);
	/**
	 * Scopes the area-object lookup by a Date; the signature does not rule out a null date.
	 */
	public List<ParcelModel> fetchParcelsByAreaObject(AreaObjectModel areaObject, boolean withRel, Date date);
	/**
	 * Returns nothing, so callers see the outcome only through objects they pass in, such as the
	 * TourModel and ModelEnviroment, or by fetching again; the checked LogisticException must be
	 * caught or rethrown.
	 */
	public void calculateTour(TourModel tour, RouteVehicleType vehicle, RouteType type, boolean saved, Set<StopModel> fixesSaved, ModelEnviroment context, OptimizationAlgorithmType algorithm, boolean ignoreBadTimeWindow, TourRoutingContext routingContext) throws LogisticException;
	/**
	 * The Tripel carries an OptimizationType and two unnamed Integers, and the result is a pair of
	 * unnamed Booleans, so callers must keep every element in exactly the position it is read and
	 * written.
	 */
	public Tupel<Boolean, Boolean> optimizeTour(TourModel tour, Tripel<OptimizationType, Integer, Integer> optimizationType, RouteVehicleType vehicle, RouteType type, boolean withCalculation, boolean saveOrder, ModelEnviroment context, OptimizationAlgorithmType algorithm, Container hostPane, TourRoutingContext routingContext) throws LogisticException;
	/**
	 * Works on LogisticTourDto values keyed by PointEntityId rather than on client models and
	 * returns a tour of the same type; clear is a plain flag.
	 */
	public LogisticTourDto<PointEntityId> calculateLogisticTour(LogisticTourDto<PointEntityId> tour, boolean clear) throws LogisticException;
	/**
	 * Same DTO type in and out as calculateLogisticTour, plus withCalculation and an explicit
	 * algorithm choice instead of a model environment.
	 */
	public LogisticTourDto<PointEntityId> optimizeLogisticTour(LogisticTourDto<PointEntityId> tour, boolean withCalculation, OptimizationAlgorithmType algorithm) throws LogisticException;
	public GeoDistanceMatrixWrapper getGeoDistance(ImmutablePoint from, ImmutablePoint to, RouteVehicleType vehicleType, RouteType routeType) throws LogisticException;
	public List<StopModel> fetchStopsWithFilter(StopFilterEntity entity);
	@Deprecated
    public ServiceStatusType calculateServiceStatus(ServiceModel service, Iterable<ServiceValueModel> values);
	/**
	 * The id is a boxed Long, so a null argument compiles; the signature says nothing about the
	 * result for null or an unknown id.
	 */
	public DelivererModel getDelivererById(Long id);
	public BranchModel getBranchById(Long id);
	public List<BranchModel> fetchAllBranchs();
	public Collection<PoiAttributeValueDescriptorModel> fetchAllPoiAttributeValueDescriptors();
	@Deprecated
	public List<String> getExpenses();
	public Collection<AreaTourModel> fetchAreaTours(AreaObjectModel areaObject, AreaTourType areaTourType, PoiModel poi, RouteVehicleType vehicleType);
	public Collection<AreaTourModel> fetchAllAreaTours();
	public Collection<StopModel> fetchStopsWithNullGeom(boolean removeSameAddress);
	public List<PoiModel> fetchPoisWithTypes(Collection<PoiType> poiTypes);
	public PoiModel getDefaultPoi();
	/**
	 * Filters by a deliverer, a tour collection, a set of GeoTrackingType values, a primitive long
	 * threshold and a date; only the threshold can never be null.
	 */
	public Collection<GeoTrackingModel> getGeoTrackings(DelivererModel delivererModel,
			Collection<TourModel> tours, Set<GeoTrackingType> geoTrackingType,
			long threshold, Date date);
	/**
	 * Each time window is a Tupel of two Dates, combined with the same top-left and bottom-right
	 * rectangle as the other spatial fetches.
	 */
	public List<StopModel> fetchStopsWithTimeWindows(
			Collection<Tupel<Date, Date>> timeWindows,
			ImmutablePoint topLeft, ImmutablePoint bottomRight);
	public Collection<AreaStopModel> fetchAreaStop(ParcelModel parcel, SubscriptionModel subscription, ParcelModel oldParcel, LetterModel letter);
	/**
	 * Returns a LogisticServiceRouteDto directly, without wrapping it in a model; comparing is a
	 * plain flag, and LogisticException must be handled.
	 */
	public LogisticServiceRouteDto calculateRouteBetweenPoints(
			ImmutablePoint firstPoint, ImmutablePoint secondPoint,
			RouteVehicleType vehicleType, RouteType routeType, boolean comparing)
			throws LogisticException;
	/**
	 * Unlike the routing calls this declares TourCalculationBlockException, not LogisticException;
	 * each area is paired with its own list of Model objects, and the wait flag travels with the
	 * export format and PDF storing type.
	 */
	public TourExportDto reviewAreaTours(Collection<Tupel<AreaObjectModel, List<Model>>> areas, Collection<AreaTourParameter> parameters, TourExportFormat format, PdfStoringType pdfStoringType, boolean selfParameter, boolean wait) throws TourCalculationBlockException;
	public AreaScheduleResultModel fetchAreaSchedules(Collection<AreaObjectModel> areaObjects, Map<String, Object> context, ModelEnviroment newCalculationEnv);
	@Deprecated
	public AreaTourModel getAreaTourFromAreaObject(AreaObjectModel areaObject, AreaTourParameter context);
	public void calculateAreaTour(AreaTourModel tour, ModelEnviroment newCalculationEnv, boolean saved, Date date) throws LogisticException;
	/**
	 * maxDistance and maxPoints are boxed Integers, so null compiles, and auto-unboxing a null
	 * would throw NullPointerException; prefixes is a Quad of four unnamed Strings whose positions
	 * matter.
	 */
	public TourExportDto findAloneInArea(Collection<AreaObjectModel> areaObjects, Collection<AreaTourType> areaTourTypes, TourExportFormat format, Quad<String, String, String, String> prefixes, Integer maxDistance, Integer maxPoints, boolean exact, Date date);
	public Collection<AreaTourModel> fetchAreaToursById(Collection<Long> tourIds);
	public void calculateActualTour(TourModel tour);
	public List<AreaDelivererModel> getDeliverersAttachedToHistoyAreaTour();
	public void calculateTourOnlyServiceFinished(TourModel tour,
			RouteVehicleType vehicleType, RouteType routeType,
			ModelEnviroment calculationEnv,
			OptimizationAlgorithmType algorithmType,
			TourRoutingContext routingContext) throws LogisticException;
	/**
	 * Reports its outcome in a DefaultExceptionResultDto instead of a checked exception, so
	 * callers must inspect the returned object.
	 */
	public DefaultExceptionResultDto clearDistanceMatrix(Collection<ImmutableEnvelopeDto> envelopeDtos);
	public Collection<StopModel> fetchStopsWithBadSegment(boolean removeSameAddress);
	public String generateTourName(Integer length, String prefix, Integer preValue);
	public Collection<TourDifficultyLevelModel> fetchAllTourDifficultyLevels();
	public Double getSegmentSearchFactor();
	public BranchModel fetchBranchByNameAndType(String branchName, BranchType type);
	public List<DelivererModel> fetchDeliverersByBranch(BranchModel branch);
	public List<AreaDelivererModel> fetchAllAreaDeliverers(boolean ignoreNullNumbers);
	public Collection<AreaDelivererModel> fetchAllAreaDeliverersForAreaLayer(Collection<AreaLayerModel> allAreaLayersWithoutCanton);
	public List<LetterModel> fetchLettersByAreaObject(AreaObjectModel areaObject, AreaTourParameter context);
	public Collection<DeliveryRoundModel> fetchAllDeliveryRounds(boolean all);
	public Collection<TourModel> searchTours(TourSearchDto dto);
	public StopModel getStopById(Long id);
	public List<AreaDelivererModel> fetchAreaDeliverersByBranch(BranchModel branch);
	/**
	 * Both calls return a Collection of the base Model type, so elements may be of mixed model
	 * classes, and callers must check each one's type before casting.
	 */
	public Collection<Model> isUsedDeliveryRound(DeliveryRoundModel round);
	public Collection<Model> deactiveDeliveryRound(DeliveryRoundModel round, Date from);
	public boolean existsTourWithName(String name);
	/**
	 * Takes the same stops and TourPlanningParameter as createTours but answers only with a
	 * boolean, while createTours returns the planned tours as LogisticTourDto values and may throw
	 * LogisticException.
	 */
	public boolean submitMultiTourPlanning(Collection<StopModel> stops, TourPlanningParameter parameter);
	public Collection<LogisticTourDto<PointEntityId>> createTours(Collection<StopModel> stops, TourPlanningParameter parameter) throws LogisticException;
	public void deleteService(ServiceModel service);
	public List<StopModel> fetchStopsByIds(Collection<Long> stopIds);
	public Collection<AreaObjectModel> getAreasForSchedule();
	public boolean isUsedTourDifficultyLevel(TourDifficultyLevelModel model);
	public Collection<Long> existsGeoTrackings(Collection<TourModel> tours);
	public CreateStopsForAreaLayerAndDateDto createStopsForAreaLayerAndDate(
			AreaLayerModel layer, Date date);
	public List<BeforeClientTourCalculationSpecialActionType> getBeforeTourCalculationSpecialActions();
	public Collection<RecurringStopModel> fetchAllRecurringStops();
	public Tupel<String, String> getNextDelivererKey(String key) throws StaffNumberException;
	public Collection<DelivererAttributeValueDescriptorModel> fetchAllDelivererAttributeValueDescriptors();
	public Collection<AreaDelivererAttributeValueDescriptorModel> fetchAllAreaDelivererAttributeValueDescriptors();
	public DeliveryRoundModel getDeliveryRoundById(Long id);
	public String generateStopNumber(
			DefaultStopNumberGeneratorOptions options);
	public String generateServiceOrderNumber();
	public CreateDeliveryTourResultDto createDeliveryTours(AreaLayerModel areaLayerModel,
			Date date, CreateDeliveryTourType type, AreaStaticChoiceAttributeValueModel filter);
	public OvertakeDeliveryTourResultDto overtakePlanningTours(Date fromDate,
			AreaLayerModel areaLayerModel, Date toDate, Set<WeekDay> weekDays, boolean force);
	public Collection<DeliveryRoundModel> getDeliveryRoundByName(String name);
	public boolean isServiceValueDescriptorDeleteable(ServiceValueDescriptorModel model);
	public boolean isServiceDeletable(ServiceModel model);
	/**
	 * Groups the staff found by DelivererType; each value collection is typed by the common
	 * deliverer interface, so its elements may be of different deliverer model classes.
	 */
	public Map<DelivererType, Collection<CommonDelivererModel>> fetchStaffByDto(StaffSearchDto staffSearchDto);
	public Collection<TourModel> fetchToursForObjection(TourForObjectionSearchDto searchDto);
	public boolean existsStopWithName(String name, Collection<Long> stopNotToCheck);
	/**
	 * PDFs come back as raw bytes, looked up by a result key and a file name. clearPdfDirectory
	 * takes a key of the same form.
	 */
	public byte[] getCalculatedPdf(String key, String pdf);
	public void clearPdfDirectory(String key);
	public Collection<TourModel> fetchToursForDeliverer(
			DelivererModel delivererModel, Date start, Date end);
	public Collection<AreaTourScheduleModel> fetchAreaTourSchedules(
			AreaDelivererModel areaDeliverer,
			Collection<Tupel<Date, Date>> intervals);
	/**
	 * The first element is a SortedSet, so its iteration order follows the AreaDescriptor ordering
	 * and descriptors that compare equal appear only once; the second is a plain Set of Long ids
	 * with no order.
	 */
	public Tupel<SortedSet<CreateDeliveryTourResultDto.AreaDescriptor>, Set<Long>> getAreasForDeliveryToursWithNoAreaDeliverer(AreaLayerModel areaLayerModel,
			Date date, AreaStaticChoiceAttributeValueModel filter);
	public void clearTemporaryUsedDelivererKeys(Collection<String> keys);
	/**
	 * Takes eight arguments, several of them object types that may be null, such as specialFlat,
	 * fixedParcel and delivererInformation; the context map has the same untyped contract as in
	 * fetchTours.
	 */
	public AreaScheduleResultModel createAreaSchedules(
			AreaObjectModel areaObject, DeliveryRoundModel round,
			AreaDelivererModel areaDeliverer,
			Collection<Tupel<Date, Date>> timeWindows,
			Map<String, Object> context, Integer specialFlat,
			ParcelModel fixedParcel, String delivererInformation);
	public StopModel fetchStopForSchedule(AreaObjectModel areaObject,
			DeliveryRoundModel round, Date date);
	/**
	 * Returns a collection of StopModel objects, not the tours passed in; destroy is a plain flag.
	 */
	public Collection<StopModel> deleteTour(Collection<TourModel> tours,
			boolean destroy);
	public List<DeliveryTourCreationStatusDto> getCurrentDeliveryTourCreationStatus();
	public Collection<StopModel> fetchStopsByParcels(Collection<ParcelModel> parcels);
	public Collection<StopModel> fetchNotCheckedStops(boolean onlyActive);
}
