/*
 * Answers the AreaBi calls from the in-memory store shared through AbstractSimpleWsBinding,
 * reading with all, byId, byIds, saved and children and deleting with remove. Most lookups filter
 * the saved areas by layer id, shortcut, display name or a search pattern, and the parcel-based
 * queries follow the saved area-parcel relations. The three aggregate methods collect an area's
 * parcel ids with parcelIdsOf and pick, for each source, the value valid on the date with latest.
 * The aggregate method then reduces those values by the AggregateType and saves one value per area
 * through store, reusing a value already saved for that day. Many other methods return an empty
 * collection or map, null or false, or have an empty body, so they change nothing in the store.
 */
package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.area.layer.AreaLayerActivityPeriodInsertCheckDto;
import de.alrevio.peppergis.areaparcelrel.FutureAreaParcelRelSearchDto;
import de.alrevio.peppergis.bi.AreaBi;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueFullDto;
import de.alrevio.peppergis.dto.area.AreaCompletationType;
import de.alrevio.peppergis.dto.area.AreaCountsProvisoDto;
import de.alrevio.peppergis.dto.area.AreaCountsProvisoSearchDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternSetupDto;
import de.alrevio.peppergis.dto.area.AreaLayerCountsDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerPinDto;
import de.alrevio.peppergis.dto.area.AreaObjectCountsDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;
import de.alrevio.peppergis.dto.area.AreaObjectResultDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelSetDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCircleSearchParameterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.filter.AreaFilterDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterSetDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueFullDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataFullDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.type.AggregateType;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.MicrocellDescriptorType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.geo.dto.ImmutableEnvelopeDto;
import de.alrevio.util.time.TimeUtil;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.time.LocalDay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link AreaBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store; it sums the saved
 * attribute values of an area's parcels, sub-areas or subscriptions into the area's attribute;
 * everything else gets an empty answer.
 */
public class AreaSimpleWsBinding extends AbstractSimpleWsBinding implements AreaBi {

	/**
	 * The saved areas of the layer.
	 */
	private static List<AreaObjectFullDto> areasOf(AreaLayerDto layer) {
		return all(AreaObjectFullDto.class).stream()
				.filter(a -> a.getAreaLayer() != null && a.getAreaLayer().getId().equals(layer.getId())).collect(Collectors.toList());
	}

	@Override
	public Collection<AreaLayerDto> getAreaLayer(String layerName) {
		return all(AreaLayerFullDto.class).stream().filter(l -> layerName.equals(l.getDisplayname()))
				.collect(Collectors.toList());
	}

	@Override
	public Collection<AreaLayerDto> getAreaLayerForIds(Collection<Long> ids) {
		return byIds(AreaLayerDto.class, ids);
	}

	@Override
	public AreaLayerFullDto getAreaLayerById(Long areaLayerId) {
		return byId(AreaLayerFullDto.class, areaLayerId);
	}

	@Override
	public Collection<AreaObjectDto> fetchAreaObjects(AreaLayerDto areaLayerDto, ImmutablePointDto topLeft,
			ImmutablePointDto bottomRight) {
		return fetchAreaObjectsWithoutIds(areaLayerDto, topLeft, bottomRight, null);
	}

	@Override
	public List<AreaObjectDto> fetchAreaObjectsByAreaLayer(AreaLayerDto areaLayerDto, AreaCompletationType type) {
		return new ArrayList<>(areasOf(areaLayerDto));
	}

	@Override
	public AreaObjectDto fetchAreaObject(AreaLayerDto areaLayerDto, String key) {
		return areasOf(areaLayerDto).stream().filter(a -> key.equals(a.getShortcut())).findFirst().orElse(null);
	}

	@Override
	public Collection<AreaObjectDto> getAreaObjectsByKey(Collection<String> keys) {
		return all(AreaObjectFullDto.class).stream().filter(a -> keys.contains(a.getShortcut())).collect(Collectors.toList());
	}

	@Override
	public Collection<AreaObjectDto> fetchAreaObjectsById(Collection<Long> ids) {
		return byIds(AreaObjectDto.class, ids);
	}

	@Override
	public Collection<AreaAttributeValueDescriptorDto> fetchAllAreaAttributeValueDescriptors() {
		return all(AreaAttributeValueDescriptorDto.class);
	}

	@Override
	public Collection<AreaFilterDto> fetchAllAreaFilters() {
		return all(AreaFilterDto.class);
	}

	@Override
	public Collection<AreaFilterPatternSetupDto> fetchAllAreaFilterPatternSetups() {
		return all(AreaFilterPatternSetupDto.class);
	}

	@Override
	public Collection<AreaObjectDto> fetchAreaObjectsByAreaLayerAndKeys(AreaLayerDto areaLayerDto,
			Collection<String> keys) {
		return areasOf(areaLayerDto).stream().filter(a -> keys.contains(a.getShortcut())).collect(Collectors.toList());
	}

	@Override
	public Collection<Tupel<Long, String>> fetchAreaIdNameTupelsByAreaLayer(AreaLayerDto areaLayerDto) {
		return areasOf(areaLayerDto).stream().map(a -> new Tupel<>(a.getId(), a.getDisplayname())).collect(Collectors.toList());
	}

	@Override
	public Collection<AreaLayerDto> getAreaLayersForType(AreaObjectGenInfoDiscriminator[] discriminators) {
		List<AreaObjectGenInfoDiscriminator> wanted = Arrays.asList(discriminators);
		return all(AreaLayerFullDto.class).stream().filter(l -> wanted.contains(l.getDiscriminator()))
				.collect(Collectors.toList());
	}

