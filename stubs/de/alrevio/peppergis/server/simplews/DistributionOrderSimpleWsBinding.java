/*
 * Reads only what the inherited store helpers (all, byId, saved, children) return and reuses the
 * matching, paging and numbering helpers of CustomerSearchSimpleWsBinding, so search, numbering
 * and counts reflect only objects saved earlier in the session. currentStatus, which
 * ExportSimpleWsBinding.occupancyPlan also calls, takes the latest-dated status child as an
 * order's status. shellsCreated links a new order, its area relations and an OFFER status through
 * negative placeholder ids and the proxy -1L, and stores them in one store call. Most other
 * methods return an empty collection, null, zero or false without reading their arguments.
 */
package de.alrevio.peppergis.server.simplews;

import static de.alrevio.peppergis.server.simplews.CustomerSearchSimpleWsBinding.idOf;
import static de.alrevio.peppergis.server.simplews.CustomerSearchSimpleWsBinding.in;
import static de.alrevio.peppergis.server.simplews.CustomerSearchSimpleWsBinding.matches;
import static de.alrevio.peppergis.server.simplews.CustomerSearchSimpleWsBinding.nextNumber;
import static de.alrevio.peppergis.server.simplews.CustomerSearchSimpleWsBinding.resultOf;

import de.alrevio.peppergis.bi.DistributionOrderBi;
import de.alrevio.peppergis.distributionorder.price.DistributionOrderExceededWeightPolicy;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelFullDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.StaticDeliveryTourAreaLocationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCountResult;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductCategoryDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellCreationResultDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderStatusObjectFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderTextBrickDto;
import de.alrevio.peppergis.dto.distributionorder.RecurringDistributionOrderDateResultDto;
import de.alrevio.peppergis.dto.filter.AreaFilterDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.invoice.InvoiceStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderServiceProviderOptimizationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link DistributionOrderBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store, saves the order
 * shells the area POI manager asks for (shellsCreated); everything else gets an empty answer.
 */
public class DistributionOrderSimpleWsBinding extends AbstractSimpleWsBinding implements DistributionOrderBi {

	@Override
	public List<DistributionOrderFormatDto> getAllDistributionOrderFormats() {
		return all(DistributionOrderFormatDto.class);
	}

	@Override
	public List<DistributionOrderProductDto> getAllDistributionOrderProducts() {
		return all(DistributionOrderProductDto.class);
	}

	@Override
	public List<DistributionOrderProductCategoryDto> getAllDistributionOrderProductCategories() {
		return all(DistributionOrderProductCategoryDto.class);
	}

	@Override
	public List<DistributionOrderProjectDto> getAllDistributionOrderProjects() {
		return all(DistributionOrderProjectDto.class);
	}

	@Override
	public Collection<DistributionOrderPriceDto> getAllDistributionOrderPrices() {
		return all(DistributionOrderPriceDto.class);
	}

	@Override
	public Collection<DistributionOrderPriceAmountDiscountDto> getAllDistributionOrderPriceAmountDiscounts() {
		return all(DistributionOrderPriceAmountDiscountDto.class);
	}

	/**
	 * One more than the highest number of the saved distribution orders.
	 */
	@Override
	public String getNextDistributionOrderNumber() {
		return nextNumber(all(DistributionOrderFullDto.class).stream().map(DistributionOrderFullDto::getOrderNumber));
	}

