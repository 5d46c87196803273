/*
 * Declares the operations a client uses to read and change distribution orders and their reference
 * data. This reference data covers formats, products, categories, projects, prices and discounts.
 * Other operations are queries that tie orders to area objects, parcels, delivery rounds and
 * service providers. The interface holds no state and fixes no call order, so every result comes
 * from whichever implementation is supplied. Compound results use the generic Tupel and Tripel
 * holders rather than dedicated classes, so callers must read the meaning of each element position
 * from the signatures.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.StaticDeliveryTourAreaLocationModel;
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
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCountResult;
import de.alrevio.peppergis.dto.distributionorder.RecurringDistributionOrderDateResultDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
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

/**
 * Implementations decide how each request is carried out and callers depend only on these
 * signatures, so adding a method here forces every implementation to provide it.
 */
public interface DistributionOrderCaller {
	
	List<DistributionOrderFormatModel> getAllDistributionOrderFormats();
	
	List<DistributionOrderProductModel> getAllDistributionOrderProducts();
	
	List<DistributionOrderProductCategoryModel> getAllDistributionOrderProductCategories();
	
	List<DistributionOrderProjectModel> getAllDistributionOrderProjects();

	Collection<DistributionOrderPriceModel> getAllDistributionOrderPrices();
	
	Collection<DistributionOrderPriceAmountDiscountModel> getAllDistributionOrderPriceAmountDiscounts();
	
	/**
	 * The number comes back as a String, so callers get it in textual form and cannot do
	 * arithmetic on it directly.
	 */
	String getNextDistributionOrderNumber();

	SearchResultDto<DistributionOrderModel> searchMarket2DistributionOrders(Market2DistributionOrderSearchDto dto);
	
	DistributionOrderModel cloneDistributionOrder(DistributionOrderModel distributionOrder, DistributionOrderStatus setStatus);

	/**
	 * Areas arrive paired with an Integer, and active service providers also arrive paired with an
	 * Integer. The optimization types come as a List, so their order reaches the implementation
	 * intact. The result is a List of triples of area, customer and relation provider type.
	 */
	List<Tripel<AreaObjectModel, CustomerModel, DistributionOrderAreaRelationProviderType>> findOptimalServiceProviderRelation(Collection<Tupel<AreaObjectModel, Integer>> areas, List<DistributionOrderServiceProviderOptimizationType> order, Date date, DistributionOrderAreaRelationProviderType relationProviderType, Collection<Tupel<CustomerModel, Integer>> activeServiceProviders);
	
	Collection<CustomerModel> getAllAdaptableServiceProvidersForArea(AreaObjectModel addedAreasObject, Date calculationDate, DistributionOrderAreaRelationProviderType relationProviderType);

	/**
	 * percentage is a primitive double while showDefault is a boxed Boolean, so a caller may pass
	 * null for showDefault. The selected filters and all filters travel as two separate lists of
	 * AreaFilterModel.
	 */
	Collection<AreaObjectModel> calculateCover(AreaLayerModel areaLayer, Collection<AreaObjectModel> areaObjects, double percentage, Date coverDate, List<AreaFilterModel> selectedFilters, List<AreaFilterModel> allFilters, Boolean showDefault);

	DistributionOrderPriceCalculationType getDistributionOrderPriceCalculationType();

	int getDefaultTooLateGap();

	/**
	 * Each entry to check is a Tripel of Long, String and Date. The answer is a collection of Date
	 * values rather than a flag per entry.
	 */
	Collection<Date> checkName(Collection<Tripel<Long, String, Date>> checkNames);

	Collection<DistributionOrderServiceProviderSettingsRelationModel> fetchAllDistributionOrderServiceProviderSettingsRelations();

	Collection<AreaStaticChoiceAttributeValueModel> getCurrentObjectsForDay(Date date, AreaLayerModel areaLayer);
	
	Map<AreaObjectModel, Collection<DistributionOrderModel>> findMatchingAreas(Long distributionOrderId, Collection<AreaObjectModel> areaObjectModels, Date date, DistributionOrderProjectModel project, DistributionOrderFormatModel format, DistributionOrderProductModel product, Integer weight);
	
	/**
	 * Results are keyed by a Tripel of three Integers, with one
	 * RecurringDistributionOrderDateResultDto per key. Areas are passed as Long ids, not as
	 * models.
	 */
	Map<Tripel<Integer, Integer, Integer>, RecurringDistributionOrderDateResultDto> checkDatesForRecurring(DistributionOrderProductModel distributionOrderProduct, Collection<Long> areas, Collection<Date> dates);

	Collection<Long> getUsedDistributionOrderFormatIds();
	
	Collection<Long> getUsedDistributionOrderProductIds();
	