	@Override
	public List<Collection<AreaObjectDto>> findAreasByEuclideanCircleSearch(ImmutablePointDto center,
			List<Integer> distances, AreaLayerDto type, boolean isTourArea, Collection<AreaFilterDto> originAreaFilter,
			Collection<AreaFilterDto> destAreaFilter, Boolean restricted, Date currentDate,
			DistributionOrderCircleSearchParameterDto timeRange) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaObjectDto> findAreasWithCoordWithin(ImmutablePointDto coord, long[] targetLayers) {
		return new ArrayList<>();
	}

	@Override
	public List<Collection<AreaObjectDto>> findAreasByAttributeAggregation(ImmutablePointDto center,
			AreaAttributeValueDescriptorDto descriptor, List<Double> descriptorValues, AreaLayerDto originLayer,
			Collection<Long> qualifiedAreasIds, Collection<AreaFilterDto> originFilter,
			Collection<AreaFilterDto> destFilter, Boolean restricted, Date currentDate,
			DistributionOrderCircleSearchParameterDto timeRange, AreaAttributeValueDescriptorDto descriptor2,
			AreaAttributeValueDescriptorDto descriptor3) {
		return new ArrayList<>();
	}

	@Override
	public List<Collection<AreaObjectDto>> findAreasWithFootOrCarDistance(AreaLayerDto layer, ImmutablePointDto center,
			RouteVehicleType vehicleType, RouteType routeType, List<Integer> distances,
			Collection<AreaFilterDto> originFilter, Collection<AreaFilterDto> destFilter, Boolean restricted,
			Date currentDate, DistributionOrderCircleSearchParameterDto timeRange) throws LogisticException {
		return new ArrayList<>();
	}

	@Override
	public List<Collection<AreaObjectDto>> findAreasWithMaximumPrice(AreaLayerDto originType, ImmutablePointDto center,
			List<Integer> distances, DistributionOrderFormatDto format, DistributionOrderProductDto product,
			DistributionOrderPriceType countType, Integer count, boolean requesterIsPopul, Double margin,
			List<AreaFilterDto> originFilter, List<AreaFilterDto> destFilter, Boolean restricted, Date currentDate,
			Collection<Long> ids, DistributionOrderCircleSearchParameterDto timeRange, CustomerDto fromCustomer,
			CustomerDto ccCustomer) {
		return new ArrayList<>();
	}

	@Override
	public void removeSelfIntersections(Long[] areaIds) {
	}

	@Override
	public void removeAllSelfIntersections() {
	}

	@Override
	public Collection<AreaObjectDto> fetchAreas(Collection<AreaLayerDto> layers, Map<String, Object> params) {
		return layers.stream().flatMap(l -> areasOf(l).stream()).collect(Collectors.toList());
	}

	@Override
	public void copyAndReduceLayer(AreaLayerDto source, String name, double optimizeForUpp) {
	}

	@Override
	public Collection<AreaObjectDto> getAreaObjectsByKeyAndLayerIds(Collection<String> keys,
			Collection<Long> targetLayerIds) {
		return getAreaObjectsByKey(keys).stream().filter(a -> targetLayerIds.contains(((AreaObjectFullDto) a).getAreaLayer().getId()))
				.collect(Collectors.toList());
	}

	@Override
	public void calcAreasFromParcels(AreaLayerDto areaLayerDto, boolean reduceOverlappings, boolean includeSegmentConnectionPoints) {
	}

	@Override
	public void calcSpecialAreasFromParcels(Collection<AreaObjectDto> areas, boolean serial,
			boolean forceRecalculation) {
	}

	@Override
	public Collection<AreaFilterPatternSetupDto> fetchAllAreaFilterPatternSetupModelsForAreaLayer(Collection<AreaLayerDto> areaLayers) {
		return new ArrayList<>();
	}

	@Override
	public List<Tripel<Long, String, String>> getAreaObjectsIdAndCaptionsForLayer(AreaLayerDto areaLayerDto) {
		return areasOf(areaLayerDto).stream().map(a -> new Tripel<>(a.getId(), a.getShortcut(), a.getDisplayname()))
				.collect(Collectors.toList());
	}

	@Override
	public Tupel<ImmutablePointDto, ImmutablePointDto> getTopLeftAndBottomRightForLayer(AreaLayerDto areaLayerDto,
			Set<Long> areaObjectIdsNotToShow, Date currentDate) {
		return null;
	}

	@Override
	public Collection<AreaObjectDto> calculateCover(Collection<AreaObjectDto> originAreas,
			Collection<ImmutablePolygonKindDto> destAreas, AreaLayerDto destAreaLayer, Double percentage) {
		return new ArrayList<>();
	}

	@Override
	public void aggregateParcelAttributeValues(AreaLayerDto layerDto, AreaAttributeValueDescriptorDto areaDescriptor,
			ParcelAttributeValueDescriptorDto parcelDescriptor, AggregateType aggregateType, Date date) {
		// the values of the area's saved parcels
		aggregate(layerDto, areaDescriptor, aggregateType, date, parcels -> latest(all(ParcelAttributeValueFullDto.class).stream()
				.filter(v -> v.getParcel() != null && parcels.contains(v.getParcel().getId()) && sameId(v.getParcelAttributeValueDescriptor(), parcelDescriptor)),
				v -> v.getParcel().getId(), v -> v.getValidFrom(), v -> v.getDateDelete(), v -> number(v.getIntegerValue(), v.getLongValue(), v.getFloatValue()), date));
	}

