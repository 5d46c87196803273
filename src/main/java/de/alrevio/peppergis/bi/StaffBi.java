package de.alrevio.peppergis.bi;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.cost.LogisticTourCostParameterDto;
import de.alrevio.peppergis.dto.merit.AreaDescriptor;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.dto.merit.TourDescriptor;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.staff.MinimumWageDto;
import de.alrevio.peppergis.dto.staff.StaffId;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextBrickDto;
import de.alrevio.peppergis.dto.staff.StaffWorkingContractTextSetDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.DelivererDocumentTypeSetupDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererFieldWorkerRewardFullDto;
import de.alrevio.peppergis.dto.tour.StaffPlan;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.dto.tour.TourFullDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourFullDto;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.time.LocalDay;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Interface for business logic on staff master data.
 */
public interface StaffBi {

    /**
     * Calculate merit data on tour base.
     *
     * @param areaDeliverer
     *     area deliverer for which merit data should be determined
     *
     * @param year
     *     year
     * @param month
     *     month
     *
     * @return calculated merit data
     */
    public MeritMonthDto<AreaDescriptor> calculateMeritForMonthForAreaDeliverer( AreaDelivererDto areaDeliverer, int year, int month );

    /**
     * Calculate merit data on tour base.
     *
     * @param deliverer
     *     deliverer for which merit data should be determined
     *
     * @param year
     *     year
     * @param month
     *     month
     *
     * @return calculated merit data
     */
    public MeritMonthDto<TourDescriptor> calculateMeritForMonthForDeliverer( DelivererDto deliverer, int year, int month, Collection<DelivererFieldWorkerRewardFullDto> rewards );

    /**
     * Returns all deliverer document type setups.
     *
     * @return all deliverer document type setups.
     */
    public List<DelivererDocumentTypeSetupDto> fetchAllDelivererDocumentTypeSetups();

    /**
     * Calculates deliverers and customers in tour and area for given date range.
     *
     * @param branch
     * @param start
     * @param end
     * @return
     */
    public StaffPlan checkStaffPlan( Dto branch, Date start, Date end );

    /**
     * Returns a list of deliverers on basis of main locations.
     *
     * @param minPoint
     *     lower left edge of the tile
     * @param maxPoint
     *     upper right corner of the tile
     * @param now
     *
     * @return list of deliverer
     */
    public Collection<DelivererDto> fetchDeliverersByMainLocation( Coordinate minPoint, Coordinate maxPoint, Date now );

    /**
     * Returns a list of deliverers on basis of alternate locations.
     *
     * @param minPoint
     *     lower left edge of the tile
     * @param maxPoint
     *     upper right corner of the tile
     * @param now
     *
     * @return list of deliverer
     */
    public Collection<DelivererDto> fetchDeliverersByAlternateLocation( Coordinate minPoint, Coordinate maxPoint, Date now );

    /**
     * Returns a list of area deliverers on basis of main locations.
     *
     * @param minPoint
     *     lower left edge of the tile
     * @param maxPoint
     *     upper right corner of the tile
     * @param areaLayers
     * @param now
     *
     * @return list of deliverer
     */
    public Collection<AreaDelivererDto> fetchAreaDeliverersByMainLocation( Coordinate minPoint, Coordinate maxPoint,
                                                                           Collection<AreaLayerDto> areaLayers, Date now );

    /**
     * Returns a list of area deliverers on basis of alternate locations.
     *
     * @param minPoint
     *     lower left edge of the tile
     * @param maxPoint
     *     upper right corner of the tile
     * @param areaLayers
     * @param now
     *
     * @return list of deliverer
     */
    public Collection<AreaDelivererDto> fetchAreaDeliverersByAlternateLocation( Coordinate minPoint, Coordinate maxPoint,
                                                                                Collection<AreaLayerDto> areaLayers, Date now );