	/**
	 * The saved distribution orders that match the criteria it can read from the order itself:
	 * number, name, theme, receipt number, invoice group, current status, project, product,
	 * format, origin, delivery date, agency and the customer's number and names.
	 */
	@Override
	public SearchResultDto<DistributionOrderDto> searchMarket2DistributionOrders(Market2DistributionOrderSearchDto searchDto) {
		List<DistributionOrderDto> hits = all(DistributionOrderFullDto.class).stream().filter(o -> {
			CustomerFullDto customer = o.getCustomer() == null ? null : byId(CustomerFullDto.class, o.getCustomer().getId());
			return matches(searchDto.getOrderNumber(), o.getOrderNumber()) && matches(searchDto.getName(), o.getName())
					&& matches(searchDto.getTheme(), o.getTheme()) && matches(searchDto.getReceiptNumber(), o.getReceiptNumber())
					&& matches(searchDto.getInvoiceGroup(), o.getInvoiceGroup())
					&& in(searchDto.getDistributionOrderTypes(), currentStatus(o))
					&& in(searchDto.getProjectIds(), idOf(o.getDistributionProject()))
					&& in(searchDto.getProductIds(), idOf(o.getProduct())) && in(searchDto.getFormatIds(), idOf(o.getFormat()))
					&& (searchDto.getOrigin() == null || searchDto.getOrigin() == o.getOrigin())
					&& in(searchDto.getAgencyCustomerIds(), idOf(o.getAgency()))
					&& (searchDto.getAreaObjectIds() == null || children(o, "distributionOrderAreaRelations").stream()
							.anyMatch(r -> in(searchDto.getAreaObjectIds(), idOf(((DistributionOrderAreaRelationFullDto) r).getArea()))))
					&& (searchDto.getDeliveryDateRanges() == null || searchDto.getDeliveryDateRanges().stream()
							.anyMatch(r -> o.getDeliveryDate() != null
									&& (r.getElement1() == null || !o.getDeliveryDate().before(r.getElement1()))
									&& (r.getElement2() == null || !o.getDeliveryDate().after(r.getElement2()))))
					&& matches(searchDto.getCustomerNumber(), customer == null ? null : customer.getCustomerNumber())
					&& (searchDto.getCustomerAllName() == null || customer != null
							&& (matches(searchDto.getCustomerAllName(), customer.getCompanyName())
									|| matches(searchDto.getCustomerAllName(), customer.getFirstName())
									|| matches(searchDto.getCustomerAllName(), customer.getLastName())));
		}).collect(Collectors.toList());
		return resultOf(hits, searchDto.getLimit());
	}

	/**
	 * The status of the saved order's status object set last.
	 */
	static DistributionOrderStatus currentStatus(DistributionOrderFullDto order) {
		return children(order, "distributionOrderStatus").stream().map(DistributionOrderStatusObjectFullDto.class::cast)
				.filter(s -> s.getSetDate() != null).max(Comparator.comparing(DistributionOrderStatusObjectFullDto::getSetDate))
				.map(DistributionOrderStatusObjectFullDto::getStatus).orElse(null);
	}

	@Override
	public DistributionOrderDto cloneDistributionOrder(DistributionOrderFullDto distributionOrder,
			DistributionOrderStatus targetStatus) {
		return null;
	}

	@Override
	public List<Tripel<AreaObjectDto, CustomerDto, DistributionOrderAreaRelationProviderType>> findOptimalServiceProviderRelation(Collection<Tupel<AreaObjectDto, Integer>> countRelations,
			List<DistributionOrderServiceProviderOptimizationType> optimizationTypes, Date date,
			DistributionOrderAreaRelationProviderType providerType,
			Collection<Tupel<CustomerDto, Integer>> providerRelationCounts) {
		return new ArrayList<>();
	}

	@Override
	public Collection<CustomerDto> getAllAdaptableServiceProvidersForArea(AreaObjectDto areaObject, Date defaultDate,
			DistributionOrderAreaRelationProviderType type) {
		// the service providers whose saved settings for the area are valid on the day, of the
		// asked type or of any
		Map<Long, CustomerDto> providers = new LinkedHashMap<>();
		for (DistributionOrderAreaServiceProviderSettingsRelationFullDto relation : all(DistributionOrderAreaServiceProviderSettingsRelationFullDto.class)) {
			DistributionOrderServiceProviderSettingsRelationFullDto settings = saved(DistributionOrderServiceProviderSettingsRelationFullDto.class,
					relation.getDistributionOrderServiceProviderSettingsRelation());
			if (relation.getAreaObject() != null && areaObject.getId().equals(relation.getAreaObject().getId()) && settings != null
					&& settings.getServiceProvider() != null && (type == null || type == settings.getProviderType())
					&& (settings.getValidFrom() == null || !TimeUtil.normalize(settings.getValidFrom()).after(defaultDate))) {
				providers.put(settings.getServiceProvider().getId(), saved(CustomerFullDto.class, settings.getServiceProvider()));
			}
		}
		return new ArrayList<>(providers.values());
	}

