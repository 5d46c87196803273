/*
 * Setups, minimum wages, text bricks and text sets come from the inherited all, with
 * fetchStaffWorkingContractTextSets ignoring type and branch. Merit, cost, plan and location
 * queries ignore their arguments and give null or a new empty collection or map, numeric settings
 * and counts give 0, both check flags false, and the applicant requests do nothing.
 * getDocumentsForCheck casts each selected model to AbstractDto, reads its inherited "documents"
 * children, keeps deliverer and area deliverer full documents and builds one check each, flagging
 * data when it is non-null. Result positions match the input, and a model without such documents
 * gets an empty collection.
 */
package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.bi.StaffBi;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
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
import de.alrevio.peppergis.dto.tour.AreaDelivererDocumentFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.DelivererDocumentFullDto;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link StaffBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class StaffSimpleWsBinding extends AbstractSimpleWsBinding implements StaffBi {

	@Override
	public MeritMonthDto<AreaDescriptor> calculateMeritForMonthForAreaDeliverer(AreaDelivererDto areaDeliverer,
			int year, int month) {
		return null;
	}

	@Override
	public MeritMonthDto<TourDescriptor> calculateMeritForMonthForDeliverer(DelivererDto deliverer, int year, int month,
			Collection<DelivererFieldWorkerRewardFullDto> rewards) {
		return null;
	}

	@Override
	public List<DelivererDocumentTypeSetupDto> fetchAllDelivererDocumentTypeSetups() {
		return all(DelivererDocumentTypeSetupDto.class);
	}

	@Override
	public StaffPlan checkStaffPlan(Dto branch, Date start, Date end) {
		return null;
	}

	@Override
	public Collection<DelivererDto> fetchDeliverersByMainLocation(Coordinate minPoint, Coordinate maxPoint, Date now) {
		return new ArrayList<>();
	}

	@Override
	public Collection<DelivererDto> fetchDeliverersByAlternateLocation(Coordinate minPoint, Coordinate maxPoint,
			Date now) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaDelivererDto> fetchAreaDeliverersByMainLocation(Coordinate minPoint, Coordinate maxPoint,
			Collection<AreaLayerDto> areaLayers, Date now) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaDelivererDto> fetchAreaDeliverersByAlternateLocation(Coordinate minPoint, Coordinate maxPoint,
			Collection<AreaLayerDto> areaLayers, Date now) {
		return new ArrayList<>();
	}

	@Override
	public String getFreeAccountLogin(String login, Collection<AccountDto> accounts) {
		return null;
	}

	@Override
	public CostDto calculateCostForTour(TourDto tour, Date plannedStartTime, DelivererDto deliverer, Integer streetMileageMeters,
			Long durationOfTour, RouteVehicleType vehicleType) {
		return null;
	}

	@Override
	public CostDto calculateCostForHistoryAreaTour(HistoryAreaTourDto historyAreaTour, AreaDelivererDto areaDeliverer) {
		return null;
	}

	@Override
	public Tupel<HistoryAreaTourFullDto, Map<Long, CostDto>> calculateCostForAreaSchedule(AreaObjectDto areaLayer,
			DeliveryRoundRelationDto roundRelation, Date validAt, Collection<Long> delivererIds) {
		return null;
	}

	@Override
	public double getMonthToHourFactor() {
		return 0;
	}

	@Override
	public Set<Tripel<AreaObjectDto, Tripel<Integer, Integer, Integer>, AreaDelivererDto>> filterAreaDelivererPostcodeFavorites(Collection<Tripel<AreaObjectDto, Tripel<Integer, Integer, Integer>, AreaDelivererDto>> areaDelivererPostcodeFavorites) {
		return new HashSet<>();
	}

	@Override
	public List<MinimumWageDto> fetchAllMinimumWages() {
		return all(MinimumWageDto.class);
	}

	@Override
	public String getLogisticanTextForDeliverer(DelivererDto deliverer) {
		return null;
	}

	@Override
	public String getAreaDelivererServiceProviderTextForAreaDeliverer(AreaDelivererDto areaDeliverer) {
		return null;
	}

	@Override
	public Map<Long, MeritMonthDto<AreaDescriptor>> calculateMeritForMonthForAreaDeliverers(Collection<AreaDelivererDto> areaDeliverers,
			int year, int month) {
		return new HashMap<>();
	}

	@Override
	public Map<Long, MeritMonthDto<TourDescriptor>> calculateMeritForMonthForDeliverers(Collection<DelivererDto> deliverers,
			int year, int month) {
		return new HashMap<>();
	}

	@Override
	public Map<Long, Collection<MeritMonthDto<AreaDescriptor>>> calculateMeritForMonthForAreaDeliverersTemporary(Map<AreaDelivererDto, Collection<HistoryAreaTourFullDto>> areaDeliverers,
			boolean includeAll) {
		return new HashMap<>();
	}

	@Override
	public Collection<MeritMonthDto<AreaDescriptor>> calculateMeritForMonthForAreaDelivererTemporary(AreaDelivererDto areaDeliverer,
			Collection<HistoryAreaTourFullDto> tours, boolean includeAll) {
		return new ArrayList<>();
	}

	@Override
	public Map<Long, Collection<MeritMonthDto<TourDescriptor>>> calculateMeritForMonthForDeliverersTemporary(Map<DelivererDto, Collection<TourFullDto>> tours,
			boolean includeAll) {
		return new HashMap<>();
	}

	@Override
	public Collection<MeritMonthDto<TourDescriptor>> calculateMeritForMonthForDelivererTemporary(DelivererDto deliverer,
			Collection<TourFullDto> tours, boolean includeAll) {
		return new ArrayList<>();
	}

	@Override
	public void requestApplicantDelivererData(DelivererDto deliverer,
			Collection<DelivererAttributeValueDescriptorDto> descriptors, Collection<DelivererDocumentType> types) {
	}

	@Override
	public void requestApplicantAreaDelivererData(AreaDelivererDto areaDeliverer,
			Collection<AreaDelivererAttributeValueDescriptorDto> descriptors, Collection<DelivererDocumentType> types) {
	}

	@Override
	public Map<AreaLayerDto, Collection<Long>> getUnsetAreas(Date date, Collection<Long> layerIds, boolean withDistributionOrdersOnly) {
		return new HashMap<>();
	}

	@Override
	public int getStaffTemporaryWorkMaxDays() {
		return 0;
	}

	@Override
	public int getStaffTemporaryWorkMaxMonths() {
		return 0;
	}

	@Override
	public CostDto calculateCostForLogisticTour(LogisticTourDto<PointEntityId> logisticTour,
			LogisticTourCostParameterDto costParameter) {
		return null;
	}

	@Override
	public Map<LocalDay, Map<DelivererStatus, Collection<StaffId>>> getStaffsWithStatus(Tupel<LocalDay, LocalDay> timeWindow) {
		return new HashMap<>();
	}

	@Override
	public List<StaffWorkingContractTextBrickDto> fetchAllTextBricks() {
		return all(StaffWorkingContractTextBrickDto.class);
	}

	@Override
	public List<StaffWorkingContractTextSetDto> fetchStaffWorkingContractTextSets(DelivererWorkingType type,
			BranchDto branch) {
		// No saved text set names a working type or branch, so none is narrowed away.
		return all(StaffWorkingContractTextSetDto.class);
	}

	@Override
	public int getStandBreakTrackMinutes() {
		return 0;
	}

	@Override
	public int getStandBreakTrackMeters() {
		return 0;
	}

	@Override
	public int getAreaDelivererShortageCount(Long id, Date date, DelivererStatus status) {
		return 0;
	}

	@Override
	public Tupel<Double, Integer> getAreaDelivererWorkingTimeInMinutes(Long areaDelivererId, Date date) {
		// the working time and wage calculation is the server's: none, as the other sums here
		return new Tupel<>(0d, 0);
	}

	@Override
	public int calculateTourCostForMonth(int year, int month) {
		return 0;
	}

	@Override
	public int getDelivererWorkingWage(Date date, Boolean partner) {
		return 0;
	}

	@Override
	public Set<String> getFiredEditableStaffAttributeGroupNames() {
		return new HashSet<>();
	}

	@Override
	public Collection<DelivererDto> fetchDelivererApplicantsForTile(Date extensionDate,
			Set<DelivererWorkingStatus> activeRequiredWorkingStatuses) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaDelivererDto> fetchAreaDelivererApplicantsForTile(Date extensionDate,
			Set<DelivererWorkingStatus> activeRequiredWorkingStatuses) {
		return new ArrayList<>();
	}

	@Override
	public boolean isParentalConsentCheckActive() {
		return false;
	}

	@Override
	public boolean isCheckCountry() {
		return false;
	}

	@Override
	public Tupel<Map<Long, Collection<DelivererDocumentType>>, Map<Long, Collection<DelivererDocumentType>>> fetchStaffWithExpireDocuments(Date xDaysBeforeToday,
			boolean withinExpiringAndExpired, boolean allExpired) {
		// the document check is the server's: no staff with expiring or expired documents
		return new Tupel<>(new HashMap<>(), new HashMap<>());
	}

	@Override
	public List<Collection<DelivererDocumentForCheck>> getDocumentsForCheck(List<Dto> selectedModels) {
		// Per deliverer or area deliverer, in the asked order, its saved documents.
		List<Collection<DelivererDocumentForCheck>> result = new ArrayList<>();
		for (Dto deliverer : selectedModels) {
			Collection<DelivererDocumentForCheck> checks = new ArrayList<>();
			for (AbstractSpecificDto document : children((AbstractDto) deliverer, "documents")) {
				if (document instanceof DelivererDocumentFullDto) {
					DelivererDocumentFullDto d = (DelivererDocumentFullDto) document;
					checks.add(new DelivererDocumentForCheck(d.getId(), d.getData() != null, d.getLastModifiedDate(), d.getDate(),
							d.getValidTill(), d.getCategory()));
				} else if (document instanceof AreaDelivererDocumentFullDto) {
					AreaDelivererDocumentFullDto d = (AreaDelivererDocumentFullDto) document;
					checks.add(new DelivererDocumentForCheck(d.getId(), d.getData() != null, d.getLastModifiedDate(), d.getDate(),
							d.getValidTill(), d.getCategory()));
				}
			}
			result.add(checks);
		}
		return result;
	}

	@Override
	public Collection<Quad<AreaObjectDto, AreaDelivererDto, Date, Date>> fetchConflictionAreaRegularRelations(Collection<Long> selectedAreas,
			Date start, Date end, Set<WeekDay> allowedDays, AreaDelivererDto areaDeliverer) {
		return new ArrayList<>();
	}
}