	@Override
	public void aggregateSubscriptionAttributeValues(AreaLayerDto layerDto,
			AreaAttributeValueDescriptorDto areaDescriptor, SubscriptionAttributeValueDescriptorDto subAreaDescriptor,
			AggregateType aggregateType, Date date) {
		// the values of the subscriptions delivered at one of the area's saved parcels
		aggregate(layerDto, areaDescriptor, aggregateType, date, parcels -> {
			Set<Long> subscriptions = new HashSet<>();
			for (SubscriptionTimeDataFullDto timeData : all(SubscriptionTimeDataFullDto.class)) {
				CustomerLocationRelationFullDto location = saved(CustomerLocationRelationFullDto.class, timeData.getCustomerLocation());
				if (timeData.getSubscription() != null && location != null && location.getParcel() != null && parcels.contains(location.getParcel().getId())) {
					subscriptions.add(timeData.getSubscription().getId());
				}
			}
			return latest(all(SubscriptionAttributeValueFullDto.class).stream().filter(v -> v.getSubscription() != null
					&& subscriptions.contains(v.getSubscription().getId()) && sameId(v.getSubscriptionAttributeValueDescriptor(), subAreaDescriptor)),
					v -> v.getSubscription().getId(), v -> v.getValidFrom(), v -> v.getDateDelete(),
					v -> number(v.getIntegerValue(), v.getLongValue(), v.getFloatValue()), date);
		});
	}

	@Override
	public void aggregateSubAreaAttributeValues(AreaLayerDto layerDto, AreaAttributeValueDescriptorDto areaDescriptor,
			AreaAttributeValueDescriptorDto subAreaDescriptor, AggregateType aggregateType, Date date) {
		// the values of the areas of other layers all of whose saved parcels are the area's
		aggregate(layerDto, areaDescriptor, aggregateType, date, parcels -> {
			Set<Long> subAreas = new HashSet<>();
			for (AreaObjectFullDto area : all(AreaObjectFullDto.class)) {
				Set<Long> own = parcelIdsOf(area);
				if (area.getAreaLayer() != null && !area.getAreaLayer().getId().equals(layerDto.getId()) && !own.isEmpty() && parcels.containsAll(own)) {
					subAreas.add(area.getId());
				}
			}
			return latest(all(AreaAttributeValueFullDto.class).stream().filter(v -> v.getAreaObject() != null
					&& subAreas.contains(v.getAreaObject().getId()) && sameId(v.getAreaAttributeValueDescriptor(), subAreaDescriptor)),
					v -> v.getAreaObject().getId(), v -> v.getValidFrom(), v -> v.getDateDelete(),
					v -> number(v.getIntegerValue(), v.getLongValue(), v.getFloatValue()), date);
		});
	}

	/**
	 * Saves for each saved area of the layer whose sources hold values the aggregate of them (as the
	 * SQL function of the type's name) as its value of the target attribute valid from the day of
	 * the date, in place of one saved for that day; the target's type decides integer or float. The
	 * sources' values are found from the ids of the area's saved parcels.
	 */
	private static void aggregate(AreaLayerDto layer, AreaAttributeValueDescriptorDto target, AggregateType type, Date date,
			Function<Set<Long>, List<Number>> valuesOfParcels) {
		AreaAttributeValueDescriptorFullDto descriptor = saved(AreaAttributeValueDescriptorFullDto.class, target);
		Date day = TimeUtil.normalize(date == null ? new Date() : date);
		List<AreaAttributeValueFullDto> aggregated = new ArrayList<>();
		for (AreaObjectFullDto area : areasOf(layer)) {
			DoubleSummaryStatistics values = valuesOfParcels.apply(parcelIdsOf(area)).stream().mapToDouble(Number::doubleValue).summaryStatistics();
			if (values.getCount() > 0) {
				double result = type == AggregateType.AVG ? values.getAverage() : type == AggregateType.MAX ? values.getMax()
						: type == AggregateType.MIN ? values.getMin() : type == AggregateType.COUNT ? values.getCount() : values.getSum();
				AreaAttributeValueFullDto value = all(AreaAttributeValueFullDto.class).stream().filter(v -> v.getAreaObject() != null
						&& area.getId().equals(v.getAreaObject().getId()) && sameId(v.getAreaAttributeValueDescriptor(), descriptor)
						&& v.getValidFrom() != null && day.equals(TimeUtil.normalize(v.getValidFrom()))).findFirst().orElse(new AreaAttributeValueFullDto((Long) null));
				value.setAreaObject(new AreaObjectProxyDto(area.getId(), area.getVersion()));
				value.setAreaAttributeValueDescriptor(new AreaAttributeValueDescriptorProxyDto(descriptor.getId(), descriptor.getVersion()));
				value.setValidFrom(day);
				if (descriptor.getAttributeValueType() == AttributeValueType.INTEGER) {
					value.setIntegerValue((int) Math.round(result));
				} else {
					value.setFloatValue(result);
				}
				aggregated.add(value);
			}
		}
		store(aggregated, List.of());
	}