	@Override
	public Collection<AreaObjectDto> calculateCover(AreaLayerDto querAreaLayer, Collection<AreaObjectDto> areas,
			double percentage, Date date, List<AreaFilterDto> selectedFilters, List<AreaFilterDto> allFilters,
			Boolean showDefault) {
		return new ArrayList<>();
	}

	@Override
	public int getDefaultTooLateGap() {
		return 0;
	}

	@Override
	public DistributionOrderPriceCalculationType getDistributionOrderPriceCalculationType() {
		// the stand-in holds no rule to round to started thousands: prices are prorated exactly
		return DistributionOrderPriceCalculationType.EXACT;
	}

	@Override
	public int getTooLateGap(DistributionOrderDto order) {
		return 0;
	}

	@Override
	public Collection<Date> checkName(Collection<Tripel<Long, String, Date>> checkEntries) {
		return new ArrayList<>();
	}

	@Override
	public Collection<DistributionOrderServiceProviderSettingsRelationDto> fetchAllDistributionOrderServiceProviderSettingsRelations() {
		return all(DistributionOrderServiceProviderSettingsRelationDto.class);
	}

	@Override
	public Collection<AreaStaticChoiceAttributeValueDto> getCurrentObjectsForDay(Date minDate,
			AreaLayerDto querAreaLayer) {
		return new ArrayList<>();
	}

	@Override
	public Map<AreaObjectDto, Collection<DistributionOrderDto>> findMatchingAreas(Long layerId,
			Collection<AreaObjectDto> areas, Date deliveryDate, DistributionOrderProjectDto project,
			DistributionOrderProductDto product, DistributionOrderFormatDto objectFormat, Integer weight) {
		return new HashMap<>();
	}

	@Override
	public Map<Tripel<Integer, Integer, Integer>, RecurringDistributionOrderDateResultDto> checkDatesForRecurring(DistributionOrderProductDto product,
			Collection<Long> areas, Collection<Date> dates) {
		// the stand-in plans no tours, so it shifts no date and keeps every area of each date
		Map<Tripel<Integer, Integer, Integer>, RecurringDistributionOrderDateResultDto> results = new HashMap<>();
		dates.forEach(date -> results.put(TimeUtil.getDateTripel(date), new RecurringDistributionOrderDateResultDto(date)));
		return results;
	}

	@Override
	public Collection<Long> getUsedDistributionOrderFormatIds() {
		return new ArrayList<>();
	}

	@Override
	public Collection<Long> getUsedDistributionOrderProductIds() {
		return new ArrayList<>();
	}

	@Override
	public Collection<Long> getUsedDistributionOrderProjectIds() {
		return new ArrayList<>();
	}

	@Override
	public Collection<String> getAllDistributionOrderProjectNumbers() {
		return new ArrayList<>();
	}

	@Override
	public boolean existsDistributionOrder(Date date, ParcelDto parcel, Set<Product> products) {
		return false;
	}

	@Override
	public Map<ParcelDto, Collection<DistributionOrderDto>> fetchQualityDistributionOrders(Date date,
			Collection<ParcelDto> parcels) {
		return new HashMap<>();
	}