    /**
     * Generate a free account login based on the given login and existing accounts.
     *
     * @param login
     * @param accounts
     * @return the free login
     */
    public String getFreeAccountLogin( String login, Collection<AccountDto> accounts );

    /**
     * Calculate cost for tour.
     *
     * @param tour
     *     entity
     *  @param plannedStartTime
     * @param deliverer
     *     entity
     * @param streetMileageMeters
     * @param durationOfTour
     * @param vehicleType
     */
    public CostDto calculateCostForTour( TourDto tour, Date plannedStartTime, DelivererDto deliverer, Integer streetMileageMeters, Long durationOfTour, RouteVehicleType vehicleType );

    /**
     * Calculate cost for historyAreaTour data.
     *
     * @param historyAreaTour
     *     historyTour to calculate
     * @param areaDeliverer
     *     staff-member
     *
     * @return costs for the tour
     */
    public CostDto calculateCostForHistoryAreaTour( HistoryAreaTourDto historyAreaTour, AreaDelivererDto areaDeliverer );

    /**
     * Calculate for a tour a concrete schedule with tour and cost attached.
     *
     * @param areaLayer
     *     area object
     * @param roundRelation
     *     delivery round relation
     * @param validAt
     * @param delivererIds
     *
     * @return a tuple containing a concrete schedule and cost calculated with tour-traversion
     */
    public Tupel<HistoryAreaTourFullDto, Map<Long, CostDto>> calculateCostForAreaSchedule( AreaObjectDto areaLayer,
                                                                                          DeliveryRoundRelationDto roundRelation,
                                                                                          Date validAt,
                                                                                          Collection<Long> delivererIds );

    /**
     * Get factor to calculate hours per given cost.
     *
     * @return factor
     */
    public double getMonthToHourFactor();

    /**
     * Filters the given AreaDelivererPostcodeFavorites relations, leaving only the highest priority works_area per postcode per layer.
     *
     * @param areaDelivererPostcodeFavorites
     *
     * @return filtered work areas
     */
    public Set<Tripel<AreaObjectDto, Tripel<Integer, Integer, Integer>, AreaDelivererDto>> filterAreaDelivererPostcodeFavorites( Collection<Tripel<AreaObjectDto, Tripel<Integer, Integer, Integer>, AreaDelivererDto>> areaDelivererPostcodeFavorites );

    /**
     * Fetches all MinimumWages known in the system
     *
     * @return a sorted list of all MinimumWages
     */
    public List<MinimumWageDto> fetchAllMinimumWages();

    /**
     * Creates the service provider placeholder text for a deliverer
     *
     * @param deliverer
     * @return text with service provider placeholder for the deliverer
     */
    public String getLogisticanTextForDeliverer( DelivererDto deliverer );

    /**
     * Creates the service provider placeholder text for a area deliverer
     *
     * @param areaDeliverer
     * @return text with service provider placeholder for the area deliverer
     */
    public String getAreaDelivererServiceProviderTextForAreaDeliverer( AreaDelivererDto areaDeliverer );

    /**
     * Batch form of calculateMeritForMonthForAreaDeliverer. Results come back in a map keyed by
     * Long rather than by the DTO, so callers must look each result up by that key. Year and month
     * mean the same as in the single variant; the signature does not restrict their range.
     */
    public Map<Long, MeritMonthDto<AreaDescriptor>> calculateMeritForMonthForAreaDeliverers( Collection<AreaDelivererDto> areaDeliverers,
                                                                                             int year, int month );

    /**
     * Batch form of calculateMeritForMonthForDeliverer, keyed by Long. Unlike the single-deliverer
     * method, it takes no collection of field worker rewards, so callers cannot pass rewards in
     * through this path.
     */
    public Map<Long, MeritMonthDto<TourDescriptor>> calculateMeritForMonthForDeliverers( Collection<DelivererDto> deliverers,
                                                                                         int year, int month );