	/**
	 * The number each source's value valid on the date holds (of those not deleted, the one valid
	 * from the latest day), by the source's id.
	 */
	private static <T> List<Number> latest(Stream<T> values, Function<T, Long> source, Function<T, Date> validFrom, Function<T, Date> deleted,
			Function<T, Number> number, Date date) {
		Map<Long, T> latest = new HashMap<>();
		values.filter(v -> deleted.apply(v) == null && (validFrom.apply(v) == null || date == null || !validFrom.apply(v).after(date)))
				.forEach(v -> latest.merge(source.apply(v), v, (a, b) -> validFrom.apply(b) != null
						&& (validFrom.apply(a) == null || validFrom.apply(b).after(validFrom.apply(a))) ? b : a));
		return latest.values().stream().map(number).filter(n -> n != null).collect(Collectors.toList());
	}

	private static Number number(Integer integerValue, Long longValue, Double floatValue) {
		return integerValue != null ? integerValue : longValue != null ? longValue : floatValue;
	}

	private static boolean sameId(Dto reference, Dto asked) {
		return reference != null && asked != null && reference.getId().equals(asked.getId());
	}

	/**
	 * The ids of the parcels a saved relation joins to the area.
	 */
	private static Set<Long> parcelIdsOf(AreaObjectFullDto area) {
		return all(AreaObjectParcelRelFullDto.class).stream().filter(r -> r.getAreaObject() != null && r.getParcel() != null
				&& area.getId().equals(r.getAreaObject().getId())).map(r -> r.getParcel().getId()).collect(Collectors.toSet());
	}

	@Override
	public void createParcelAreaRelationsForLayerByGeometry(Collection<AreaObjectDto> areas, boolean keepSetParcels) {
	}

	@Override
	public Collection<AreaAttributeValueDto> getAreaAttributeValuesByAreaObject(AreaObjectDto areaObjectDto) {
		return children((AbstractDto) areaObjectDto, "areaAttributeValues").stream().map(AreaAttributeValueDto.class::cast)
				.collect(Collectors.toList());
	}

	@Override
	public Collection<AreaObjectDto> fetchAreaObjectsWithoutIds(AreaLayerDto areaLayerDto, ImmutablePointDto topLeft,
			ImmutablePointDto bottomRight, Collection<Long> excludedIds) {
		ImmutableEnvelope box = topLeft == null || bottomRight == null ? null
				: new ImmutableEnvelope(topLeft.getGeoObject().getCoordinate(), bottomRight.getGeoObject().getCoordinate());
		return areasOf(areaLayerDto).stream().filter(a -> excludedIds == null || !excludedIds.contains(a.getId()))
				.filter(a -> box == null || a.getGeom() != null && a.getGeom().getGeoObject().intersects(box)).collect(Collectors.toList());
	}

	@Override
	public void cutAreaLayerIntoMicrocells(AreaLayerDto microcellLayer, RouteVehicleType routeVehicleType,
			Collection<ParcelDto> parcels, Map<MicrocellDescriptorType, Dto> descriptorMap, boolean clear,
			Date currentDate, ErrorMessages collector) {
	}

	@Override
	public Collection<AreaObjectDto> findAreasWithCoordInRange(ImmutablePointDto point, int distMeters,
			long[] areaLayerIds, Date currentDate) {
		// the saved areas of the layers whose outline lies within the distance of the point
		return all(AreaObjectFullDto.class).stream()
				.filter(a -> a.getGeom() != null && a.getAreaLayer() != null
						&& Arrays.stream(areaLayerIds).anyMatch(id -> a.getAreaLayer().getId().equals(id))
						&& a.getGeom().getGeoObject().distance(point.getGeoObject()) <= distMeters)
				.collect(Collectors.toList());
	}

	@Override
	public void createReducedAreasForLayerByConfig(AreaLayerDto originLayer,
			Collection<Tupel<Double, Double>> uppsAndTolerances) {
	}

	@Override
	public ImmutablePolygonKindDto createReducedGeom(ImmutablePolygonKindDto geom, Double tolerance) {
		return null;
	}

	@Override
	public Collection<Tupel<AreaObjectDto, List<Double>>> getDetaillessSteps(Collection<AreaObjectDto> areas) {
		return new ArrayList<>();
	}

	@Override
	public Collection<Tupel<AreaObjectDto, DetaillessAreaObjectGeometryDto>> getDetaillessAreaGeometryForUpp(Collection<AreaObjectDto> areas,
			Double upp) {
		return new ArrayList<>();
	}

	@Override
	public void createReducedAreasForLayer(AreaLayerDto originLayer, double tolerance, double upp) {
	}

	@Override
	public void createMakrocellLayer(String name, Long microcellId, MakroParameter makroParameter, Date currentDate,
			ErrorMessages errors) {
	}

	@Override
	public void updateAreaRelations(String layerKey, String parentLayerKey, Collection<String> subAreaKeys) {
	}

	@Override
	public void deleteAreaLayer(AreaLayerDto areaLayerDto) {
		remove(areaLayerDto);
	}

	@Override
	public boolean isMicroCellAllowed() {
		return false;
	}

	@Override
	public boolean isMacroCellAllowed() {
		return false;
	}

	@Override
	public Collection<AreaAttributeValueDto> getAreaAttributeValuesByAreaLayerAndDescriptor(AreaLayerDto layerDto,
			AreaAttributeValueDescriptorDto descriptor) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaLayerDto> cloneAreaLayer(AreaLayerDto oldLayer, String newLayerName, boolean copyAttributes,
			boolean copySubAreaLayers, boolean copySubAreas, boolean copySubscriptions, boolean copyComments,
			boolean copyParcels, AreaAttributeValueDescriptorDto attributeDto, Collection<Long> idArray,
			Date currentDate) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaLayerDto> getAreaLayerForWage(AreaObjectGenInfoDiscriminator[] wageTypes) {
		// the saved layers of the asked kinds
		List<AreaObjectGenInfoDiscriminator> asked = Arrays.asList(wageTypes);
		return all(AreaLayerFullDto.class).stream().filter(l -> asked.contains(l.getDiscriminator())).collect(Collectors.toList());
	}

