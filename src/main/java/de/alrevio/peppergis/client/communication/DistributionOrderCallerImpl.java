/*
 * Client-side adapter that forwards distribution-order requests to the remote business interface
 * reached through getGeoServerStub().getDistributionOrderBi(). On the way out it turns client
 * models into DTOs, and on the way back it turns the returned DTOs into models, using the
 * conversion helpers inherited from AbstractCaller. Single model arguments go through
 * convertModelToDtoProxy and collections through convertModelsToDtoProxies. Only
 * cloneDistributionOrder builds full DTOs, with convertModelToFullDto. Methods that return maps,
 * tuples or triples rebuild them entry by entry, so that model-bearing positions are converted
 * while plain values such as ids, counts, dates, booleans and enums pass through unchanged. The
 * class holds no fields of its own, so calls need no particular order.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.StaticDeliveryTourAreaLocationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductCategoryModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.distributionorder.price.DistributionOrderExceededWeightPolicy;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCountResult;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.dto.distributionorder.RecurringDistributionOrderDateResultDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderServiceProviderOptimizationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderCallerImpl extends AbstractCaller implements DistributionOrderCaller {

	/**
	 * The stub and cache go to AbstractCaller, and every method below reaches the server through
	 * the inherited getGeoServerStub() rather than through a field of this class.
	 */
	public DistributionOrderCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
		super(geoServerStub, modelCache);
	}

	@Override
	public List<DistributionOrderFormatModel> getAllDistributionOrderFormats() {
		// Each of the getAll methods fetches the whole DTO collection in one server call and
		// converts it in one convertDtosToModels call, so an empty server result yields an empty
		// model collection of the declared type.
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().getAllDistributionOrderFormats());
	}

	@Override
	public List<DistributionOrderProductModel> getAllDistributionOrderProducts() {
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().getAllDistributionOrderProducts());
	}
	
	@Override
	public List<DistributionOrderProductCategoryModel> getAllDistributionOrderProductCategories() {
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().getAllDistributionOrderProductCategories());
	}

	@Override
	public List<DistributionOrderProjectModel> getAllDistributionOrderProjects() {
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().getAllDistributionOrderProjects());
	}

	@Override
	public Collection<DistributionOrderPriceModel> getAllDistributionOrderPrices() {
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().getAllDistributionOrderPrices());
	}

	@Override
	public Collection<DistributionOrderPriceAmountDiscountModel> getAllDistributionOrderPriceAmountDiscounts() {
		return convertDtosToModels(
				getGeoServerStub().getDistributionOrderBi().getAllDistributionOrderPriceAmountDiscounts());
	}

	@Override
	public String getNextDistributionOrderNumber() {
		// The next order number comes back from the server as a plain String and is returned
		// without any client-side formatting or caching.
		return getGeoServerStub().getDistributionOrderBi().getNextDistributionOrderNumber();
	}

	@Override
	public SearchResultDto<DistributionOrderModel> searchMarket2DistributionOrders(
			Market2DistributionOrderSearchDto distributionOrderSearchDto) {
		// The server returns a DTO-typed search result, which has to be rewrapped because callers
		// expect DistributionOrderModel entries.
		SearchResultDto<DistributionOrderDto> r = getGeoServerStub().getDistributionOrderBi()
				.searchMarket2DistributionOrders(distributionOrderSearchDto);
		// createResult builds the model-typed wrapper from the DTO result, and the next line sets
		// its result list explicitly with the converted orders, so the payload is converted here
		// and not inside createResult.
		SearchResultDto<DistributionOrderModel> resultDto = super.createResult(r);
		resultDto.setResult(convertDtosToModels(r.getResult()));
		return resultDto;
	}

	@Override
	public DistributionOrderModel cloneDistributionOrder(DistributionOrderModel model, DistributionOrderStatus selectedType) {
		// The order itself is converted with convertModelToFullDto, not the proxy conversion used
		// elsewhere, and its area relations are converted the same way just below before being set
		// on it.
		DistributionOrderFullDto dto = convertModelToFullDto(model);
		// The area relations are converted one by one and attached to the full dto.
		DistributionOrderAreaRelationDto[] relations = new DistributionOrderAreaRelationDto[model.countDistributionOrderAreaRelations()];
		int i = 0;
		for (DistributionOrderAreaRelationModel r : model.iterableDistributionOrderAreaRelations()) {
			relations[i++] = convertModelToFullDto(r);
		}
		dto.setDistributionOrderAreaRelations(relations);
		// The server clones the full DTO under the chosen status, and the caller receives the
		// model converted from the DTO the server returns, not the model that was passed in.
		return convertDtoToModel(getGeoServerStub().getDistributionOrderBi().cloneDistributionOrder(dto, selectedType));
	}

	@Override
	public List<Tripel<AreaObjectModel, CustomerModel, DistributionOrderAreaRelationProviderType>> findOptimalServiceProviderRelation(
			Collection<Tupel<AreaObjectModel, Integer>> areas, 
			List<DistributionOrderServiceProviderOptimizationType> order,
			Date date, 
			DistributionOrderAreaRelationProviderType type, 
			Collection<Tupel<CustomerModel, Integer>> customers) {
		// Each area tuple keeps its Integer unchanged while its area model is replaced by a DTO
		// proxy. The list preserves the order of the input collection's stream.
		List<Tupel<AreaObjectDto, Integer>> areaDtos = areas
				.stream()
				.map(t -> new Tupel<AreaObjectDto, Integer>(convertModelToDtoProxy(t.getElement1()), t.getElement2()))
				.collect(Collectors.toList());
		// Customers are converted the same way as areas: the customer becomes a DTO proxy and the
		// paired Integer is carried over unchanged.
		Collection<Tupel<CustomerDto, Integer>> customerDtos = customers
				.stream()
				.map(t -> new Tupel<CustomerDto, Integer>(convertModelToDtoProxy(t.getElement1()), t.getElement2()))
				.collect(Collectors.toList());
		// The priority list of optimisation types, the date and the provider type are plain values
		// and are forwarded as given.
		List<Tripel<AreaObjectDto, CustomerDto, DistributionOrderAreaRelationProviderType>> tupels = 
				getGeoServerStub().getDistributionOrderBi().findOptimalServiceProviderRelation(areaDtos, order, date, type, customerDtos);
		// The result is presized to the server list's size. Because forEach over a List and
		// ArrayList.add both keep order, the i-th returned triple matches the i-th server triple.
		List<Tripel<AreaObjectModel, CustomerModel, DistributionOrderAreaRelationProviderType>> result = 
				new ArrayList<>(tupels.size());
		// Only the area and the customer are converted back to models. The provider type in the
		// third position is copied unchanged.
		tupels.forEach(t -> 
				result.add(new Tripel<>(
						convertDtoToModel(t.getElement1()), 
						convertDtoToModel(t.getElement2()), 
						t.getElement3())));
		return result;
	}

	@Override
	public Collection<CustomerModel> getAllAdaptableServiceProvidersForArea(AreaObjectModel area, Date date,
			DistributionOrderAreaRelationProviderType type) {
		// The area is sent as a DTO proxy together with the date and provider type, and the
		// matching service providers come back as customer models.
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi()
				.getAllAdaptableServiceProvidersForArea(convertModelToDtoProxy(area), date, type));
	}

	@Override
	public Collection<AreaObjectModel> calculateCover(AreaLayerModel sourceLayer, Collection<AreaObjectModel> areas, double percentage,
			Date date, List<AreaFilterModel> selectedFilters, List<AreaFilterModel> allFilters, Boolean showDefault) {
		// The source layer, the candidate areas and both filter lists are sent as DTO proxies,
		// while percentage, date and the Boolean showDefault are forwarded untouched. A null
		// showDefault is passed on as null.
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().calculateCover(convertModelToDtoProxy(sourceLayer), convertModelsToDtoProxies(areas), percentage, date,
				convertModelsToDtoProxies(selectedFilters), convertModelsToDtoProxies(allFilters), showDefault));
	}

	@Override
	public DistributionOrderPriceCalculationType getDistributionOrderPriceCalculationType() {
		return getGeoServerStub().getDistributionOrderBi().getDistributionOrderPriceCalculationType();
	}

	@Override
	public int getDefaultTooLateGap() {
		return getGeoServerStub().getDistributionOrderBi().getDefaultTooLateGap();
	}

	@Override
	public Collection<Date> checkName(Collection<Tripel<Long, String, Date>> toCheck) {
		// The triples hold only Long, String and Date, so they need no conversion in either
		// direction, and the server's dates are returned as is.
		return getGeoServerStub().getDistributionOrderBi().checkName(toCheck);
	}

	@Override
	public Collection<DistributionOrderServiceProviderSettingsRelationModel> fetchAllDistributionOrderServiceProviderSettingsRelations() {
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().fetchAllDistributionOrderServiceProviderSettingsRelations());
	}

	@Override
	public Collection<AreaStaticChoiceAttributeValueModel> getCurrentObjectsForDay(Date date, AreaLayerModel layer) {
		// The layer is sent as a proxy, and the returned static choice attribute values for the
		// given date are converted to models.
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().getCurrentObjectsForDay(date, convertModelToDtoProxy(layer)));
	}

	@Override
	public Map<AreaObjectModel, Collection<DistributionOrderModel>> findMatchingAreas(Long distributionOrderId,
			Collection<AreaObjectModel> areas, Date deliveryDate, DistributionOrderProjectModel distributionProject,
			DistributionOrderFormatModel format, DistributionOrderProductModel product, Integer weight) {
		// The server call receives product before format, the reverse of this method's parameter
		// order, so a change to either signature must keep the two aligned. A null
		// distributionOrderId is forwarded as null.
		Map<AreaObjectDto, Collection<DistributionOrderDto>> map = getGeoServerStub().getDistributionOrderBi()
				.findMatchingAreas(distributionOrderId, convertModelsToDtoProxies(areas), deliveryDate, 
						convertModelToDtoProxy(distributionProject), convertModelToDtoProxy(product), convertModelToDtoProxy(format), weight);
		Map<AreaObjectModel, Collection<DistributionOrderModel>> result = new HashMap<>();
		// Each area key is converted to a model, and its order collection is converted as a whole.
		// The result is a new HashMap, so it does not reflect later changes on the server side.
		map.forEach((a, c) -> result.put(convertDtoToModel(a), convertDtosToModels(c)));
		return result;
	}

	@Override
	public Map<Tripel<Integer, Integer, Integer>, RecurringDistributionOrderDateResultDto> checkDatesForRecurring(
			DistributionOrderProductModel product, Collection<Long> areas, Collection<Date> dates) {
		// Areas are passed as ids and the result map is returned as the server built it. Its
		// integer triple keys and RecurringDistributionOrderDateResultDto values are never
		// converted to models.
		return getGeoServerStub().getDistributionOrderBi().checkDatesForRecurring(convertModelToDtoProxy(product), areas, dates);
	}

	@Override
	public Collection<Long> getUsedDistributionOrderFormatIds() {
		// The three getUsed methods return only ids and need no conversion, unlike the getAll
		// methods above, which return full models.
		return getGeoServerStub().getDistributionOrderBi().getUsedDistributionOrderFormatIds();
	}

	@Override
	public Collection<Long> getUsedDistributionOrderProductIds() {
		return getGeoServerStub().getDistributionOrderBi().getUsedDistributionOrderProductIds();
	}

	@Override
	public Collection<Long> getUsedDistributionOrderProjectIds() {
		return getGeoServerStub().getDistributionOrderBi().getUsedDistributionOrderProjectIds();
	}

	@Override
	public Collection<String> getAllDistributionOrderProjectNumbers() {
		return getGeoServerStub().getDistributionOrderBi().getAllDistributionOrderProjectNumbers();
	}

	@Override
	public boolean existsDistributionOrder(Date date, ParcelModel parcel, Set<Product> products) {
		// The parcel goes out as a proxy and the product set as is. The answer is a single boolean
		// from the server.
		return getGeoServerStub().getDistributionOrderBi().existsDistributionOrder(date, convertModelToDtoProxy(parcel), products);
	}

	@Override
	public Map<ParcelModel, Collection<DistributionOrderModel>> fetchQualityDistributionOrders(Date date,
			Collection<ParcelModel> parcels) {
		// For each parcel the server returns a collection of orders. Both the parcel key and every
		// order in its collection are converted before being put into the result.
		Map<ParcelDto, Collection<DistributionOrderDto>> dtoMap = 
				getGeoServerStub().getDistributionOrderBi().fetchQualityDistributionOrders(date, convertModelsToDtoProxies(parcels));
		Map<ParcelModel, Collection<DistributionOrderModel>> result = new HashMap<>();
		dtoMap.forEach((p, c) -> {
			ParcelModel parcel = convertDtoToModel(p);
			Collection<DistributionOrderModel> ds = convertDtosToModels(c);
			result.put(parcel, ds);
		});
		return result;
	}

	@Override
	public Map<AreaObjectModel, Tupel<Integer, DistributionOrderCountingType>> getDeliveryCountForAreas(Collection<AreaObjectModel> areas, 
			DistributionOrderProductModel product, Date date, DistributionOrderCountingType countingType, DistributionOrderCountingUseType... distributionOrderCountingUseTypes) {
		// The varargs array of counting use types is forwarded unchanged, as is countingType. Each
		// area's count tuple is copied into the result without conversion.
		Map<AreaObjectDto, Tupel<Integer, DistributionOrderCountingType>> map = getGeoServerStub().getDistributionOrderBi()
				.getDeliveryCountForAreas(convertModelsToDtoProxies(areas), convertModelToDtoProxy(product), date, countingType, distributionOrderCountingUseTypes);
		Map<AreaObjectModel, Tupel<Integer, DistributionOrderCountingType>> result = new HashMap<>();
		map.forEach((a, t) -> result.put(convertDtoToModel(a), t));
		return result;
	}

	@Override
	public Map<Tripel<Tripel<Integer, Integer, Integer>, AreaObjectModel, DeliveryRoundModel>, Collection<DistributionOrderProductModel>> fetchDistributionOrderProductsForSchedules(
			Collection<AreaTourScheduleModel> schedules) {
		// The keys are nested triples. The inner integer triple is copied as is, and only the area
		// and the delivery round are converted back to models when the key is rebuilt.
		Map<Tripel<Tripel<Integer, Integer, Integer>, AreaObjectDto, DeliveryRoundDto>, Collection<DistributionOrderProductDto>> map = 
				getGeoServerStub().getDistributionOrderBi().fetchDistributionOrderProductsForSchedules(convertModelsToDtoProxies(schedules));
		Map<Tripel<Tripel<Integer, Integer, Integer>, AreaObjectModel, DeliveryRoundModel>, Collection<DistributionOrderProductModel>> result =
				new HashMap<>();
		map.forEach((t, ps) -> {
			Tripel<Tripel<Integer, Integer, Integer>, AreaObjectModel, DeliveryRoundModel> key = new Tripel<>(t.getElement1(), convertDtoToModel(t.getElement2()), convertDtoToModel(t.getElement3()));
			result.put(key, convertDtosToModels(ps));
		});
		return result;
	}

	@Override
	public Map<DistributionOrderModel,Tupel<Collection<AreaObjectModel>,Boolean>> fetchDistributionOrdersForParcelMoving(
			Collection<ParcelModel> parcels, AreaLayerModel layer, Date date,
			Collection<Tripel<DeliveryRoundModel, Date, Set<WeekDay>>> deliveryRoundInformation) {
		// For each delivery round triple only the round becomes a DTO proxy. Its date and weekday
		// set are reused as they are.
		Collection<Tripel<DeliveryRoundDto, Date, Set<WeekDay>>> deliveryRoundDtoInformation = 
				deliveryRoundInformation
				.stream()
				.map(t -> new Tripel<DeliveryRoundDto, Date, Set<WeekDay>>(convertModelToDtoProxy(t.getElement1()), t.getElement2(), t.getElement3()))
				.collect(Collectors.toList());
		Map<DistributionOrderDto, Tupel<Collection<AreaObjectDto>,Boolean>> map = getGeoServerStub().getDistributionOrderBi().fetchDistributionOrdersForParcelMoving(
				convertModelsToDtoProxies(parcels), convertModelToDtoProxy(layer), date, deliveryRoundDtoInformation);
		Map<DistributionOrderModel, Tupel<Collection<AreaObjectModel>, Boolean>> result = new HashMap<>();
		// Each order key is converted, and its area collection is converted to models, while the
		// Boolean in the tuple is carried over unchanged.
		map.forEach((d, c) -> 
			result.put(convertDtoToModel(d), new Tupel<>(convertDtosToModels(c.getElement1()), c.getElement2())));
		return result;
	}

	@Override
	public Collection<StaticDeliveryTourAreaLocationModel> fetchStaticAreaDeliveryTourLocations(
			Collection<AreaObjectModel> areaObjects, Date startTime, Date endTime) {
		// The areas are sent as proxies and the start and end times are forwarded as given. The
		// returned locations are converted to models.
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().fetchStaticAreaDeliveryTourLocations(
				convertModelsToDtoProxies(areaObjects), startTime, endTime));
	}

	@Override
	public String createNewName(String refName) {
		// The new name is produced on the server from the reference name, and this method adds no
		// client-side logic of its own.
		return getGeoServerStub().getDistributionOrderBi().createNewName(refName);
	}

	@Override
	public DistributionOrderCountResult countDistributionOrders(Date lower, Date upper,
			Collection<DistributionOrderStatus> status, Collection<Long> areaLayerIds) {
		// The date bounds, status collection and layer ids are plain values, and the count result
		// DTO is returned without conversion.
		return getGeoServerStub().getDistributionOrderBi().countDistributionOrders(lower, upper, status, areaLayerIds);
	}

	@Override
	public byte[] getTermPdf() {
		// The byte array of the PDF document comes straight from the server.
		return getGeoServerStub().getDistributionOrderBi().getTermPdf();
	}

	@Override
	public Map<DistributionOrderModel,Collection<Tripel<AreaObjectModel,PoiModel,PoiModel>>> getNotDeliveryLocationMatchingDistributionOrders(List<Tripel<Date, AreaObjectModel, PoiModel>> toCheck) {
		// The request list is mapped in order so that the area and the POI become proxies, while
		// the date stays a Date.
		Map<DistributionOrderDto, Collection<Tripel<AreaObjectDto, PoiDto, PoiDto>>> map = getGeoServerStub().getDistributionOrderBi()
		.getNotDeliveryLocationMatchingDistributionOrders(toCheck.stream().map(t -> 
			new Tripel<Date, AreaObjectDto, PoiDto>(t.getElement1(), convertModelToDtoProxy(t.getElement2()), convertModelToDtoProxy(t.getElement3()))).collect(Collectors.toList()));
		Map<DistributionOrderModel, Collection<Tripel<AreaObjectModel,PoiModel,PoiModel>>> result = new HashMap<>();
		map.forEach((d, c) -> {
			// Every triple in the answer is rebuilt with all three positions converted: the area
			// and both POIs. Each map value is a new List even if the server sent another
			// collection type.
			List<Tripel<AreaObjectModel, PoiModel, PoiModel>> list = c.stream()
				.map(t -> new Tripel<AreaObjectModel, PoiModel, PoiModel>(convertDtoToModel(t.getElement1()), convertDtoToModel(t.getElement2()), 
					convertDtoToModel(t.getElement3())))
				.collect(Collectors.toList());
			result.put(convertDtoToModel(d), list);
		});
		return result;
	}

	@Override
	public Set<Long> getDeliveryRoundIdsForDistributionOrder(DistributionOrderModel model) {
		// The order is sent as a proxy, and the matching delivery round ids come back as a set of
		// Longs.
		return getGeoServerStub().getDistributionOrderBi().getDeliveryRoundIdsForDistributionOrder(convertModelToDtoProxy(model));
	}

	@Override
	public Collection<DistributionOrderModel> fetchDistributionOrdersOlderThanWithAtLeastOneArea(Date date,
			Collection<AreaObjectModel> areas) {
		// The cutoff date is forwarded as is and the areas are sent as proxies. The returned
		// orders are converted to models.
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().fetchDistributionOrdersOlderThanWithAtLeastOneArea(date, convertModelsToDtoProxies(areas)));
	}

	@Override
	public void refreshDistributionOrderAreaPoiLocationsInBackground(Collection<DistributionOrderModel> orders) {
		// Only the order proxies are sent. The method returns nothing, so the caller gets no
		// result from the refresh itself.
		getGeoServerStub().getDistributionOrderBi().refreshDistributionOrderAreaPoiLocationsInBackground(convertModelsToDtoProxies(orders));
	}

	
	@Override
	public Collection<DistributionOrderTextBrickModel> fetchAllTextBricks() {
		return convertDtosToModels(getGeoServerStub().getDistributionOrderBi().fetchAllTextBricks());
	}

	@Override
	public boolean checkDeliveryTourCreated(DistributionOrderModel distributionOrderModel) {
		// The order goes out as a proxy, and the server answers whether a delivery tour has been
		// created for it.
		return getGeoServerStub().getDistributionOrderBi().checkDeliveryTourCreated(convertModelToDtoProxy(distributionOrderModel));
	}

	@Override
	public Map<AreaObjectModel, Integer> getDistributionOrderCountsForArea(Collection<AreaObjectModel> areas,
			Date date, Set<DistributionOrderStatus> status, Long ignoreOrderId, boolean ignoreShell) {
		// A null ignoreOrderId becomes a null set rather than an empty one, and any other id is
		// wrapped as a one-element set. For example, 42 is sent as {42}.
		Map<AreaObjectDto, Integer> map = getGeoServerStub().getDistributionOrderBi()
			.getDistributionOrderCountsForArea(convertModelsToDtoProxies(areas), date, status, ignoreOrderId == null ? null : Collections.singleton(ignoreOrderId), ignoreShell);
		// Collectors.toMap throws IllegalStateException if two DTO keys convert to equal models,
		// and NullPointerException if the server map holds a null count. The resulting map type is
		// whatever toMap produces.
		return map.keySet().stream()
				.collect(Collectors.toMap(dto -> convertDtoToModel(dto), dto -> map.get(dto)));
	}

	@Override
	public int getSalesForLayerAndDay(Long layerId, Date date) {
		// The layer id and date are forwarded, and the sales figure comes back as an int.
		return getGeoServerStub().getDistributionOrderBi().getSalesForLayerAndDay(layerId, date);
	}

	@Override
	public Collection<Long> getDistributionOrderCountForLayerDateStatus(long layerId, Date date,
			Set<DistributionOrderStatus> status) {
		// Despite the method name, the server returns a collection of Long values, and it is
		// passed back unchanged.
		return getGeoServerStub().getDistributionOrderBi().getDistributionOrderCountForLayerDateStatus(layerId, date, status);
	}

	@Override
	public int getDistributionOrderDeliveryCountForLayerDateStatus(long layerId, Date date,
			DistributionOrderStatus status) {
		return getGeoServerStub().getDistributionOrderBi().getDistributionOrderDeliveryCountForLayerDateStatus(layerId, date, status);
	}

	@Override
	public DistributionOrderExceededWeightPolicy getDistributionOrderExceededWeightPolicy() {
		// The weight policy enum is read from the server on every call, since this class caches
		// nothing.
		return getGeoServerStub().getDistributionOrderBi().getDistributionOrderExceededWeightPolicy();
	}

	@Override
	public Collection<Tupel<String, String>> getObjectTourData(
			DistributionOrderModel t) {
		// The order is sent as a proxy, and the string pairs returned by the server need no
		// conversion.
		return getGeoServerStub().getDistributionOrderBi().getObjectTourData(convertModelToDtoProxy(t));
	}

}