    /**
     * Calculate merit data on tour base.
     *
     * @param areaDeliverers
     * @param includeAll
     *
     * @return calculated merit data
     */
    public Map<Long, Collection<MeritMonthDto<AreaDescriptor>>> calculateMeritForMonthForAreaDeliverersTemporary( Map<AreaDelivererDto, Collection<HistoryAreaTourFullDto>> areaDeliverers,
                                                                                                                  boolean includeAll );

    /**
     * Calculate merit data on tour base.
     *
     * @param areaDeliverer
     * @param tours
     * @param includeAll
     *
     * @return calculated merit data
     */
    public Collection<MeritMonthDto<AreaDescriptor>> calculateMeritForMonthForAreaDelivererTemporary( AreaDelivererDto areaDeliverer, Collection<HistoryAreaTourFullDto> tours, boolean includeAll );

    /**
     * Calculate merit data on tour base for at least one combination of history tours and delivererFieldWorkerRewards
     *
     * @param tours
     * @param includeAll
     *
     * @return calculated merit data
     */
    public Map<Long, Collection<MeritMonthDto<TourDescriptor>>> calculateMeritForMonthForDeliverersTemporary( Map<DelivererDto, Collection<TourFullDto>> tours,
                                                                                                              boolean includeAll );

    /**
     * Calculate merit data on tour and delivererFieldWorkerRewards base
     *
     * @param deliverer
     * @param tours
     * @param includeAll
     *
     * @return calculated merit data
     */
    public Collection<MeritMonthDto<TourDescriptor>> calculateMeritForMonthForDelivererTemporary( DelivererDto deliverer, Collection<TourFullDto> tours, boolean includeAll );

    /**
     * Request Data from Applicant
     *
     * @param deliverer
     * @param descriptors
     * @param types
     */
    public void requestApplicantDelivererData( DelivererDto deliverer, Collection<DelivererAttributeValueDescriptorDto> descriptors, Collection<DelivererDocumentType> types );

    /**
     * Request Data from Applicant
     *
     * @param areaDeliverer
     * @param descriptors
     * @param types
     */
    public void requestApplicantAreaDelivererData( AreaDelivererDto areaDeliverer, Collection<AreaDelivererAttributeValueDescriptorDto> descriptors, Collection<DelivererDocumentType> types );

    /**
     * Returns all AreaLayer that have unset areas for the given date filtered by the given layer ids if present
     *
     * @param date
     * @param layerIds
     * @param withDistributionOrdersOnly
     *
     * @return
     */
    public Map<AreaLayerDto, Collection<Long>> getUnsetAreas( Date date, Collection<Long> layerIds, boolean withDistributionOrdersOnly );

    /**
     * get maxDays for Staff Temporary
     *
     * @return
     */
    public int getStaffTemporaryWorkMaxDays();

    /**
     * get maxMonths for staff Temporary
     *
     * @return
     */
    public int getStaffTemporaryWorkMaxMonths();

    /**
     * Costs a logistic tour whose locations are typed by PointEntityId. All cost inputs come
     * through costParameter, unlike calculateCostForTour, which takes tour, start time, deliverer,
     * street mileage, duration and vehicle type one by one.
     */
    public CostDto calculateCostForLogisticTour( LogisticTourDto<PointEntityId> logisticTour, LogisticTourCostParameterDto costParameter );

    /**
     * Gets Deliverer in dates with status from deliverer history
     *
     * @param timeWindow
     *
     * @return
     */
    public Map<LocalDay, Map<DelivererStatus, Collection<StaffId>>> getStaffsWithStatus( Tupel<LocalDay, LocalDay> timeWindow );

    /**
     * Returns every working contract text brick as one list, with no filter.
     */
    public List<StaffWorkingContractTextBrickDto> fetchAllTextBricks();

    /**
     * Returns the contract text sets for the given working type and branch. Both arguments narrow
     * the result.
     */
    public List<StaffWorkingContractTextSetDto> fetchStaffWorkingContractTextSets( DelivererWorkingType type, BranchDto branch );