	@Override
	public Collection<AreaObjectDto> fetchAllAreasWithoutParcelsAndSubscriptions(Collection<AreaLayerDto> areaLayers) {
		return new ArrayList<>();
	}

	@Override
	public void deleteAreaObjects(Collection<AreaObjectDto> areas) {
		remove(areas);
	}

	@Override
	public Collection<Long> checkParcelSortOrder(Collection<Long> ids, RouteVehicleType vehicleType) {
		return new ArrayList<>();
	}

	@Override
	public DeliveryRoundRelationDto fetchRoundRelation(DeliveryRoundDto deliveryRoundDto,
			WageParameterDto wageParameterDto) {
		return null;
	}

	@Override
	public Collection<AreaLayerPinDto> fetchAreaLayerPins(AreaLayerDto areaLayerDto, Collection<AreaObjectDto> areas,
			UserDto userDto) {
		return new ArrayList<>();
	}

	@Override
	public Collection<Tupel<Long, Long>> fetchLayerIdsForAreaObjectIds(Collection<Long> areaObjects) {
		return new ArrayList<>();
	}

	@Override
	public Collection<DisjunctClassFilterSetDto> fetchAllDisjunctClassFilterSets() {
		return all(DisjunctClassFilterSetDto.class);
	}

	@Override
	public List<Tupel<Comparable<?>, Comparable<?>>> getAttributeWeightedClassList(AreaAttributeValueDescriptorDto descriptor,
			SpecialAttributeValueKey key, Integer classCount, Date date, AreaLayerDto areaLayer) {
		return new ArrayList<>();
	}

	@Override
	public Tupel<Comparable<?>, Comparable<?>> getAttributeMinMaxValues(AreaAttributeValueDescriptorDto descriptor,
			SpecialAttributeValueKey key, Date date, AreaLayerDto areaLayer) {
		return null;
	}

	@Override
	public Tupel<Comparable<?>, Comparable<?>> getAttributeRelationMinMaxValues(AreaAttributeValueDescriptorDto descriptor,
			SpecialAttributeValueKey key, AreaAttributeValueDescriptorDto other, SpecialAttributeValueKey secondKey,
			DisjunctClassFilterRelation relation, Date date, AreaLayerDto areaLayer) {
		return null;
	}

	@Override
	public List<Tupel<Comparable<?>, Comparable<?>>> getWeightedRelationAttributeClassList(AreaAttributeValueDescriptorDto descriptor,
			SpecialAttributeValueKey key, AreaAttributeValueDescriptorDto other, SpecialAttributeValueKey secondKey,
			Integer classCount, DisjunctClassFilterRelation relation, Date date, AreaLayerDto areaLayer) {
		return new ArrayList<>();
	}

	@Override
	public Map<AreaObjectDto, AreaObjectResultDto> fetchAreaObjectsByDto(AreaObjectSearchDto areaObjectSearchDto) {
		Map<AreaObjectDto, AreaObjectResultDto> found = new LinkedHashMap<>();
		for (AreaObjectFullDto area : all(AreaObjectFullDto.class)) {
			if ((areaObjectSearchDto.getAreaLayerDto() == null
					|| areaObjectSearchDto.getAreaLayerDto().getId().equals(area.getAreaLayer().getId()))
					&& (areaObjectSearchDto.getIds() == null || areaObjectSearchDto.getIds().contains(area.getId()))
					&& likes(areaObjectSearchDto.getAreaObjectId(), area.getShortcut())
					&& likes(areaObjectSearchDto.getAreaObjectName(), area.getDisplayname())) {
				found.put(area, new AreaObjectResultDto());
			}
		}
		return found;
	}

	/**
	 * Whether the text fits the searched one, case aside, * standing for any characters; a blank
	 * search fits every text.
	 */
	private static boolean likes(String searched, String text) {
		return StringUtil.isBlank(searched) || text != null && Pattern.compile(Pattern.quote(searched.trim()).replace("*", "\\E.*\\Q"),
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).matches();
	}

	@Override
	public SearchResultDto<AreaObjectDto> fetchAreaObjectsByDtoToResultDto(AreaObjectSearchDto areaObjectSearchDto) {
		Map<AreaObjectDto, AreaObjectResultDto> found = fetchAreaObjectsByDto(areaObjectSearchDto);
		LinkedHashMap<Long, AreaObjectResultDto> ancillary = new LinkedHashMap<>();
		found.forEach((area, result) -> ancillary.put(area.getId(), result));
		SearchResultDto<AreaObjectDto> result = new SearchResultDto<>();
		result.setMaxResultCount(areaObjectSearchDto.getMaximumNumberOfHits());
		result.setResult(new ArrayList<>(found.keySet()));
		result.setRealCount(found.size());
		result.setAncillaryData(ancillary);
		return result;
	}

	@Override
	public Collection<HistoryAreaTourDto> fetchHistoryAreaTours(AreaObjectDto areaObjectDto, Date date) {
		return new ArrayList<>();
	}

