/*
 * Builds area filter checkers and, before checking, prepares data the attribute values alone
 * cannot give. When a filter uses allocation counts, the server creates them once per instance and
 * every cached area reloads its attribute values. For special keys it computes per-area values:
 * objection counts, the percentage of an area's parcels that carry an objection, and distribution
 * order counts with and without shell. Objections are fetched in one search for all areas needing
 * either objection value, then grouped by area and shared by both computations. The resulting maps
 * are keyed by special attribute key, then by area.
 */
package de.alrevio.peppergis.client.gui.filter.area;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class AreaFilterPatternSetupRendererSelektor extends
		AbstractFilterPatternSetupRendererSelektor<AreaFilterModel, AreaObjectModel,
				AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel, 
				AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, 
				AreaFilterPatternSetupModel, AreaFilterPatternRelationAreaLayerRelationModel> {

	/**
	 * Set after the first allocation-count preparation, so later checks on the same instance skip
	 * the server call and the reload.
	 */
	private boolean allocationCountDone = false;
	/**
	 * Second date passed to the allocation-count creation, next to the date provider's current
	 * date.
	 */
	private Date date;

	public AreaFilterPatternSetupRendererSelektor(AreaFilterPatternSetupModel model, ModelEnviroment modelEnviroment, DateProvider dateProvider, Date date) {
		super(new AreaFilterPatternSetupModelWrapper(model), modelEnviroment, dateProvider);
		this.date = date;
	}

	@Override
	protected AbstractFilterChecker<AreaFilterModel, AreaObjectModel, AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> createFilterChecker(
			ObjectFilter<AreaFilterModel, AttributeValueFilterModel> filter, DateProvider dateProvider) {
		// The checker receives the base class's special value map, so special keys are answered
		// from values prepared by getSpecialValues.
		return new AreaFilterChecker(filter, dateProvider, getSpecialValueMap());
	}

	/**
	 * Runs the base checks first. Allocation-count work happens only if filter and object are
	 * non-null, the filter's attribute value filter contains an allocation count, and it has not
	 * already been done on this instance. Counts are created for the checked object's area layer
	 * only, yet every cached area is reloaded afterwards.
	 */
	@Override
	protected void doAdditionalChecks(ObjectFilter<AreaFilterModel, AttributeValueFilterModel> filter, AreaObjectModel object) {
		super.doAdditionalChecks(filter, object);
		if (filter != null && object != null && !allocationCountDone && AreaObjectModelUtil.containsAllocationCount(filter.getAttributeValueFilter())) {
			getModelEnviroment().getAllCaller().getAreaCaller().createAllocationCounts(object.getAreaLayer(), getDateProvider().getDate(), date);
			Collection<AreaObjectModel> areas = getModelEnviroment().getModelCache().getCachedModels(AreaObjectModel.class);
			for (AreaObjectModel area : areas) {
				// reset the cached attribute values so they are fetched again
				try {
					Field field = AreaObjectModelImpl.class.getDeclaredField("areaAttributeValues");
					field.setAccessible(true);
					field.set(area, null);
				} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
				getModelEnviroment().getAllCaller().getAreaCaller().fetchAreaAttributeValues(area, null);
			}
			getModelEnviroment().getAllCaller().getCommonCaller().fetchModels(areas, false);
			allocationCountDone = true;
		}

	}

	@Override
	protected Map<SpecialAttributeValueKey, Map<AreaObjectModel, ? extends Object>> getSpecialValues(
			Map<SpecialAttributeValueKey, Collection<AreaObjectModel>> toPrepare) {
		Map<SpecialAttributeValueKey, Map<AreaObjectModel, ? extends Object>> result = new EnumMap<SpecialAttributeValueKey, Map<AreaObjectModel, ? extends Object>>(SpecialAttributeValueKey.class);
		Map<AreaObjectModel, Collection<ObjectionModel>> objectionCountMap = null;
		// This date is used both for the objection search and for the distribution order counts.
		Date date = getDateProvider().getDate();
		// One objection search covers both objection keys, with the area ids taken from the union
		// of the areas listed under them. If neither key is requested the map stays null, and the
		// switch below never reads it.
		if (toPrepare.containsKey(SpecialAttributeValueKey.AREA_OBJECTION_COUNT) || toPrepare.containsKey(SpecialAttributeValueKey.AREA_OBJECTION_PERCENTAGE)) {
			Set<SpecialAttributeValueKey> keys = EnumSet.of(SpecialAttributeValueKey.AREA_OBJECTION_COUNT, SpecialAttributeValueKey.AREA_OBJECTION_PERCENTAGE);
			ObjectionSearchDto search = new ObjectionSearchDto();
			search.setDate(date);
			search.setAreaIds(toPrepare.keySet().stream().filter(s -> keys.contains(s)).flatMap(s -> toPrepare.get(s).stream()).map(a -> a.getId()).collect(Collectors.toSet()));
			Collection<ObjectionModel> objections = getModelEnviroment().getAllCaller().getBaseCaller().fetchObjections(search);
			// Groups the objections by their area object. An area without objections gets no
			// entry, and the count and percentage maps treat that as zero.
			objectionCountMap = new HashMap<AreaObjectModel, Collection<ObjectionModel>>();
			for (ObjectionModel objection : objections) {
				AreaObjectModel a = objection.getAreaObject();
				Collection<ObjectionModel> c = objectionCountMap.get(a);
				if (c == null) {
					c = new LinkedList<ObjectionModel>();
					objectionCountMap.put(a, c);
				}
				c.add(objection);
			}
		}
		for (Map.Entry<SpecialAttributeValueKey, Collection<AreaObjectModel>> e : toPrepare.entrySet()) {
			SpecialAttributeValueKey s = e.getKey();
			// Only the two objection keys are handled here. Other keys either get their own block
			// below or receive no entry in the result.
			switch (s) {
			case AREA_OBJECTION_COUNT:
				result.put(s, getAreaObjectionCountMap(e.getValue(), objectionCountMap));
				break;
			case AREA_OBJECTION_PERCENTAGE:
				result.put(s, getAreaObjectionPercentageMap(e.getValue(), objectionCountMap));
			default:
			}
		}
		// Each distribution order key triggers its own server call with only the areas listed
		// under that key, and the shell flag is the only difference between the two calls.
		if (toPrepare.containsKey(SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT)) {
			Map<AreaObjectModel, ? extends Object> map = getDistributionOrderCountMap(toPrepare, date, SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT, false);
			result.put(SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT, map);
		}
		if (toPrepare.containsKey(SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT_WITHOUT_SHELL)) {
			Map<AreaObjectModel, ? extends Object> map = getDistributionOrderCountMap(toPrepare, date, SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT_WITHOUT_SHELL, true);
			result.put(SpecialAttributeValueKey.DISTRIBUTION_ORDER_COUNT_WITHOUT_SHELL, map);
		}
		return result;
	}

	private Map<AreaObjectModel, ? extends Object> getDistributionOrderCountMap(
			Map<SpecialAttributeValueKey, Collection<AreaObjectModel>> toPrepare, Date date, SpecialAttributeValueKey specialAttributeValueKey,
			boolean ignoreShell) {
		Set<SpecialAttributeValueKey> keys = EnumSet.of(specialAttributeValueKey);
		// The status set is every distribution order status except the three rejected ones and
		// cancellation, so orders in those states are not counted. The returned map is used as is,
		// and areas missing from it get no value.
		Map<AreaObjectModel, Integer> map = getModelEnviroment().getAllCaller().getDistributionOrderCaller().getDistributionOrderCountsForArea(toPrepare.keySet().stream().filter(s -> keys.contains(s)).flatMap(s -> toPrepare.get(s).stream()).collect(Collectors.toSet()), date, EnumSet.complementOf(EnumSet.of(DistributionOrderStatus.REJECTED, DistributionOrderStatus.REJECTED_BY_CUSTOMER, DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER, DistributionOrderStatus.CANCELATION)), null, ignoreShell);
		return map;
	}

	/**
	 * Maps each requested area to an Integer count of its grouped objections. An area without
	 * objections gets 0, for example when none of the fetched objections points to it.
	 */
	private Map<AreaObjectModel, Object> getAreaObjectionCountMap(Collection<AreaObjectModel> collection,
			Map<AreaObjectModel, Collection<ObjectionModel>> objectionCountMap) {
		Map<AreaObjectModel, Object> result = new HashMap<AreaObjectModel, Object>();
		collection.forEach(a -> {
			Collection<ObjectionModel> c = objectionCountMap.get(a);
			Integer value = (c == null ? 0 : Integer.valueOf(c.size()));
			result.put(a, value);
		});
		return result;
	}

	private Map<AreaObjectModel, Object> getAreaObjectionPercentageMap(Collection<AreaObjectModel> collection,
			Map<AreaObjectModel, Collection<ObjectionModel>> objectionCountMap) {
		// Fetches, for the provider's current date, the parcels related to each requested area.
		// These give the denominator of the percentage.
		Map<AreaObjectModel, Collection<ParcelModel>> objectionMap = getModelEnviroment().getAllCaller().getAreaCaller().fetchAreaRelsForDay(collection, getDateProvider().getDate());
		Map<AreaObjectModel, Object> result = new HashMap<AreaObjectModel, Object>();
		collection.forEach(a -> {
			Collection<ObjectionModel> c = objectionCountMap.get(a);
			// Counts distinct non-null parcels among the area's objections, so two objections on
			// the same parcel count once and objections without a parcel are ignored.
			float pCount = (c == null ? 0f : c.stream().map(o -> o.getParcel()).filter(p -> p != null).distinct().count());
			Collection<ParcelModel> parcels = objectionMap.get(a);
			float parcelCount = (parcels == null ? 0f : parcels.size());
			// The numerator is divided by one hundredth of the parcel count. For 3 objected
			// parcels out of 12, this is 3 / 0.12 = 25.0. An area with no parcels gets 0 instead
			// of a division by zero.
			float percentage = (parcelCount == 0f ? 0f : pCount / (parcelCount / 100f));
			// The float result is widened and stored as a Double.
			result.put(a, (double) percentage);
		});
		return result;
	}
}