	@Override
	public Map<AreaObjectDto, Tupel<Integer, DistributionOrderCountingType>> getDeliveryCountForAreas(Collection<AreaObjectDto> areaObjects,
			DistributionOrderProductDto product, Date defaultDate,
			DistributionOrderCountingType defaultPriceCalculationType,
			DistributionOrderCountingUseType[] tourUseTypes) {
		// counted from what was saved for each area: its letters for a letter product, else its
		// parcels (the households); the stand-in holds no net counts, so a mixed counting is gross
		DistributionOrderProductFullDto saved = saved(DistributionOrderProductFullDto.class, product);
		List<AreaObjectParcelRelFullDto> parcels = all(AreaObjectParcelRelFullDto.class);
		Map<AreaObjectDto, Tupel<Integer, DistributionOrderCountingType>> counts = new HashMap<>();
		for (AreaObjectDto area : areaObjects) {
			int count = saved != null && saved.getBaseProduct() == Product.LETTER ? children((AbstractDto) area, "letters").size()
					: (int) parcels.stream().filter(r -> r.getAreaObject() != null && area.getId().equals(r.getAreaObject().getId())).count();
			counts.put(area, new Tupel<>(count, defaultPriceCalculationType == DistributionOrderCountingType.MIX
					? DistributionOrderCountingType.BRUTTO : defaultPriceCalculationType));
		}
		return counts;
	}

	@Override
	public Map<Tripel<Tripel<Integer, Integer, Integer>, AreaObjectDto, DeliveryRoundDto>, Collection<DistributionOrderProductDto>> fetchDistributionOrderProductsForSchedules(Collection<AreaTourScheduleDto> schedules) {
		return new HashMap<>();
	}

	@Override
	public Map<DistributionOrderDto, Tupel<Collection<AreaObjectDto>, Boolean>> fetchDistributionOrdersForParcelMoving(Collection<ParcelDto> parcels,
			AreaLayerDto orderAreaLayerDto, Date date,
			Collection<Tripel<DeliveryRoundDto, Date, Set<WeekDay>>> entries) {
		return new HashMap<>();
	}

	@Override
	public Collection<StaticDeliveryTourAreaLocationDto> fetchStaticAreaDeliveryTourLocations(Collection<AreaObjectDto> areaObjects,
			Date fromDate, Date toDate) {
		return new ArrayList<>();
	}

	@Override
	public String createNewName(String oldName) {
		return null;
	}

	@Override
	public DistributionOrderShellCreationResultDto createDistributionOrderShell(AreaLayerDto customerSelectionLayer,
			Date defaultDate, boolean activated, boolean invoice) {
		return null;
	}

	/**
	 * Saves the shells of distribution orders, as offers delivered on the day, for the saved areas
	 * of the layer: one shell for each area or one for all, of all areas or only of those with a
	 * delivery count (their saved parcels, the households). Answers each shell's name, id and count.
	 */
	static DistributionOrderShellCreationResultDto shellsCreated(AreaLayerDto layer, Date date, boolean singleForObjects,
			boolean areasWithCount) {
		List<AreaObjectParcelRelFullDto> parcels = all(AreaObjectParcelRelFullDto.class);
		Map<AreaObjectFullDto, Integer> counts = new LinkedHashMap<>();
		for (AreaObjectFullDto area : all(AreaObjectFullDto.class)) {
			int count = (int) parcels.stream().filter(r -> r.getAreaObject() != null && area.getId().equals(r.getAreaObject().getId())).count();
			if (area.getAreaLayer() != null && area.getAreaLayer().getId().equals(layer.getId()) && (!areasWithCount || count > 0)) {
				counts.put(area, count);
			}
		}
		List<List<AreaObjectFullDto>> shells = singleForObjects ? counts.keySet().stream().map(List::of).collect(Collectors.toList())
				: counts.isEmpty() ? List.of() : List.of(new ArrayList<>(counts.keySet()));
		AreaLayerFullDto savedLayer = saved(AreaLayerFullDto.class, layer);
		SortedSet<Tripel<String, Long, Integer>> created = new TreeSet<>();
		for (List<AreaObjectFullDto> areas : shells) {
			DistributionOrderFullDto order = new DistributionOrderFullDto(-1L);
			order.setName(singleForObjects ? areas.get(0).getShortcut() : savedLayer == null ? null : savedLayer.getDisplayname());
			order.setOrderNumber(nextNumber(all(DistributionOrderFullDto.class).stream().map(DistributionOrderFullDto::getOrderNumber)));
			order.setDeliveryDate(TimeUtil.normalize(date));
			order.setShell(Boolean.TRUE);
			List<AbstractSpecificDto> dtos = new ArrayList<>(List.of(order));
			for (AreaObjectFullDto area : areas) {
				DistributionOrderAreaRelationFullDto relation = new DistributionOrderAreaRelationFullDto(-2L - dtos.size());
				relation.setOrder(new DistributionOrderProxyDto(-1L));
				relation.setArea(area);
				relation.setAmount(counts.get(area));
				dtos.add(relation);
			}
			DistributionOrderStatusObjectFullDto status = new DistributionOrderStatusObjectFullDto(null, null);
			status.setReplaceId(-2L - dtos.size());
			status.setStatus(DistributionOrderStatus.OFFER);
			status.setSetDate(new Date());
			status.setDistributionOrder(new DistributionOrderProxyDto(-1L));
			dtos.add(status);
			created.add(new Tripel<>(order.getName(), store(dtos, List.of()).get(0).getId(), areas.stream().mapToInt(counts::get).sum()));
		}
		return new DistributionOrderShellCreationResultDto(created);
	}