	@Override
	public NavigableMap<Date, Collection<ParcelDto>> fetchChangeHistoryForAreaObject(AreaObjectDto areaObjectDto) {
		// from each day on which a parcel of the area was saved, the area's parcels saved by then
		// (the stand-in keeps no parcels taken away)
		List<AreaObjectParcelRelFullDto> relations = all(AreaObjectParcelRelFullDto.class);
		relations.removeIf(r -> r.getAreaObject() == null || !areaObjectDto.getId().equals(r.getAreaObject().getId()));
		NavigableMap<Date, Collection<ParcelDto>> history = new TreeMap<>();
		for (AreaObjectParcelRelFullDto relation : relations) {
			Date day = TimeUtil.normalize(relation.getCreationDate());
			history.put(day, relations.stream().filter(r -> !TimeUtil.normalize(r.getCreationDate()).after(day))
					.map(AreaObjectParcelRelFullDto::getParcel).collect(Collectors.toCollection(ArrayList::new)));
		}
		return history;
	}

	@Override
	public Collection<HistoryAreaTourDto> fetchHistoryAreaToursDateRange(AreaObjectDto areaObjectDto, Date fromDate,
			Date toDate) {
		return new ArrayList<>();
	}

	@Override
	public SortedSet<Long> getAreaObjectsIdsForLayer(AreaLayerDto areaLayer) {
		return areasOf(areaLayer).stream().map(AreaObjectFullDto::getId).collect(Collectors.toCollection(TreeSet::new));
	}

	@Override
	public Map<AreaObjectDto, Collection<ParcelDto>> fetchAreaRelsForDay(Collection<AreaObjectDto> areas, Date date) {
		// the saved parcels of each asked area
		List<AreaObjectParcelRelFullDto> relations = all(AreaObjectParcelRelFullDto.class);
		Map<AreaObjectDto, Collection<ParcelDto>> parcels = new HashMap<>();
		for (AreaObjectDto area : areas) {
			parcels.put(area, relations.stream().filter(r -> r.getAreaObject() != null && area.getId().equals(r.getAreaObject().getId()))
					.map(AreaObjectParcelRelFullDto::getParcel).collect(Collectors.toCollection(ArrayList::new)));
		}
		return parcels;
	}

	@Override
	public Collection<AreaObjectDto> fetchAreaRelsForDayAndParcel(ParcelDto parcel, Date date) {
		return new ArrayList<>();
	}

	@Override
	public boolean existsFutureAreaParcelRelationsForLayerAndAfterDate(AreaLayerDto layer, Date date) {
		return false;
	}

	@Override
	public Collection<AreaObjectDto> fetchAreaObjectsByParcelCoordinates(AreaLayerDto layer,
			ImmutablePointDto topLeft, ImmutablePointDto bottomRight, Date date) {
		return fetchAreaObjectsByParcelCoordinatesWithoutIds(layer, topLeft, bottomRight, null, date);
	}

	@Override
	public Collection<AreaObjectDto> fetchAreaObjectsByParcelCoordinatesWithoutIds(AreaLayerDto layer,
			ImmutablePointDto topLeft, ImmutablePointDto bottomRight, Collection<Long> ids, Date date) {
		// the saved areas of the layer, but for the given ones, with a saved parcel between the corners
		Set<Long> inBox = new HashSet<>();
		for (AreaObjectParcelRelFullDto relation : all(AreaObjectParcelRelFullDto.class)) {
			ParcelFullDto parcel = saved(ParcelFullDto.class, relation.getParcel());
			if (relation.getAreaObject() != null && parcel != null && parcel.getGeom() != null && (topLeft == null || bottomRight == null
					|| new ImmutableEnvelope(topLeft.getGeoObject().getCoordinate(), bottomRight.getGeoObject().getCoordinate())
							.intersects(parcel.getGeom().getGeoObject().getTransformed(topLeft.getGeoObject().getCoordinateFactory())))) {
				inBox.add(relation.getAreaObject().getId());
			}
		}
		return areasOf(layer).stream().filter(a -> (ids == null || !ids.contains(a.getId())) && inBox.contains(a.getId()))
				.collect(Collectors.toList());
	}

	@Override
	public Map<ParcelDto, Collection<AreaObjectDto>> fetchAreaRelsForDayAndParcels(Collection<ParcelDto> parcels,
			Date date) {
		return new HashMap<>();
	}

	@Override
	public AreaObjectCountsDto fetchAreaCounts(AreaObjectDto current, Date currentDate) {
		// the counts of what was saved for the area: its parcels and its letters
		AreaObjectCountsDto counts = new AreaObjectCountsDto();
		counts.setParcelCount((int) all(AreaObjectParcelRelFullDto.class).stream()
				.filter(r -> r.getAreaObject() != null && r.getAreaObject().getId().equals(current.getId())).count());
		counts.setLetterCount(children((AbstractDto) current, "letters").size());
		return counts;
	}

	@Override
	public Collection<DeliveryRoundRelationDto> fetchAreaDeliveryRoundsForAreaObject(AreaObjectDto areaObject) {
		return children((AbstractDto) areaObject, "deliveryRoundRelations").stream().map(DeliveryRoundRelationDto.class::cast)
				.collect(Collectors.toList());
	}