    /**
     * Stand break tracking threshold in minutes. It is read on its own, separately from the meters
     * value below.
     */
    public int getStandBreakTrackMinutes();

    /**
     * Stand break tracking threshold in meters. It is the counterpart of getStandBreakTrackMinutes
     * and is read in a separate call.
     */
    public int getStandBreakTrackMeters();

    /**
     * The area deliverer id is a boxed Long. The count is limited to the given date and deliverer
     * status and comes back as a plain int.
     */
    public int getAreaDelivererShortageCount( Long id, Date date, DelivererStatus status );

    /**
     * Returns a pair. The first element is a Double holding the working time in minutes, as the
     * method name states. The second element is an Integer. Both are worked out for one area
     * deliverer on one date.
     */
    public Tupel<Double, Integer> getAreaDelivererWorkingTimeInMinutes( Long areaDelivererId, Date date );

    /**
     * The monthly tour cost is returned as an int, so this result holds no fractional part.
     */
    public int calculateTourCostForMonth( int year, int month );

    /**
     * partner is a boxed Boolean, so callers can pass null as well as true or false. The result
     * is a plain int for the given date.
     */
    public int getDelivererWorkingWage( Date date, Boolean partner );

    /**
     * Returned as a Set, so each attribute group name appears at most once.
     */
    public Set<String> getFiredEditableStaffAttributeGroupNames();

    /**
     * Deliverer applicants for the tile view, bounded by extensionDate. Only working statuses in
     * the given set count as active.
     */
    public Collection<DelivererDto> fetchDelivererApplicantsForTile( Date extensionDate, Set<DelivererWorkingStatus> activeRequiredWorkingStatuses );

    /**
     * The area deliverer counterpart of fetchDelivererApplicantsForTile, with the same date and
     * status set parameters.
     */
    public Collection<AreaDelivererDto> fetchAreaDelivererApplicantsForTile( Date extensionDate, Set<DelivererWorkingStatus> activeRequiredWorkingStatuses );

    /**
     * get parental consent check setting
     *
     * @return true if parental consent check is active
     */
    public boolean isParentalConsentCheckActive();

    /**
     * Boolean switch in the same style as isParentalConsentCheckActive, but for the country check.
     */
    public boolean isCheckCountry();

    /**
     * Returns Tupel<Map<AreaDelivererId, Collection<DelivererDocumentType>>,Map<DelivererId, Collection<DelivererDocumentType>> Tupel of all AreaDelivererId to
     * DelivererDocumentType which are going to expire X days prior or are already expired and all DelivererId to DelivererDocumentType of those which are
     * currently active, depending if
     * expiring and/or expired are included as their booleans are set to true.
     *
     * @param xDaysBeforeToday
     * @param withinExpiringAndExpired
     * @param allExpired
     */
    Tupel<Map<Long, Collection<DelivererDocumentType>>, Map<Long, Collection<DelivererDocumentType>>> fetchStaffWithExpireDocuments( Date xDaysBeforeToday,
                                                                                                                                     boolean withinExpiringAndExpired,
                                                                                                                                     boolean allExpired );

    /**
     * Takes the selected models as plain Dto and returns the documents to check, grouped into one
     * collection per list entry.
     */
    List<Collection<DelivererDocumentForCheck>> getDocumentsForCheck( List<Dto> selectedModels );

    /**
     * The start date comes before the end date in this parameter list. Both are Date, so swapping
     * them at a call site still compiles. Each result is a Quad
     * of area object, area deliverer and two dates.
     */
    public Collection<Quad<AreaObjectDto, AreaDelivererDto, Date, Date>> fetchConflictionAreaRegularRelations( Collection<Long> selectedAreas,
                                                                                                               Date start,
                                                                                                               Date end,
                                                                                                               Set<WeekDay> allowedDays,
                                                                                                               AreaDelivererDto areaDeliverer );
}
