/*
 * Gives the client access to the server's staff operations for deliverers and area deliverers,
 * covering merit, cost, applicant, document and contract-text queries. Most methods turn client
 * models into DTOs through helpers inherited from AbstractCaller, call the matching method on
 * getGeoServerStub().getStaffBi(), and turn DTO results back into models through the same base
 * class. Scalars, strings and DTO-only results are passed through unchanged. The only state this
 * class keeps is a lazily filled list of document type setups; the stub and the model cache it
 * converts with belong to the superclass.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.ModelCache;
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
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.staff.StaffId;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDocumentTypeSetupDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.StaffPlan;
import de.alrevio.peppergis.dto.tour.TourDto;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class StaffCallerImpl extends AbstractCaller implements StaffCaller {

	/**
	 * Null until fetchAllDelivererDocumentTypeSetups first runs. After that it holds the converted
	 * list for the lifetime of this caller and is never reloaded or cleared.
	 */
	private List<DelivererDocumentTypeSetupModel> documentTypeSetups = null;

	public StaffCallerImpl(GeoServerStub geoServerStub,
			ModelCache modelCache) {
		// The stub and cache go to AbstractCaller, whose getGeoServerStub() and conversion helpers
		// every method here relies on.
		super(geoServerStub, modelCache);
	}

	@Override
	public MeritMonthDto<AreaDescriptor> calculateMeritForMonthForAreaDeliverer(AreaDelivererModel areaDeliverer,
			int year, int month) {
		// A deliverer without an id gets an empty MeritMonthDto and causes no server call.
		if (areaDeliverer.getId() == null) {
			return new MeritMonthDto<AreaDescriptor>();
		}
		return getGeoServerStub().getStaffBi().calculateMeritForMonthForAreaDeliverer(
				(AreaDelivererDto) convertModelToDtoProxy(areaDeliverer), year, month);
	}

	@Override
	public MeritMonthDto<TourDescriptor> calculateMeritForMonthForDeliverer(DelivererModel deliverer, int year,
			int month, Collection<DelivererFieldWorkerRewardModel> dirtyFieldWorkerRewards) {
		// Same short cut as the area deliverer variant: a missing id yields an empty result
		// without contacting the server.
		if (deliverer.getId() == null) {
			return new MeritMonthDto<TourDescriptor>();
		}
		// The deliverer goes through proxy conversion, while the field worker rewards are sent as
		// full DTOs with all their client-side values.
		return getGeoServerStub().getStaffBi().calculateMeritForMonthForDeliverer(
				(DelivererDto) convertModelToDtoProxy(deliverer), year, month,
				convertModelsToFullDtos(dirtyFieldWorkerRewards));
	}

	@Override
	public List<DelivererDocumentTypeSetupModel> fetchAllDelivererDocumentTypeSetups() {
		// Only the first call reaches the server. An empty list from the server is cached too,
		// because only null triggers a fetch. Every caller receives the same list instance, so
		// changes to it are seen by later calls.
		if (documentTypeSetups == null) {
			List<DelivererDocumentTypeSetupDto> dtos = getGeoServerStub().getStaffBi()
					.fetchAllDelivererDocumentTypeSetups();
			documentTypeSetups = super.convertDtosToModels(dtos);
		}
		return documentTypeSetups;
	}

	@Override
	public StaffPlan checkStaffPlan(CommonDelivererModel staff, Date from, Date till) {
		// No cast is needed because the staff service takes the converted CommonDelivererModel as
		// it comes back from the generic helper.
		return getGeoServerStub().getStaffBi().checkStaffPlan(super.convertModelToDtoProxy(staff), from, till);
	}

	@Override
	public Collection<DelivererModel> fetchDeliverersByMainLocation(Coordinate topLeft, Coordinate bottomRight,
			Date date) {
		// The two coordinates span the search box. The returned deliverer DTOs are converted to
		// models before they are returned.
		return convertDtosToModels(getGeoServerStub().getStaffBi().fetchDeliverersByMainLocation(topLeft, bottomRight,
				date));
	}

	@Override
	public Collection<DelivererModel> fetchDeliverersByAlternateLocation(Coordinate topLeft, Coordinate bottomRight,
			Date date) {
		return convertDtosToModels(getGeoServerStub().getStaffBi().fetchDeliverersByAlternateLocation(topLeft,
				bottomRight, date));
	}

	@Override
	public Collection<AreaDelivererModel> fetchAreaDeliverersByMainLocation(Coordinate topLeft, Coordinate bottomRight,
			Collection<AreaLayerModel> layer, Date date) {
		// The layer models are converted into a collection of DTOs, so the server filters by those
		// layers.
		return convertDtosToModels(getGeoServerStub().getStaffBi().fetchAreaDeliverersByMainLocation(topLeft,
				bottomRight, super.convertModelsToDtoProxies(layer), date));
	}

	@Override
	public Collection<AreaDelivererModel> fetchAreaDeliverersByAlternateLocation(Coordinate topLeft,
			Coordinate bottomRight, Collection<AreaLayerModel> layer, Date date) {
		return convertDtosToModels(getGeoServerStub().getStaffBi().fetchAreaDeliverersByAlternateLocation(topLeft,
				bottomRight, super.convertModelsToDtoProxies(layer), date));
	}

	@Override
	public String getFreeAccountLogin(String login, Collection<AccountModel> ignore) {
		// The accounts in ignore are converted and sent along; the server's proposed login string
		// is returned unchanged.
		return getGeoServerStub().getStaffBi()
				.getFreeAccountLogin(login, convertModelsToDtoProxies(ignore));
	}

	@Override
	public CostDto calculateCostForTour(TourModel tour, Date plannedStartTime, DelivererModel deliverer,
			Integer streetMileageMeters, Long durationOfTour, RouteVehicleType routeVehicleType) {
		// The tour and the deliverer are cast to their DTO types after conversion. The distance,
		// duration and vehicle type are passed through as given.
		return getGeoServerStub().getStaffBi().calculateCostForTour((TourDto) convertModelToDtoProxy(tour), plannedStartTime,
				(DelivererDto) convertModelToDtoProxy(deliverer), streetMileageMeters, durationOfTour,
				routeVehicleType);
	}

	@Override
	public CostDto calculateCostForHistoryAreaTour(HistoryAreaTourModel historyDto,
			AreaDelivererModel deliverer) {
		return getGeoServerStub().getStaffBi().calculateCostForHistoryAreaTour(
				(HistoryAreaTourDto) convertModelToDtoProxy(historyDto),
				(AreaDelivererDto) convertModelToDtoProxy(deliverer));
	}

	@Override
	public CostDto calculateCostForHistoryDto(HistoryAreaTourDto dto, AreaDelivererModel deliverer) {
		// Calls the same server method as calculateCostForHistoryAreaTour but takes the history
		// tour already as a DTO, so only the deliverer needs converting.
		return getGeoServerStub().getStaffBi().calculateCostForHistoryAreaTour(dto,
				(AreaDelivererDto) convertModelToDtoProxy(deliverer));
	}

	@Override
	public double getMonthToHourFactor() {
		return getGeoServerStub().getStaffBi().getMonthToHourFactor();
	}

	@Override
	public Set<Tripel<AreaObjectModel, Tripel<Integer, Integer, Integer>, AreaDelivererModel>> filterAreaDelivererPostcodeFavorites(
			Collection<Tripel<AreaObjectModel, Tripel<Integer, Integer, Integer>, AreaDelivererModel>> favoriteData) {
		// The list is pre-sized to the input. Each favourite keeps its inner Integer triple
		// untouched, while the area object and the area deliverer are converted to DTOs.
		List<Tripel<AreaObjectDto, Tripel<Integer, Integer, Integer>, AreaDelivererDto>> list = new ArrayList<>(
				favoriteData.size());
		favoriteData.forEach(d -> {
			list.add(new Tripel<>((AreaObjectDto) convertModelToDtoProxy(d.getElement1()), d.getElement2(),
					(AreaDelivererDto) convertModelToDtoProxy(d.getElement3())));
		});
		Set<Tripel<AreaObjectDto, Tripel<Integer, Integer, Integer>, AreaDelivererDto>> dtoResult = getGeoServerStub().getStaffBi().filterAreaDelivererPostcodeFavorites(
				list);
		// The server's DTO triples are converted back to models. Collecting into a Set drops any
		// order and merges triples that are equal.
		return dtoResult.stream()
				.map((f) -> new Tripel<AreaObjectModel, Tripel<Integer, Integer, Integer>, AreaDelivererModel>(
						(AreaObjectModel) convertDtoToModel(f.getElement1()),
						f.getElement2(),
						(AreaDelivererModel) convertDtoToModel(f.getElement3()))

						).collect(Collectors.toSet());
	}

	@Override
	public List<MinimumWageModel> fetchAllMinimumWages() {
		return super.convertDtosToModels(getGeoServerStub().getStaffBi().fetchAllMinimumWages());
	}

	@Override
	public String getLogisticanTextForDeliverer(DelivererModel delivererModel) {
		return getGeoServerStub().getStaffBi().getLogisticanTextForDeliverer(
				(DelivererDto) convertModelToDtoProxy(delivererModel));
	}

	@Override
	public String getAreaDelivererServiceProviderTextForAreaDeliverer(AreaDelivererModel delivererModel) {
		return getGeoServerStub().getStaffBi().getAreaDelivererServiceProviderTextForAreaDeliverer(
				(AreaDelivererDto) convertModelToDtoProxy(delivererModel));
	}

	@Override
	public Tupel<HistoryAreaTourFullDto, Map<Long, CostDto>> calculateCostForAreaSchedule(AreaObjectModel area,
			DeliveryRoundRelationModel deliveryRoundRel, Date date, Collection<Long> delivererIds) {
		return getGeoServerStub().getStaffBi().calculateCostForAreaSchedule((AreaObjectDto) convertModelToDtoProxy(area),
				(DeliveryRoundRelationDto) convertModelToDtoProxy(deliveryRoundRel), date, delivererIds);
	}

	@Override
	public void requestApplicantDelivererData(DelivererModel t,
			Collection<DelivererAttributeValueDescriptorModel> descriptors,
			Collection<DelivererDocumentType> documentTypes) {
		// The applicant goes as a full DTO, the attribute descriptors only through proxy
		// conversion, and the document types as plain enum values.
		getGeoServerStub().getStaffBi().requestApplicantDelivererData(
				(DelivererDto) super.convertModelToFullDto(t),
				super.convertModelsToDtoProxies(descriptors),
				documentTypes);
	}

	@Override
	public void requestApplicantAreaDelivererData(AreaDelivererModel t,
			Collection<AreaDelivererAttributeValueDescriptorModel> descriptors,
			Collection<DelivererDocumentType> documentTypes) {
		getGeoServerStub().getStaffBi().requestApplicantAreaDelivererData(
				(AreaDelivererDto) super.convertModelToFullDto(t),
				super.convertModelsToDtoProxies(descriptors),
				documentTypes);
	}

	@Override
	public Map<AreaLayerModel, Collection<Long>> getUnsetAreas(Date date, Collection<Long> layerIds,
			boolean withDistributionOrdersOnly) {
		// The server keys its result by layer DTO; each key is converted to a model, and the value
		// collection is reused as is.
		Map<AreaLayerDto, Collection<Long>> m = getGeoServerStub().getStaffBi().getUnsetAreas(date, layerIds,
				withDistributionOrdersOnly);
		// Collectors.toMap throws IllegalStateException if two DTO keys convert to equal models,
		// and NullPointerException if a value is null.
		return m.keySet().stream().collect(
				Collectors.toMap(o -> (AreaLayerModel) super.convertDtoToModel(o), o -> m.get(o)));
	}

	@Override
	public int getStaffTemporaryWorkMaxDays() {
		return getGeoServerStub().getStaffBi().getStaffTemporaryWorkMaxDays();
	}

	@Override
	public int getStaffTemporaryWorkMaxMonths() {
		return getGeoServerStub().getStaffBi().getStaffTemporaryWorkMaxMonths();
	}

	@Override
	public CostDto calculateCostForLogisticTour(LogisticTourDto<PointEntityId> l,
			LogisticTourCostParameterDto p) {
		return getGeoServerStub().getStaffBi().calculateCostForLogisticTour(l, p);
	}

	@Override
	public Map<LocalDay, Map<DelivererStatus, Collection<StaffId>>> getStaffsWithStatus(
			Tupel<LocalDay, LocalDay> timeWindow) {
		return getGeoServerStub().getStaffBi().getStaffsWithStatus(timeWindow);
	}

	@Override
	public Map<Long, MeritMonthDto<AreaDescriptor>> calculateMeritForMonthForAreaDeliverers(
			Collection<AreaDelivererModel> deliverers, int year, int month) {
		// Each deliverer is converted to a DTO; the server's map is returned as is, keyed by Long.
		Collection<AreaDelivererDto> delivererDtos = convertModelsToDtoProxies(deliverers);
		return getGeoServerStub().getStaffBi().calculateMeritForMonthForAreaDeliverers(delivererDtos, year, month);
	}

	@Override
	public Map<Long, MeritMonthDto<TourDescriptor>> calculateMeritForMonthForDeliverers(
			Collection<DelivererModel> deliverers, int year, int month) {
		Collection<DelivererDto> delivererDtos = convertModelsToDtoProxies(deliverers);
		return getGeoServerStub().getStaffBi().calculateMeritForMonthForDeliverers(delivererDtos, year, month);
	}

	@Override
	public List<StaffWorkingContractTextBrickModel> fetchAllTextBricks() {
		return super.convertDtosToModels(getGeoServerStub().getStaffBi().fetchAllTextBricks());
	}

	@Override
	public List<StaffWorkingContractTextSetModel> fetchStaffWorkingContractTextSets(
			DelivererWorkingType workingType, BranchModel branch) {
		// The branch model is converted to a DTO and the working type is passed through as is; the
		// resulting text sets are converted to models.
		return super.convertDtosToModels(getGeoServerStub().getStaffBi().fetchStaffWorkingContractTextSets(
				workingType, (BranchDto) super.convertModelToDtoProxy(branch)));
	}

	@Override
	public int getStandBreakTrackMinutes() {
		return getGeoServerStub().getStaffBi().getStandBreakTrackMinutes();
	}

	@Override
	public int getStandBreakTrackMeters() {
		return getGeoServerStub().getStaffBi().getStandBreakTrackMeters();
	}

	@Override
	public int getAreaDelivererShortageCount(Long layerId, Date date, DelivererStatus delivererStatus) {
		return getGeoServerStub().getStaffBi().getAreaDelivererShortageCount(layerId, date, delivererStatus);
	}

	@Override
	public Tupel<Double, Integer> getAreaDelivererWorkingTimeInMinutesAndWage(Long layerId, Date date) {
		// Delegates to the server's getAreaDelivererWorkingTimeInMinutes and returns its Double
		// and Integer pair unchanged.
		return getGeoServerStub().getStaffBi().getAreaDelivererWorkingTimeInMinutes(layerId, date);
	}

	@Override
	public int calculateTourCostForMonth(int year, int month) {
		return getGeoServerStub().getStaffBi().calculateTourCostForMonth(year, month);
	}

	@Override
	public int getDelivererWorkingWage(Date date, Boolean partner) {
		return getGeoServerStub().getStaffBi().getDelivererWorkingWage(date, partner);
	}

	@Override
	public Set<String> getFiredEditableStaffAttributeGroupNames() {
		return getGeoServerStub().getStaffBi().getFiredEditableStaffAttributeGroupNames();
	}

	@Override
	public Collection<CommonDelivererModel> fetchApplicantsForTile(Date date, Set<DelivererWorkingStatus> status) {
		// Makes two separate server calls with the same date and status filter, one for deliverers
		// and one for area deliverers.
		Collection<DelivererDto> deliverers = getGeoServerStub().getStaffBi().fetchDelivererApplicantsForTile(
				date, status);
		Collection<AreaDelivererDto> areaDeliverers = getGeoServerStub().getStaffBi().fetchAreaDelivererApplicantsForTile(
				date, status);
		// Sized to hold both results. Plain deliverers come first, then area deliverers, both as
		// CommonDelivererModel.
		List<CommonDelivererModel> result = new ArrayList<>(deliverers.size() + areaDeliverers.size());
		result.addAll(convertDtosToModels(deliverers));
		result.addAll(convertDtosToModels(areaDeliverers));
		return result;
	}

	@Override
	public boolean isParentalConsentCheckActive() {
		return getGeoServerStub().getStaffBi().isParentalConsentCheckActive();
	}

	@Override
	public Tupel<Map<Long, Collection<DelivererDocumentType>>, Map<Long, Collection<DelivererDocumentType>>> fetchStaffWithExpireDocuments(
			Date date, boolean future, boolean responsed) {
		return getGeoServerStub().getStaffBi().fetchStaffWithExpireDocuments(date, future, responsed);
	}

	@Override
	public boolean isCheckCountry() {
		return getGeoServerStub().getStaffBi().isCheckCountry();
	}

	@Override
	public List<Collection<DelivererDocumentForCheck>> getDocumentsForCheck(List<? extends CommonDelivererModel> deliverers) {
		// Deliverers of either kind are converted into one list of the common Dto type, so a
		// single server call covers mixed input.
		List<Dto> dtos = convertModelsToDtoProxies(deliverers);
		return getGeoServerStub().getStaffBi().getDocumentsForCheck(dtos);
	}

	@Override
	public Collection<Quad<AreaObjectModel, AreaDelivererModel, Date, Date>> fetchConflictionAreaRegularRelations(
			Collection<Long> selectedAreas,
			Date start,
			Date end,
			Set<WeekDay> weekDays,
			AreaDelivererModel deliverer) {
		Collection<Quad<AreaObjectDto, AreaDelivererDto, Date, Date>> quads = getGeoServerStub().getStaffBi().fetchConflictionAreaRegularRelations(
				selectedAreas, start, end, weekDays, (AreaDelivererDto) convertModelToDtoProxy(deliverer));
		// Only the area object and the deliverer are converted back into models. The two dates
		// stay as the server returned them, and the result is a List in the server's order.
		return quads.stream().map(q->new Quad<AreaObjectModel, AreaDelivererModel, Date, Date>(
				(AreaObjectModel) convertDtoToModel(q.getElement1()),
				(AreaDelivererModel) convertDtoToModel(q.getElement2()), 
				q.getElement3(),
				q.getElement4())).collect(Collectors.toList());
	}

}