	@Override
	public Collection<AreaObjectDto> fetchAreaObjectsByParcels(AreaObjectSearchDto searchDto) {
		// the saved areas that a saved relation joins to one of the asked parcels
		Collection<Long> parcels = searchDto.getParcelIds() == null ? new ArrayList<>() : searchDto.getParcelIds();
		return all(AreaObjectParcelRelFullDto.class).stream()
				.filter(r -> r.getAreaObject() != null && r.getParcel() != null && parcels.contains(r.getParcel().getId()))
				.map(r -> (AreaObjectDto) saved(AreaObjectFullDto.class, r.getAreaObject())).filter(a -> a != null).distinct()
				.collect(Collectors.toList());
	}

	@Override
	public List<AreaAttributeValueDto> fetchAreaAttributeValues(AreaObjectDto current, AttributeGroupDto headerGroup) {
		// the area's saved values whose descriptor is of the asked group
		return getAreaAttributeValuesByAreaObject(current).stream().filter(v -> inGroup(saved(AreaAttributeValueDescriptorFullDto.class,
				((AreaAttributeValueFullDto) v).getAreaAttributeValueDescriptor()).getGroup(), headerGroup))
				.collect(Collectors.toList());
	}

	@Override
	public Collection<AreaFilterPatternSetupDto> fetchAllAreaFilterPatternSetupModelsForDistributionOrder() {
		return all(AreaFilterPatternSetupDto.class);
	}

	@Override
	public void createAllocationCounts(AreaLayerDto layerDto, Date attributeDate, Date deliveryDate) {
	}

	@Override
	public Collection<Date> fetchAllDeliveryDatesForLayer(AreaLayerDto layerDto) {
		// the delivery dates of the saved distribution orders for areas of the layer
		Set<Long> areaIds = areasOf(layerDto).stream().map(AreaObjectFullDto::getId).collect(Collectors.toSet());
		return all(DistributionOrderAreaRelationFullDto.class).stream()
				.filter(r -> r.getArea() != null && r.getOrder() != null && areaIds.contains(r.getArea().getId()))
				.map(r -> byId(DistributionOrderFullDto.class, r.getOrder().getId())).filter(o -> o != null && o.getDeliveryDate() != null)
				.map(DistributionOrderFullDto::getDeliveryDate).collect(Collectors.toCollection(TreeSet::new));
	}

	@Override
	public List<Tripel<Long, String, String>> getAreaObjectsIdAndCaptionsForLayerAndDate(AreaLayerDto layerId,
			Date date, boolean considerDistributionOrderPois) {
		return getAreaObjectsIdAndCaptionsForLayer(layerId);
	}

	@Override
	public void alterParcelToInactive(Long parcelId, Date day, Map<Long, Long> parcels, Long areaId) {
	}

	@Override
	public List<Tupel<String, Serializable[]>> checkAreaLayerForDeletion(AreaLayerDto layer) {
		return new ArrayList<>();
	}

	@Override
	public Map<DeliveryRoundDto, Collection<Tupel<AreaObjectDto, ParcelDto>>> getDeliveryRoundMap(AreaLayerDto layer,
			Set<Long> areaObjectIdsNotToShow, Date currentDate) {
		return new HashMap<>();
	}

	@Override
	public Map<AreaObjectDto, ImmutablePolygonKindDto> calculateConvexHull(Collection<AreaObjectDto> areaObjects,
			Date date) {
		return new HashMap<>();
	}

	@Override
	public ImmutableEnvelopeDto calculateEnvelope(AreaLayerDto areaLayerDto, Set<Long> areaObjectIdsNotToShow, Date currentDate) {
		// the editor hands in the ids of the areas it does not show
		ImmutableGeoObject union = null;
		for (AreaObjectFullDto area : areasOf(areaLayerDto)) {
			if (area.getGeom() != null && (areaObjectIdsNotToShow == null || !areaObjectIdsNotToShow.contains(area.getId()))) {
				ImmutableGeoObject geom = area.getGeom().getGeoObject();
				union = union == null ? geom : union.union(geom);
			}
		}
		return union == null ? null : ImmutableEnvelopeDto.create(union.getEnvelope());
	}

	@Override
	public Map<Product, Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorDto, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorDto>>>> getCountingDescriptors() {
		// leaflets and weekly papers are counted from the area attributes named here: the saved
		// descriptors marked as delivery count, an integer one for the gross and net count in each
		// use and a choice one that chooses gross or net for a mixed counting
		List<AreaAttributeValueDescriptorFullDto> marked = all(AreaAttributeValueDescriptorFullDto.class).stream()
				.filter(d -> Boolean.TRUE.equals(d.getDeliveryCountable())).toList();
		AreaAttributeValueDescriptorFullDto count = marked.stream().filter(d -> d.getAttributeValueType() == AttributeValueType.INTEGER).findFirst().orElse(null);
		AreaAttributeValueDescriptorFullDto choice = marked.stream().filter(d -> d.getAttributeValueType() == AttributeValueType.STATIC_CHOICE).findFirst().orElse(null);
		Map<Product, Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorDto, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorDto>>>> descriptors = new HashMap<>();
		for (Product product : new Product[] { Product.LEAFLET, Product.WEEKLY_PAPER }) {
			Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorDto, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorDto>>> types = new HashMap<>();
			for (DistributionOrderCountingType type : count == null ? new DistributionOrderCountingType[0]
					: new DistributionOrderCountingType[] { DistributionOrderCountingType.BRUTTO, DistributionOrderCountingType.NETTO }) {
				Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorDto> uses = new HashMap<>();
				for (DistributionOrderCountingUseType use : DistributionOrderCountingUseType.values()) {
					uses.put(use, count);
				}
				types.put(type, new Tupel<>(count, uses));
			}
			if (choice != null) {
				types.put(DistributionOrderCountingType.MIX, new Tupel<>(choice, null));
			}
			descriptors.put(product, types);
		}
		return descriptors;
	}

