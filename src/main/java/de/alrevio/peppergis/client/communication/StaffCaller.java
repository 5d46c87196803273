/*
 * Declares the staff operations a client can request. They cover merit and cost calculations for
 * deliverers, area deliverers, tours and logistic tours, and lookups of deliverers inside a map
 * rectangle on a date. Further calls cover applicant data requests, document expiry and check
 * queries, and configuration values returned as bare ints, doubles and booleans. No method
 * declares a checked exception or has a default body, so an implementation must supply all of
 * them.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextSetModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DelivererFieldWorkerRewardModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.cost.LogisticTourCostParameterDto;
import de.alrevio.peppergis.dto.merit.AreaDescriptor;
import de.alrevio.peppergis.dto.merit.MeritMonthDto;
import de.alrevio.peppergis.dto.merit.TourDescriptor;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.staff.StaffId;
import de.alrevio.peppergis.dto.tour.StaffPlan;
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

public interface StaffCaller {
    /**
     * Year and month are bare ints and the signature fixes no range or base for month, so 0-based
     * and 1-based values both compile.
     */
    MeritMonthDto<AreaDescriptor> calculateMeritForMonthForAreaDeliverer(AreaDelivererModel areaDeliverer, int year, int month);

    /**
     * Unlike the area-deliverer variant above, this one also takes a collection of
     * DelivererFieldWorkerRewardModel, and year and month are bare ints here too.
     */
    MeritMonthDto<TourDescriptor> calculateMeritForMonthForDeliverer(DelivererModel deliverer, int year, int month, Collection<DelivererFieldWorkerRewardModel> delivererFieldWorkerRewards);

    List<DelivererDocumentTypeSetupModel> fetchAllDelivererDocumentTypeSetups();

    /**
     * The span is given by two Dates, date and toDate, for any CommonDelivererModel.
     */
    StaffPlan checkStaffPlan(CommonDelivererModel deliverer, Date date, Date toDate);

    /**
     * The search rectangle is given by its top-left and bottom-right corners plus a Date, and the
     * alternate-location variant below takes the same three arguments.
     */
    Collection<DelivererModel> fetchDeliverersByMainLocation(Coordinate topLeft, Coordinate bottomRight, Date date);

    Collection<DelivererModel> fetchDeliverersByAlternateLocation(Coordinate topLeft, Coordinate bottomRight, Date date);

    Collection<AreaDelivererModel> fetchAreaDeliverersByMainLocation(Coordinate topLeft, Coordinate bottomRight, Collection<AreaLayerModel> visibleLayer, Date date);

    Collection<AreaDelivererModel> fetchAreaDeliverersByAlternateLocation(Coordinate topLeft, Coordinate bottomRight, Collection<AreaLayerModel> visibleLayer, Date date);

    String getFreeAccountLogin(String proposedLogin, Collection<AccountModel> existingAccountModels);

    /**
     * streetMileageMeters and durationOfTour are boxed, so null compiles for both, and unlike the
     * mileage the duration names no unit.
     */
    CostDto calculateCostForTour(TourModel tourModel, Date tourDate, DelivererModel delivererModel, Integer streetMileageMeters, Long durationOfTour, RouteVehicleType routeVehicleType);

    /**
     * There are two history cost entry points, this one taking a HistoryAreaTourModel and the next
     * a HistoryAreaTourDto, each with an AreaDelivererModel.
     */
    CostDto calculateCostForHistoryAreaTour(HistoryAreaTourModel historyAreaTourModel, AreaDelivererModel areaDelivererModel);

    CostDto calculateCostForHistoryDto(HistoryAreaTourDto dto, AreaDelivererModel deliverer);

    double getMonthToHourFactor();

    /**
     * Takes any Collection of triples (area object, three Integers, area deliverer) and returns a
     * Set of the same triple type, so equal triples appear at most once in the result.
     */
    Set<Tripel<AreaObjectModel, Tripel<Integer, Integer, Integer>, AreaDelivererModel>> filterAreaDelivererPostcodeFavorites(Collection<Tripel<AreaObjectModel, Tripel<Integer, Integer, Integer>, AreaDelivererModel>> relationTuples);

    List<MinimumWageModel> fetchAllMinimumWages();

    String getLogisticanTextForDeliverer(DelivererModel deliverer);
    String getAreaDelivererServiceProviderTextForAreaDeliverer(AreaDelivererModel delivererModel);

    /**
     * Returns a HistoryAreaTourFullDto paired with CostDto values keyed by Long, and the
     * deliverers are passed as a Collection of Long ids.
     */
    Tupel<HistoryAreaTourFullDto, Map<Long, CostDto>> calculateCostForAreaSchedule(AreaObjectModel areaObjectModel, DeliveryRoundRelationModel deliveryRoundRelation, Date tourDate, Collection<Long> delivererIds);

    /**
     * The applicant requests for the two deliverer kinds take different attribute descriptor model
     * types but share DelivererDocumentType for the documents.
     */
    void requestApplicantDelivererData(DelivererModel delivererModel, Collection<DelivererAttributeValueDescriptorModel> attributeValueDescriptors, Collection<DelivererDocumentType> documentTypes);

    void requestApplicantAreaDelivererData(AreaDelivererModel areaDelivererModel, Collection<AreaDelivererAttributeValueDescriptorModel> attributeValueDescriptors, Collection<DelivererDocumentType> documentTypes);

    /**
     * Results are grouped by AreaLayerModel, each with a Collection of Long, and the layer ids go
     * in as Long.
     */
    Map<AreaLayerModel, Collection<Long>> getUnsetAreas(Date date, Collection<Long> layerIds, boolean withDistributionOrdersOnly);

    int getStaffTemporaryWorkMaxDays();

    int getStaffTemporaryWorkMaxMonths();

    CostDto calculateCostForLogisticTour(LogisticTourDto<PointEntityId> logisticTourDto, LogisticTourCostParameterDto logisticTourCostParameter);

    /**
     * The range is a Tupel of two LocalDay values, and the result is nested by LocalDay, then by
     * DelivererStatus, down to collections of StaffId.
     */
    Map<LocalDay, Map<DelivererStatus, Collection<StaffId>>> getStaffsWithStatus(Tupel<LocalDay, LocalDay> range);

    /**
     * Returns one MeritMonthDto<AreaDescriptor> per Long key for a collection of area deliverers
     * and the same year and month ints.
     */
    Map<Long, MeritMonthDto<AreaDescriptor>> calculateMeritForMonthForAreaDeliverers(Collection<AreaDelivererModel> areaDelivererModels, int year, int month);

    /**
     * Unlike the single-deliverer merit call, this batch form takes no reward collection.
     */
    Map<Long, MeritMonthDto<TourDescriptor>> calculateMeritForMonthForDeliverers(Collection<DelivererModel> deliverers, int year, int month);

    List<StaffWorkingContractTextBrickModel> fetchAllTextBricks();

    List<StaffWorkingContractTextSetModel> fetchStaffWorkingContractTextSets(DelivererWorkingType workingType, BranchModel branch);

    int getStandBreakTrackMinutes();

    int getStandBreakTrackMeters();

    int getAreaDelivererShortageCount(Long areaLayerId, Date date, DelivererStatus delivererStatus);

    /**
     * The Double and Integer pair carries no labels, and the method name lists working time in
     * minutes first and wage second.
     */
    Tupel<Double, Integer> getAreaDelivererWorkingTimeInMinutesAndWage(Long areaLayerId, Date date);

    int calculateTourCostForMonth(int year, int month);

    /**
     * partner is a boxed Boolean, so null can be passed as well as true or false.
     */
    int getDelivererWorkingWage(Date date, Boolean partner);

    Set<String> getFiredEditableStaffAttributeGroupNames();

    Collection<CommonDelivererModel> fetchApplicantsForTile(Date date, Set<DelivererWorkingStatus> workingStatuses);

    boolean isParentalConsentCheckActive();

    /**
     * Both maps have the same shape, Long keys to collections of document types.
     */
    Tupel<Map<Long, Collection<DelivererDocumentType>>,Map<Long, Collection<DelivererDocumentType>>> fetchStaffWithExpireDocuments(Date saveDate, boolean future, boolean responsed);

    boolean isCheckCountry();

    /**
     * The wildcard element type accepts a List of any CommonDelivererModel subtype, and the result
     * is a List of DelivererDocumentForCheck collections.
     */
    List<Collection<DelivererDocumentForCheck>> getDocumentsForCheck(List<? extends CommonDelivererModel> deliverers);

    /**
     * Each result Quad holds an area object, an area deliverer and two Dates, and
     * exemptedAreaDelivererModel is a separate argument from the id, date and weekday filters.
     */
    Collection<Quad<AreaObjectModel, AreaDelivererModel, Date, Date>> fetchConflictionAreaRegularRelations(Collection<Long> areaObjectIds, Date fromDate, Date toDate, Set<WeekDay> weekDays, AreaDelivererModel exemptedAreaDelivererModel);
}
