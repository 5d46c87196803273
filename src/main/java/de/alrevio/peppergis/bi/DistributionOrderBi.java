/*
 * Declares the distribution order operations: lookups of formats, products, categories, projects,
 * prices and discounts, number and name generation, Market2 search, cloning, and area-based
 * counting, coverage and provider matching. Many methods exchange Tupel and Tripel values or maps
 * keyed by them. Each element's meaning comes from its position, so callers must keep that order
 * when they build inputs or read results. The interface keeps no state and enforces no order of
 * calls.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.distributionorder.price.DistributionOrderExceededWeightPolicy;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.StaticDeliveryTourAreaLocationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCountResult;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductCategoryDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellCreationResultDto;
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

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public interface DistributionOrderBi {

	List<DistributionOrderFormatDto> getAllDistributionOrderFormats();

	List<DistributionOrderProductDto> getAllDistributionOrderProducts();

	List<DistributionOrderProductCategoryDto> getAllDistributionOrderProductCategories();

	List<DistributionOrderProjectDto> getAllDistributionOrderProjects();

	Collection<DistributionOrderPriceDto> getAllDistributionOrderPrices();

	Collection<DistributionOrderPriceAmountDiscountDto> getAllDistributionOrderPriceAmountDiscounts();

	String getNextDistributionOrderNumber();

	SearchResultDto<DistributionOrderDto> searchMarket2DistributionOrders(Market2DistributionOrderSearchDto searchDto);

	/**
	 * Takes the full DTO form and a target DistributionOrderStatus, and returns the
	 * DistributionOrderDto type rather than the full form.
	 */
	DistributionOrderDto cloneDistributionOrder(DistributionOrderFullDto distributionOrder, DistributionOrderStatus targetStatus);

	/**
	 * Inputs pair each area with an Integer and each provider customer with an Integer. The result
	 * is a List of Tripel values joining area, customer and provider type, and the optimization
	 * types arrive as an ordered List.
	 */
	List<Tripel<AreaObjectDto, CustomerDto, DistributionOrderAreaRelationProviderType>> findOptimalServiceProviderRelation(
			Collection<Tupel<AreaObjectDto, Integer>> countRelations, List<DistributionOrderServiceProviderOptimizationType> optimizationTypes,
			Date date, DistributionOrderAreaRelationProviderType providerType, Collection<Tupel<CustomerDto, Integer>> providerRelationCounts);

	Collection<CustomerDto> getAllAdaptableServiceProvidersForArea(AreaObjectDto areaObject, Date defaultDate,
			DistributionOrderAreaRelationProviderType type);

	/**
	 * percentage is a primitive double and showDefault a boxed Boolean; the selected filters and
	 * all filters are passed as two separate lists.
	 */
	Collection<AreaObjectDto> calculateCover(AreaLayerDto querAreaLayer, Collection<AreaObjectDto> areas, double percentage, Date date,
			List<AreaFilterDto> selectedFilters, List<AreaFilterDto> allFilters, Boolean showDefault);

	int getDefaultTooLateGap();

	DistributionOrderPriceCalculationType getDistributionOrderPriceCalculationType();

	/**
	 * getDefaultTooLateGap takes no input, while this variant takes an order; both return a
	 * primitive int.
	 */
	int getTooLateGap(DistributionOrderDto order);

	/**
	 * Each check entry is a Tripel of Long, String and Date, and the result is a collection of
	 * Date values.
	 */
	Collection<Date> checkName(Collection<Tripel<Long, String, Date>> checkEntries);

	Collection<DistributionOrderServiceProviderSettingsRelationDto> fetchAllDistributionOrderServiceProviderSettingsRelations();

	Collection<AreaStaticChoiceAttributeValueDto> getCurrentObjectsForDay(Date minDate, AreaLayerDto querAreaLayer);

	/**
	 * Maps each area to a collection of orders; weight is a boxed Integer, while the layer id is a
	 * boxed Long.
	 */
	Map<AreaObjectDto, Collection<DistributionOrderDto>> findMatchingAreas(Long layerId, Collection<AreaObjectDto> areas, Date deliveryDate,
			DistributionOrderProjectDto project, DistributionOrderProductDto product, DistributionOrderFormatDto objectFormat, Integer weight);

	/**
	 * Results are keyed by a Tripel of three Integers, the same inner key shape used by
	 * fetchDistributionOrderProductsForSchedules.
	 */
	Map<Tripel<Integer, Integer, Integer>, RecurringDistributionOrderDateResultDto> checkDatesForRecurring(DistributionOrderProductDto product,
			Collection<Long> areas, Collection<Date> dates);

	Collection<Long> getUsedDistributionOrderFormatIds();

	Collection<Long> getUsedDistributionOrderProductIds();

	Collection<Long> getUsedDistributionOrderProjectIds();

	Collection<String> getAllDistributionOrderProjectNumbers();

	/**
	 * products is a Set of Product, so the same product cannot appear twice; the answer is a
	 * primitive boolean.
	 */
	boolean existsDistributionOrder(Date date, ParcelDto parcel, Set<Product> products);

	Map<ParcelDto, Collection<DistributionOrderDto>> fetchQualityDistributionOrders(Date date, Collection<ParcelDto> parcels);

	/**
	 * Each area maps to a Tupel of an Integer and a DistributionOrderCountingType; the tour use
	 * types arrive as an array.
	 */
	Map<AreaObjectDto, Tupel<Integer, DistributionOrderCountingType>> getDeliveryCountForAreas(Collection<AreaObjectDto> areaObjects,
			DistributionOrderProductDto product, Date defaultDate, DistributionOrderCountingType defaultPriceCalculationType,
			DistributionOrderCountingUseType[] tourUseTypes);

	/**
	 * Each key nests a Tripel of three Integers inside a Tripel together with the area and the
	 * delivery round.
	 */
	Map<Tripel<Tripel<Integer, Integer, Integer>, AreaObjectDto, DeliveryRoundDto>, Collection<DistributionOrderProductDto>> fetchDistributionOrderProductsForSchedules(
			Collection<AreaTourScheduleDto> schedules);

	/**
	 * Each entry pairs a delivery round and a Date with a Set of WeekDay; the result maps each
	 * order to a collection of areas plus a Boolean.
	 */
	Map<DistributionOrderDto, Tupel<Collection<AreaObjectDto>, Boolean>> fetchDistributionOrdersForParcelMoving(Collection<ParcelDto> parcels,
			AreaLayerDto orderAreaLayerDto, Date date, Collection<Tripel<DeliveryRoundDto, Date, Set<WeekDay>>> entries);

	Collection<StaticDeliveryTourAreaLocationDto> fetchStaticAreaDeliveryTourLocations(Collection<AreaObjectDto> areaObjects, Date fromDate,
			Date toDate);

	String createNewName(String oldName);

	/**
	 * Both flags are primitive booleans, and the outcome comes back as a dedicated
	 * DistributionOrderShellCreationResultDto.
	 */
	DistributionOrderShellCreationResultDto createDistributionOrderShell(AreaLayerDto customerSelectionLayer, Date defaultDate, boolean activated,
			boolean invoice);

	byte[] getTermPdf();

	Set<Long> getDeliveryRoundIdsForDistributionOrder(DistributionOrderDto distributionOrder);

	/**
	 * Input Tripels hold a Date, an area and a POI; the output Tripels for each order hold an area
	 * and two POIs.
	 */
	Map<DistributionOrderDto, Collection<Tripel<AreaObjectDto, PoiDto, PoiDto>>> getNotDeliveryLocationMatchingDistributionOrders(
			Collection<Tripel<Date, AreaObjectDto, PoiDto>> possibleDistributionOrderDates);

	Collection<DistributionOrderDto> fetchDistributionOrdersOlderThanWithAtLeastOneArea(Date date, Collection<AreaObjectDto> areas);

	DistributionOrderCountResult countDistributionOrders(Date fromDate, Date untilDate, Collection<DistributionOrderStatus> states,
			Collection<Long> excludeOrderIds);

	void refreshDistributionOrderAreaPoiLocationsInBackground(Collection<DistributionOrderDto> orders);

	Collection<DistributionOrderTextBrickDto> fetchAllTextBricks();

	boolean checkDeliveryTourCreated(DistributionOrderDto distributionOrder);

	/**
	 * Order ids to ignore form a Set of Long and ignoreShell is a primitive boolean; the result
	 * maps each area to an Integer count.
	 */
	Map<AreaObjectDto, Integer> getDistributionOrderCountsForArea(Collection<AreaObjectDto> areas, Date date, Set<DistributionOrderStatus> states,
			Set<Long> ignoreOrderId, boolean ignoreShell);

	int getSalesForLayerAndDay(Long areaLayerId, Date date);

	/**
	 * Takes the area layer id as a primitive long, unlike the boxed Long in
	 * getSalesForLayerAndDay, so passing a null Long throws NullPointerException on unboxing.
	 */
	Collection<Long> getDistributionOrderCountForLayerDateStatus(long areaLayerId, Date date, Set<DistributionOrderStatus> states);

	int getDistributionOrderDeliveryCountForLayerDateStatus(long areaLayerId, Date date, DistributionOrderStatus states);

	DistributionOrderExceededWeightPolicy getDistributionOrderExceededWeightPolicy();

	/**
	 * Orders are identified by their number Strings rather than by DTOs, and the call returns
	 * nothing.
	 */
	void updateDistributionOrderInvoice(Collection<String> distributionOrderNumbers, InvoiceStatus status, boolean logQm,
			boolean automaticallyApproveIfAllApproved);

	/**
	 * Returns Tupel pairs of two Strings for the given order.
	 */
	Collection<Tupel<String, String>> getObjectTourData(DistributionOrderDto distributionOrder);

}