	@Override
	public boolean[] hasAreaParcelsForDate(List<AreaObjectDto> areas, Date currentDate) {
		List<AreaObjectParcelRelFullDto> relations = all(AreaObjectParcelRelFullDto.class);
		boolean[] has = new boolean[areas.size()];
		for (int i = 0; i < has.length; i++) {
			Long id = areas.get(i).getId();
			has[i] = relations.stream().anyMatch(r -> r.getAreaObject() != null && id.equals(r.getAreaObject().getId()));
		}
		return has;
	}

	@Override
	public Map<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>> calculateConvexHullsAndParcels(Collection<AreaObjectDto> fromAreas,
			Date currentDate, boolean tryCache) {
		// each area's saved parcels and the convex hull of their points (none for fewer than three)
		Map<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>> hulls = new HashMap<>();
		fetchAreaRelsForDay(fromAreas, currentDate).forEach((area, parcels) -> {
			List<ImmutablePoint> points = new ArrayList<>();
			for (ParcelDto parcel : parcels) {
				ParcelFullDto saved = saved(ParcelFullDto.class, parcel);
				if (saved != null && saved.getGeom() != null) {
					points.add(saved.getGeom().getGeoObject());
				}
			}
			ImmutablePolygonKindDto hull;
			try {
				hull = ImmutablePolygonKindDto.create(GeoUtils.getConvexHull(points));
			} catch (IllegalPointCountException e) {
				hull = null;
			}
			hulls.put(area, new Tupel<>(hull, parcels));
		});
		return hulls;
	}

	@Override
	public List<Long> fetchAreaObjectIdsForCounts(AreaCountsProvisoSearchDto searchDto) {
		return new ArrayList<>();
	}

	@Override
	public List<AreaCountsProvisoDto> fetchAreaProvisoCounts(AreaCountsProvisoSearchDto searchDto) {
		return new ArrayList<>();
	}

	@Override
	public Collection<FutureAreaObjectParcelRelSetDto> fetchAllFutureAreaParcelRels() {
		return all(FutureAreaObjectParcelRelSetDto.class);
	}

	@Override
	public Collection<FutureAreaObjectParcelRelDto> fetchFutureAreaObjectParcelRels(FutureAreaParcelRelSearchDto searchDto) {
		return new ArrayList<>();
	}

	@Override
	public Collection<AreaLayerCountsDto> getLayerCounts(DistributionOrderCountingUseType[] countingUseTypes) {
		return new ArrayList<>();
	}

	@Override
	public Collection<ParcelHistoryDto> getParcelHistoryIdsForAreaObjectAndDate(Long id, Date perspectiveDate) {
		return new ArrayList<>();
	}

	@Override
	public Set<Product> getProductsForLayer(AreaLayerDto areaLayer, Date currentDate) {
		return new HashSet<>();
	}

	@Override
	public Collection<AreaAttributeValueDescriptorDistributionOrderGroupDto> getAllAttributeValueDescriptorDistributionOrderGroups() {
		return all(AreaAttributeValueDescriptorDistributionOrderGroupDto.class);
	}

	@Override
	public Collection<AreaAttributeValueDto> fetchAreaAttributeValuesByAreasDateAndDescriptor(Collection<AreaObjectDto> areaObjectDtos,
			Collection<AreaAttributeValueDescriptorDto> descriptors, Date currentDate) {
		return new ArrayList<>();
	}

	@Override
	public Map<Tupel<AreaObjectDto, Tripel<Integer, Integer, Integer>>, AreaObjectCountsDto> fetchMultiAreaCounts(Collection<Tupel<AreaObjectDto, Date>> areaObjectDtos,
			boolean realAmount) {
		return new HashMap<>();
	}

	@Override
	public Map<AreaObjectDto, Collection<Tripel<Integer, Integer, Integer>>> haveAreaRelationsAtDate(Map<AreaObjectDto, Collection<Tripel<Integer, Integer, Integer>>> checkedLevelAreaRelationsMap) {
		return new HashMap<>();
	}

	@Override
	public Collection<Long> getAreasWithRun(Date currentDate, boolean checkRun) {
		return new ArrayList<>();
	}

	@Override
	public DefaultExportDto exportProduction(AreaLayerDto layer, Date currentDate) {
		return null;
	}

	@Override
	public Map<Tupel<AreaLayerDto, LocalDay>, Set<Product>> getProductMapForLayer(AreaLayerDto areaLayer,
			Set<Date> dates) {
		return new HashMap<>();
	}

	@Override
	public Map<Long, List<Tupel<Date, Integer>>> getFixDurationMap(Collection<Long> ids) {
		return new HashMap<>();
	}

	@Override
	public Collection<AreaPoiRelationDto> fetchAreaPoiRelationsByParcels(Collection<ParcelDto> parcels) {
		return new ArrayList<>();
	}

	/**
	 * The conflicts are the server's to find; the stand-in reports none.
	 */
	@Override
	public AreaLayerActivityPeriodInsertCheckDto checkInsertAreaLayerActivityPeriod(AreaLayerDto layer,
			List<Tupel<Date, Date>> activityRanges) {
		return new AreaLayerActivityPeriodInsertCheckDto();
	}
}