	Collection<Long> getUsedDistributionOrderProjectIds();

	Collection<String> getAllDistributionOrderProjectNumbers();
	
	/**
	 * products is a Set, so the same product cannot be passed twice in one call.
	 */
	boolean existsDistributionOrder(Date calculationDate, ParcelModel parcelModel, Set<Product> products);

	Map<ParcelModel, Collection<DistributionOrderModel>> fetchQualityDistributionOrders(Date date, Collection<ParcelModel> parcels);

	/**
	 * countingUse is a varargs parameter, so a caller may omit it and the implementation then
	 * receives an empty array. Each area maps to a Tupel of an Integer and a counting type.
	 */
	Map<AreaObjectModel, Tupel<Integer, DistributionOrderCountingType>> getDeliveryCountForAreas(Collection<AreaObjectModel> areaObjects, DistributionOrderProductModel distributionOrderProduct, Date date, DistributionOrderCountingType countingType, DistributionOrderCountingUseType... countingUse);
	
	/**
	 * The map key nests a Tripel of three Integers inside an outer Tripel together with an area
	 * object and a delivery round.
	 */
	Map<Tripel<Tripel<Integer, Integer, Integer>, AreaObjectModel, DeliveryRoundModel>, Collection<DistributionOrderProductModel>> fetchDistributionOrderProductsForSchedules(Collection<AreaTourScheduleModel> schedules);
	
	/**
	 * Each returned order maps to a Tupel of area objects and a Boolean. Delivery round
	 * information goes in as triples of round, Date and a Set of WeekDay.
	 */
	Map<DistributionOrderModel, Tupel<Collection<AreaObjectModel>, Boolean>> fetchDistributionOrdersForParcelMoving(Collection<ParcelModel> movedParcelModels, AreaLayerModel oldAreaLayerModel, Date date, Collection<Tripel<DeliveryRoundModel, Date, Set<WeekDay>>> deliveryRoundInformation);

	Collection<StaticDeliveryTourAreaLocationModel> fetchStaticAreaDeliveryTourLocations(Collection<AreaObjectModel> areaObjects, Date startTime, Date endTime);

	String createNewName(String baseName);

	/**
	 * The whole content comes back as one byte array, so it is held in memory at once rather than
	 * streamed.
	 */
	byte[] getTermPdf();
	
	Set<Long> getDeliveryRoundIdsForDistributionOrder(DistributionOrderModel distributionOrder);

	/**
	 * The input is a List of triples of Date, area object and PoiModel. Each returned order
	 * carries triples of one area object and two PoiModel values.
	 */
	Map<DistributionOrderModel, Collection<Tripel<AreaObjectModel, PoiModel, PoiModel>>> getNotDeliveryLocationMatchingDistributionOrders(List<Tripel<Date, AreaObjectModel, PoiModel>> toCheck);
	
	Collection<DistributionOrderModel> fetchDistributionOrdersOlderThanWithAtLeastOneArea(Date date, Collection<AreaObjectModel> areaObjectModels);

	DistributionOrderCountResult countDistributionOrders(Date fromDate, Date toDate,
			Collection<DistributionOrderStatus> status, Collection<Long> countableLayers);

	/**
	 * The method returns void, so the caller gets no result or completion signal from this call.
	 */
	void refreshDistributionOrderAreaPoiLocationsInBackground(Collection<DistributionOrderModel> distributionOrders);

	Collection<DistributionOrderTextBrickModel> fetchAllTextBricks();

	boolean checkDeliveryTourCreated(DistributionOrderModel distributionOrder);

	/**
	 * ignoreOrderId is a boxed Long, so a caller can pass null. ignoreShell is a primitive boolean
	 * and must always be given.
	 */
	Map<AreaObjectModel, Integer> getDistributionOrderCountsForArea(Collection<AreaObjectModel> activeAreas,
			Date selectedDate,Set<DistributionOrderStatus> statuses,Long ignoreOrderId,boolean ignoreShell);

	int getSalesForLayerAndDay(Long layerId,Date date);
	
	/**
	 * Returns a collection of Long values rather than a single number, unlike the int returned by
	 * the next method.
	 */
	Collection<Long> getDistributionOrderCountForLayerDateStatus(long layerId, Date date, Set<DistributionOrderStatus> statuses);

	/**
	 * Takes a single status, where the method above takes a Set of statuses, and returns a
	 * primitive int.
	 */
	int getDistributionOrderDeliveryCountForLayerDateStatus(long layerId, Date date, DistributionOrderStatus status);

	DistributionOrderExceededWeightPolicy getDistributionOrderExceededWeightPolicy();
	
	Collection<Tupel<String, String>> getObjectTourData(DistributionOrderModel model);
}
