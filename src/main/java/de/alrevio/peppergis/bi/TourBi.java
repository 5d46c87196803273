/*
 * Declares tour-planning operations: reading deliverers, area deliverers, branches, tours, stops,
 * services, POIs and delivery rounds; routing and optimizing logistic tours over PointEntityId
 * points; reviewing area tours into exports; building schedules, stops and delivery tours for an
 * area layer and date; and generating names, numbers and keys. The routing methods
 * validateLocation, calculateTour, optimizeTour, getGeoDistance, calculateRouteBetweenPoints and
 * createTours declare LogisticException, and the three review methods declare
 * TourCalculationBlockException. Only getDelivererById carries the Authorization annotation.
 * Rectangles are passed as two corner points, and time windows as Tupel pairs of Dates.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.LogisticServiceRouteDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.auth.Authorization;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.PoiDto;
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
import de.alrevio.peppergis.dto.report.adp.AdpReportDto;
import de.alrevio.peppergis.dto.staff.StaffDto;
import de.alrevio.peppergis.dto.staff.StaffSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaScheduleResultDto;
import de.alrevio.peppergis.dto.tour.AreaStopDto;
import de.alrevio.peppergis.dto.tour.AreaTourDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.peppergis.dto.tour.CreateStopsForAreaLayerAndDateDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourResultDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourSearchDto;
import de.alrevio.peppergis.dto.tour.OvertakeDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.ServiceValueDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.StopSearchDto;
import de.alrevio.peppergis.dto.tour.TourDifficultyLevelDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.dto.tour.TourForObjectionSearchDto;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.exception.TourCalculationBlockException;
import de.alrevio.peppergis.exception.staff.StaffNumberException;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tour.BeforeClientTourCalculationSpecialActionType;
import de.alrevio.peppergis.tour.CorridorPlanParameter;
import de.alrevio.peppergis.tour.DefaultStopNumberGeneratorOptions;
import de.alrevio.peppergis.tour.DeliveryTourCreationStatusDto;
import de.alrevio.peppergis.tour.TourPlanningParameter;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.ServiceStatusType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.geo.dto.ImmutableEnvelopeDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public interface TourBi {

    /**
     * ignoreNullNumbers is the only input. fetchAllAreaDeliverers takes the same flag for area
     * deliverers.
     */
    List<DelivererDto> fetchAllDeliverers(boolean ignoreNullNumbers);

    List<TourDto> fetchAllTours();

    /**
     * Returns a List, while fetchAllUnsortedStops returns a plain Collection, so only this variant
     * guarantees a positional order.
     */
    List<StopDto> fetchAllStops();

    Collection<StopDto> fetchAllUnsortedStops();

    List<StopDto> fetchAllStopsWithPoi();

    List<ServiceDto> fetchAllServices();

    List<PoiDto> fetchAllPois();

    /**
     * The rectangle is given by its top-left and bottom-right corners, unlike the lower-left and
     * upper-right pair in SubscriptionBi. removeSameAddress is also taken by
     * fetchStopsWithNullGeom and fetchStopsWithBadSegment.
     */
    List<StopDto> fetchStops(ImmutablePointDto topLeft, ImmutablePointDto bottomRight, boolean removeSameAddress);

    /**
     * parameterDto is the same AreaTourParameter type taken by getAreaTourFromAreaObject and
     * fetchLettersByAreaObject.
     */
    List<SubscriptionDto> fetchSubscriptionsByAreaObject(AreaObjectDto areaObject, AreaTourParameter parameterDto);

    Collection<SubscriptionDto> fetchSubscriptions(ImmutablePointDto topLeftDto, ImmutablePointDto bottomRightDto);

    /**
     * Accepts a LogisticLocationDto with any type argument and returns a qualified location. It
     * may fail with LogisticException.
     */
    LogisticQualifiedLocationDto validateLocation(LogisticLocationDto<?> location) throws LogisticException;

    /**
     * Takes and returns a LogisticTourDto keyed by PointEntityId. fixFirstAndLast is shared with
     * optimizeTour, which also takes an OptimizationAlgorithmType.
     */
    LogisticTourDto<PointEntityId> calculateTour(LogisticTourDto<PointEntityId> tour, boolean fixFirstAndLast)
            throws LogisticException;

    LogisticTourDto<PointEntityId> optimizeTour(LogisticTourDto<PointEntityId> tour,
                                                OptimizationAlgorithmType algorithmType, boolean fixFirstAndLast)
            throws LogisticException;

    List<StopDto> fetchStopsWithFilter(StopSearchDto search);

    /**
     * Derives a ServiceStatusType from a service together with a collection of service values,
     * without declaring any checked exception.
     */
    ServiceStatusType calculateServiceStatus(ServiceDto service, Collection<ServiceValueDto> serviceValues);

    @Authorization
    DelivererDto getDelivererById(Long id);

    BranchDto getBranchById(Long id);

    List<BranchDto> fetchAllBranchs();

    Collection<PoiAttributeValueDescriptorDto> fetchAllPoiAttributeValueDescriptors();

    @Deprecated
    List<String> getExpenses();

    Collection<AreaTourDto> fetchAreaTours(AreaObjectDto areaObject, AreaTourType areaTourType, PoiDto poi,
                                           RouteVehicleType routeVehicleType);

    Collection<StopDto> fetchStopsWithNullGeom(boolean removeSameAddress);

    List<PoiDto> fetchPoisWithTypes(Collection<PoiType> types);

    /**
     * Returns a GeoDistanceMatrixWrapper for a single from/to pair under the chosen vehicle and
     * route type. calculateRouteBetweenPoints takes the same four inputs and returns a route
     * instead.
     */
    GeoDistanceMatrixWrapper getGeoDistance(ImmutablePointDto from, ImmutablePointDto to,
                                            RouteVehicleType routeVehicleType, RouteType routeType)
            throws LogisticException;

    /**
     * Filters arrive as a String-keyed Map of Object values, so the compiler checks neither the
     * keys nor the value types. fetchAllUnsortedTours and fetchAreaSchedules take the same shape.
     */
    Collection<TourDto> fetchTours(Map<String, Object> params);

    Collection<TourDto> fetchAllUnsortedTours(Map<String, Object> params);

    /**
     * trackingTypes is a Set of GeoTrackingType values, the parameter type calculateTourTracking
     * also takes. interval is a primitive long and cannot be null, while limitEnd is a nullable
     * Date reference.
     */
    Collection<GeoTrackingDto> getGeoTrackings(DelivererDto delivererDto, Collection<TourDto> tourDtos,
                                               Set<GeoTrackingType> trackingTypes, long interval, Date limitEnd);

    /**
     * Each time window is a Tupel of two Dates, combined here with a top-left/bottom-right
     * rectangle.
     */
    List<StopDto> fetchStopsWithTimeWindows(Collection<Tupel<Date, Date>> timeWindows, ImmutablePointDto topLeft,
                                            ImmutablePointDto bottomRight);

    /**
     * Takes two ParcelDto arguments (a parcel and a destination parcel) plus a subscription and a
     * letter, and returns AreaStopDto entries.
     */
    Collection<AreaStopDto> fetchAreaStop(ParcelDto parcelDto, SubscriptionDto subscriptionDto,
                                          ParcelDto destinationParcelDto, LetterDto letterDto);

    /**
     * comparing is a separate flag from the vehicle and route types. Throws LogisticException.
     */
    LogisticServiceRouteDto calculateRouteBetweenPoints(ImmutablePointDto from, ImmutablePointDto to,
                                                        RouteVehicleType routeVehicleType, RouteType routeType, boolean comparing)
            throws LogisticException;

    Collection<AreaTourDto> fetchAllAreaTours();

    /**
     * Returns a TourExportDto built from pairs of an area object and its list of DTOs plus
     * AreaTourParameter values. texts is a Quad of four Strings. selfParameter and wait appear
     * only here; the other two review methods take precalculateBestTour and reverse instead.
     */
    TourExportDto reviewAreaTours(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectList,
                                  Collection<AreaTourParameter> parameters, TourExportFormat exportType, Quad<String, String, String, String> texts,
                                  PdfStoringType pdfDocumentType, boolean selfParameter, boolean wait) throws TourCalculationBlockException;

    /**
     * Adds delivererSorting to precalculateBestTour and reverse. reviewOrigAreaTours takes the
     * same two flags but no texts Quad.
     */
    TourExportDto reviewAreaToursExtended(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectList,
                                          Collection<AreaTourParameter> parameters, TourExportFormat exportType, Quad<String, String, String, String> texts,
                                          PdfStoringType pdfDocumentType, boolean precalculateBestTour, boolean reverse, boolean delivererSorting)
            throws TourCalculationBlockException;

    /**
     * Takes area objects with a String-keyed filter Map and returns one AreaScheduleResultDto for
     * all of them, the same result type createAreaSchedules returns.
     */
    AreaScheduleResultDto fetchAreaSchedules(Collection<AreaObjectDto> areaObjects, Map<String, Object> filter);

    AreaTourDto getAreaTourFromAreaObject(AreaObjectDto areaObjectDto, AreaTourParameter parameterDto);

    /**
     * maxDistance and maxPoints are boxed Integers, so a null value is allowed by the signature.
     */
    TourExportDto findAloneInArea(Collection<AreaObjectDto> areaObjects, Collection<AreaTourType> areaObjectTyps,
                                  TourExportFormat exportType, Quad<String, String, String, String> prefixes, Integer maxDistance, Integer maxPoints,
                                  boolean exact, Date fetchAt);

    Collection<AreaTourDto> fetchAreaToursById(Collection<Long> areaTourIds);

    Tripel<Integer, Date, Date> calculateTourTracking(TourDto tourDto, Set<GeoTrackingType> trackingTypes);

    Collection<AreaDelivererDto> getDeliverersAttachedToHistoyAreaTour();

    /**
     * Takes envelopes rather than points and declares no checked exception; outcomes come back in
     * a DefaultExceptionResultDto.
     */
    DefaultExceptionResultDto clearDistanceMatrix(Collection<ImmutableEnvelopeDto> envelopeDtos);

    Collection<StopDto> fetchStopsWithBadSegment(boolean removeSameAddress);

    AdpReportDto getAdpReport(Date from, Date until);

    TourExportDto reviewOrigAreaTours(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectList,
                                      Collection<AreaTourParameter> parameters, TourExportFormat exportType, PdfStoringType pdfDocumentType, boolean precalculateBestTour,
                                      boolean reverse) throws TourCalculationBlockException;

    /**
     * length, prefix and preValue are boxed or references, so the signature admits null for each.
     */
    String generateTourName(Integer length, String prefix, Integer preValue);

    Collection<TourDifficultyLevelDto> fetchAllTourDifficultyLevels();

    Double getSegmentSearchFactor();

    BranchDto fetchBranchByNameAndType(String branchName, BranchType branchType);

    Collection<DelivererDto> fetchDeliverersByBranch(BranchDto branchDto);

    List<AreaDelivererDto> fetchAllAreaDeliverers(boolean ignoreNullNumbers);

    Collection<AreaDelivererDto> fetchAllAreaDeliverersForAreaLayer(Collection<AreaLayerDto> areaLayers);

    Collection<LetterDto> fetchLettersByAreaObject(AreaObjectDto areaObject, AreaTourParameter areaTourParameter);

    /**
     * onlyActive is the only filter. fetchNotCheckedStops takes a flag with the same name.
     */
    Collection<DeliveryRoundDto> fetchAllDeliveryRounds(boolean onlyActive);

    Collection<TourDto> searchTours(TourSearchDto tourSearchDto);

    StopDto getStopById(Long stopId);

    Collection<AreaDelivererDto> fetchAreaDeliverersByBranch(BranchDto branchDto);

    /**
     * Both methods return AbstractDto collections for one delivery round; deactiveDeliveryRound
     * adds the Date to deactivate at.
     */
    Collection<AbstractDto> isUsedDeliveryRound(DeliveryRoundDto deliveryRoundDto);

    Collection<AbstractDto> deactiveDeliveryRound(DeliveryRoundDto deliveryRoundDto, Date deactivateAt);

    boolean existsTourWithName(String name);

    /**
     * Answers with a boolean only. createTours takes the same stops and TourPlanningParameter but
     * returns the logistic tours directly and declares LogisticException.
     */
    boolean submitMultiTourPlanning(Collection<StopDto> stops, TourPlanningParameter tourPlanningParameterDto);

    Collection<LogisticTourDto<PointEntityId>> createTours(Collection<StopDto> stops,
                                                           TourPlanningParameter tourPlanningParameterDto) throws LogisticException;

    /**
     * Takes tours in the form createTours returns, together with a List of stops, and yields a
     * TourResultDto.
     */
    TourResultDto corridorPlan(Collection<LogisticTourDto<PointEntityId>> tours, List<StopDto> stops,
                               CorridorPlanParameter corridorPlanParameter);

    void deleteService(ServiceDto serviceDto);

    List<StopDto> fetchStopsByIds(Collection<Long> stopIds);

    LoadBalancedTourResultDto assignStopsLoadBalanced(LoadBalancedTourSearchDto loadBalanceSearchDto);

    Collection<AreaObjectDto> getAreasForSchedule();

    boolean isUsedTourDifficultyLevel(TourDifficultyLevelDto tourDifficultyLevelDto);

    /**
     * Takes tours and returns Long values rather than a boolean per tour.
     */
    Collection<Long> existsGeoTrackings(Collection<TourDto> tours);

    CreateStopsForAreaLayerAndDateDto createStopsForAreaLayerAndDate(AreaLayerDto areaLayer, Date date);

    List<BeforeClientTourCalculationSpecialActionType> getBeforeTourCalculationSpecialActions();

    Collection<RecurringStopDto> fetchAllRecurringStops();

    /**
     * Returns a Tupel of two Strings for a prefix and may fail with StaffNumberException.
     * clearTemporaryUsedDelivererKeys takes a collection of String values.
     */
    Tupel<String, String> getNextDelivererKey(String prefix) throws StaffNumberException;

    void clearTemporaryUsedDelivererKeys(Collection<String> values);

    Collection<DelivererAttributeValueDescriptorDto> fetchAllDelivererAttributeValueDescriptors();

    Collection<AreaDelivererAttributeValueDescriptorDto> fetchAllAreaDelivererAttributeValueDescriptors();

    DeliveryRoundDto getDeliveryRoundById(Long deliveryRoundId);

    String generateStopNumber(DefaultStopNumberGeneratorOptions options);

    String generateServiceOrderNumber();

    /**
     * Works on one area layer and date, with a creation type and an
     * AreaStaticChoiceAttributeValueDto for sorting. getAreasForDeliveryToursWithNoAreaDeliverer
     * takes the same kind of layer, date and choice value, and returns the AreaDescriptor type
     * nested in CreateDeliveryTourResultDto.
     */
    CreateDeliveryTourResultDto generateDeliveryTours(AreaLayerDto areaLayer, Date date,
                                                      CreateDeliveryTourType createDeliveryTourType, AreaStaticChoiceAttributeValueDto selectedAreaSortBy);

    /**
     * Takes a from and a to Date, a Set of WeekDay values and a primitive overwrite flag.
     */
    OvertakeDeliveryTourResultDto overtakePlanningTours(Date from, AreaLayerDto areaLayer, Date to,
                                                        Set<WeekDay> weekDays, boolean overwrite);

    Collection<DeliveryRoundDto> getDeliveryRoundByName(String deliveryRoundNameParam);

    boolean isServiceValueDescriptorDeleteable(ServiceValueDescriptorDto serviceValueDescriptorDto);

    boolean isServiceDeletable(ServiceDto serviceDto);

    StaffDto fetchStaffByDto(StaffSearchDto staffSearch);

    Collection<TourDto> fetchToursForObjection(TourForObjectionSearchDto searchDto);

    /**
     * exclude holds Long ids to leave out, the same pattern ValidateBi uses with excludeIds.
     */
    boolean existsStopWithName(String name, Collection<Long> exclude);

    /**
     * Returns raw PDF bytes for a result key and a file name. The key is also taken by clearPdfDirectory.
     */
    byte[] getCalculatedPdf(String key, String pdf);

    void clearPdfDirectory(String key);

    Collection<TourDto> fetchToursForDeliverer(DelivererDto deliverer, Date fromDate, Date toDate);

    /**
     * Takes one area deliverer and Date-pair time windows, the same window shape
     * createAreaSchedules takes.
     */
    Collection<AreaTourScheduleDto> fetchAreaTourSchedules(AreaDelivererDto areaDeliverer, Collection<Tupel<Date, Date>> timeWindows);

    Tupel<SortedSet<CreateDeliveryTourResultDto.AreaDescriptor>, Set<Long>> getAreasForDeliveryToursWithNoAreaDeliverer(AreaLayerDto areaLayer, Date termin,
                                                                                            AreaStaticChoiceAttributeValueDto grouping);

    /**
     * Takes a String-keyed qualifier Map and a boxed specialFlat, so neither is type-checked
     * beyond Object or null.
     */
    AreaScheduleResultDto createAreaSchedules(AreaObjectDto areaObject,
                                              DeliveryRoundDto deliveryRound, AreaDelivererDto areaDeliverer,
                                              Collection<Tupel<Date, Date>> timeWindows,
                                              Map<String, Object> qualifiers, Integer specialFlat, ParcelDto parcel, String delivererInformation);

    /**
     * Returns a single StopDto for an area object, delivery round and date.
     */
    StopDto fetchStopForSchedule(AreaObjectDto areaObject, DeliveryRoundDto deliveryRound, Date termin);

    /**
     * Returns StopDto entries rather than void. deleteTracking is a primitive flag and must always
     * be given.
     */
    Collection<StopDto> deleteTours(Collection<TourDto> tours, boolean deleteTracking);

    List<DeliveryTourCreationStatusDto> getCurrentDeliveryTourCreationStatus();

    Collection<StopDto> fetchStopsByParcels(Collection<ParcelDto> parcels);

    Collection<StopDto> fetchNotCheckedStops(boolean onlyActive);
}