	@Override
	public byte[] getTermPdf() {
		return null;
	}

	@Override
	public Set<Long> getDeliveryRoundIdsForDistributionOrder(DistributionOrderDto distributionOrder) {
		return new HashSet<>();
	}

	@Override
	public Map<DistributionOrderDto, Collection<Tripel<AreaObjectDto, PoiDto, PoiDto>>> getNotDeliveryLocationMatchingDistributionOrders(Collection<Tripel<Date, AreaObjectDto, PoiDto>> possibleDistributionOrderDates) {
		return new HashMap<>();
	}

	@Override
	public Collection<DistributionOrderDto> fetchDistributionOrdersOlderThanWithAtLeastOneArea(Date date,
			Collection<AreaObjectDto> areas) {
		return new ArrayList<>();
	}

	@Override
	public DistributionOrderCountResult countDistributionOrders(Date fromDate, Date untilDate,
			Collection<DistributionOrderStatus> states, Collection<Long> excludeOrderIds) {
		return null;
	}

	@Override
	public void refreshDistributionOrderAreaPoiLocationsInBackground(Collection<DistributionOrderDto> orders) {
	}

	@Override
	public Collection<DistributionOrderTextBrickDto> fetchAllTextBricks() {
		return all(DistributionOrderTextBrickDto.class);
	}

	@Override
	public boolean checkDeliveryTourCreated(DistributionOrderDto distributionOrder) {
		return false;
	}

	@Override
	public Map<AreaObjectDto, Integer> getDistributionOrderCountsForArea(Collection<AreaObjectDto> areas, Date date,
			Set<DistributionOrderStatus> states, Set<Long> ignoreOrderId, boolean ignoreShell) {
		return new HashMap<>();
	}

	@Override
	public int getSalesForLayerAndDay(Long areaLayerId, Date date) {
		return 0;
	}

	@Override
	public Collection<Long> getDistributionOrderCountForLayerDateStatus(long areaLayerId, Date date,
			Set<DistributionOrderStatus> states) {
		return new ArrayList<>();
	}

	@Override
	public int getDistributionOrderDeliveryCountForLayerDateStatus(long areaLayerId, Date date,
			DistributionOrderStatus states) {
		return 0;
	}

	@Override
	public DistributionOrderExceededWeightPolicy getDistributionOrderExceededWeightPolicy() {
		// the stand-in holds no rules for exceeded weights: an inactive policy
		return new DistributionOrderExceededWeightPolicy(new HashMap<>());
	}

	@Override
	public void updateDistributionOrderInvoice(Collection<String> distributionOrderNumbers, InvoiceStatus status,
			boolean logQm, boolean automaticallyApproveIfAllApproved) {
	}

	@Override
	public Collection<Tupel<String, String>> getObjectTourData(DistributionOrderDto distributionOrder) {
		return new ArrayList<>();
	}
}
