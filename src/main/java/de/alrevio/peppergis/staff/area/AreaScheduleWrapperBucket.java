/*
 * Builds schedule wrappers for each delivery area and day, for a time-bucketed view limited to one
 * area layer. prepare fills a cache of distribution orders keyed by area and calendar day, with
 * rejected, cancelled and offer statuses left out. It queries the server only for areas that still
 * have an uncached day in the range. callback takes an area-to-orders map of the type prepare
 * returns and fetches the area schedules. It then creates wrappers per area and day through the
 * assignment wrapper factory and adds the orders whose base product the wrapper's round delivers.
 * Areas are fetched once per layer into the inherited area collection, and clearTs passes the
 * areas touched by changed models to the inherited clear.
 */
package de.alrevio.peppergis.staff.area;

import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.AreaScheduleResultModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.common.FilterableTimeBucketModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusObjectDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusTimeWindowDto;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.staff.util.AssignmentWrapperFactory;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Type arguments are the wrapper per area and day, the area it is grouped by, and the
 * area-to-orders map that prepare builds.
 */
public class AreaScheduleWrapperBucket
		extends
		FilterableTimeBucketModel<AreaScheduleWrapper, AreaObjectModel, Map<AreaObjectModel, Collection<DistributionOrderModel>>> {

	/**
	 * Default DTO classes requested with area schedules: delivery round and wage loads plus the
	 * three deliverer classes added below. The one static set is shared by every instance built
	 * with the four-argument constructor.
	 */
	private static final Collection<Class<? extends Dto>>	DEFAULT_LOAD	= new HashSet<>(AbstractCaller.LOAD_DELIVERY_ROUND);
	static {
		DEFAULT_LOAD.addAll(AbstractCaller.LOAD_WAGE);
		DEFAULT_LOAD.addAll(CollectionUtil.buildHashSet(AreaDelivererDto.class, AreaDelivererStatusObjectDto.class,
				AreaDelivererStatusTimeWindowDto.class));
	}

	/**
	 * Layer whose areas getTs returns; while it is null, getTs does no layer filtering.
	 */
	private AreaLayerModel												areaLayer;

	/**
	 * Passed as the "load" parameter of every area schedule fetch in callback.
	 */
	private Collection<Class<? extends Dto>>							classLoad;

	/**
	 * Layers whose areas have already been fetched, so getAreas(AreaLayerModel) asks the server at
	 * most once per layer.
	 */
	private Set<AreaLayerModel>											loadedLayer					= new HashSet<>();

	/**
	 * Starts empty and is handed out as is by getFilters, so callers add or remove filters on this
	 * same set.
	 */
	private Collection<Filter<AreaScheduleWrapper, AreaObjectModel>>	filters						= new HashSet<>();

	private TemporaryAreaObjectParcelRelationManager					areaParcelRelManager;

	/**
	 * Orders per area and day, where the day is the date triple from TimeUtil.getDateTripel. A key
	 * with an empty list marks a day that was loaded and had no orders, which differs from a
	 * missing key.
	 */
	private Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Collection<DistributionOrderModel>>	distributionOrderCache	= new HashMap<>();

	/**
	 * Passed unchanged to the wrapper factory for every area and day.
	 */
	private Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments;

	public AreaScheduleWrapperBucket(TimeDimension timeDimension, ModelEnviroment modelEnviroment,
			Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments,
			AreaLayerModel areaLayer) {
		this(timeDimension, modelEnviroment, alreadyFoundDocuments, areaLayer, DEFAULT_LOAD);
	}

	public AreaScheduleWrapperBucket(TimeDimension timeDimension, ModelEnviroment modelEnviroment,
			Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments,
			AreaLayerModel areaLayer, Collection<Class<? extends Dto>> classLoad) {
		super(createTimeExtractor(), timeDimension, modelEnviroment);
		this.classLoad = classLoad;
		this.alreadyFoundDocuments = alreadyFoundDocuments;
		// Reads a shared server value and writes it to a static flag on ModelEnviroment, so each
		// new bucket resets the flag for all code that reads it.
		Object o = modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues().get("areaSchedule.deliveryRound.need");
		ModelEnviroment.DELIVERYROUND_CHECK = StringUtil.isTrue((String) o);
		// Runs last, after classLoad and alreadyFoundDocuments are set, because it fetches the
		// layer's areas and notifies listeners.
		setAreaLayer(areaLayer);
	}

	private static TimeExtractor<AreaScheduleWrapper> createTimeExtractor() {
		return new TimeExtractor<AreaScheduleWrapper>() {
			@Override
			public Date getTime(AreaScheduleWrapper object) {
				// Wrappers are bucketed by their normalized date.
				return TimeUtil.normalize(object.getDate());
			}
		};
	}

	@Override
	public Map<AreaObjectModel, Collection<DistributionOrderModel>> prepare(Collection<AreaObjectModel> ts, Date startTime, Date endTime) {
		// After this call, every area in ts has a cache entry for each day of the range, so the
		// lookups below find a list for each day.
		updateDistributionOrderCache(ts, startTime, endTime);
		Map<AreaObjectModel, Collection<DistributionOrderModel>> map = new HashMap<>();
		ts.stream().forEach(a -> map.put(a, new ArrayList<>()));
		GregorianCalendar gc = new GregorianCalendar();
		GregorianCalendar endGc = new GregorianCalendar();
		endGc.setTime(endTime);
		// Days run from the start time up to and including the end time's day. With a start of
		// Monday 10:00 and an end of Wednesday 08:00, Monday and Tuesday come before the end,
		// Wednesday 10:00 is the same day, and Thursday stops the loop.
		ts.stream().forEach(a -> {
			gc.setTime(startTime);
			while (TimeUtil.isSameDay(gc, endGc) || gc.before(endGc)) {
				map.get(a).addAll(distributionOrderCache.get(new Tupel<>(a, TimeUtil.getDateTripel(gc))));
				gc.add(Calendar.DAY_OF_YEAR, 1);
			}
		});
		return map;
	}

	private void updateDistributionOrderCache(Collection<AreaObjectModel> ts, Date startTime, Date endTime) {
		// Only areas missing at least one day are queried; each of those is reloaded for the whole
		// range.
		Collection<AreaObjectModel> filtered = needsToBeLoaded(ts, startTime, endTime);
		if (!filtered.isEmpty()) {
			Market2DistributionOrderSearchDto dosd = new Market2DistributionOrderSearchDto();
			dosd.setAreaObjectIds(filtered.stream().map(o -> o.getId()).collect(Collectors.toSet()));
			dosd.setDeliveryDateRanges(CollectionUtil.buildHashSet(new Tupel<>(startTime, endTime)));
			// The search requests every order status except rejected, cancelled and offer.
			dosd.setDistributionOrderTypes(EnumSet.complementOf(EnumSet.of(DistributionOrderStatus.REJECTED,
					DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER, DistributionOrderStatus.REJECTED_BY_CUSTOMER,
					DistributionOrderStatus.CANCELATION, DistributionOrderStatus.OFFER)));
			List<DistributionOrderModel> os = super.getModelEnviroment().getAllCaller().getDistributionOrderCaller()
					.searchMarket2DistributionOrders(dosd).getResult();
			// Both attach calls run on the search result before its area relations are read below.
			DistributionOrderModelImpl.attachDistributionOrderAreaRelations(os);
			DistributionOrderModelImpl.attachDistributionOrderStatus(os);
			GregorianCalendar gc = new GregorianCalendar();
			GregorianCalendar endGc = new GregorianCalendar();
			endGc.setTime(endTime);
			// Every day of the range is first reset to an empty list, so reloaded days do not keep
			// earlier orders twice and days without orders still count as loaded.
			filtered.forEach(a -> {
				gc.setTime(startTime);
				while (TimeUtil.isSameDay(gc, endGc) || gc.before(endGc)) {
					distributionOrderCache.put(new Tupel<>(a, TimeUtil.getDateTripel(gc)), new ArrayList<>());
					gc.add(Calendar.DAY_OF_YEAR, 1);
				}
			});
			os.stream().flatMap(d -> StreamSupport.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false))
					.forEach(r -> {
						AreaObjectModel area = r.getArea();
						// An order can relate to several areas, and only relations to the areas
						// being loaded are cached. The order goes under its own delivery date, and
						// a key is created when that day has no list yet.
						if (filtered.contains(area)) {
							DistributionOrderModel d = r.getOrder();
							Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>> key = new Tupel<>(area,
									TimeUtil.getDateTripel(d.getDeliveryDate()));
							Collection<DistributionOrderModel> orders = distributionOrderCache.get(key);
							if (orders == null) {
								distributionOrderCache.put(key, orders = new ArrayList<>());
							}
							orders.add(d);
						}
					});
		}
	}

	private Collection<AreaObjectModel> needsToBeLoaded(Collection<AreaObjectModel> ts, final Date startTime, final Date endTime) {
		GregorianCalendar gc = new GregorianCalendar();
		GregorianCalendar endGc = new GregorianCalendar();
		endGc.setTime(endTime);
		// An area is kept as soon as one day of the inclusive range has no cache key; it is
		// dropped when every day is present.
		return ts.stream().filter(a -> {
			gc.setTime(startTime);
			while (TimeUtil.isSameDay(gc, endGc) || gc.before(endGc)) {
				if (!distributionOrderCache.containsKey(new Tupel<>(a, TimeUtil.getDateTripel(gc)))) {
					return true;
				}
				gc.add(Calendar.DAY_OF_YEAR, 1);
			}
			return false;
		}).collect(Collectors.toSet());
	}

	@Override
	protected Map<AreaObjectModel, Collection<AreaScheduleWrapper>> callback(Collection<AreaObjectModel> areaObjects,
			Date startTime, Date endTime, Map<AreaObjectModel, Collection<DistributionOrderModel>> dMap) {
		TourCaller tourCaller = super.getModelEnviroment().getAllCaller().getTourCaller();
		Map<String, Object> paras = new HashMap<>();
		paras.put("startTime", startTime);
		paras.put("endTime", endTime);
		paras.put("load", classLoad);
		// Schedules and histories come back keyed by area id and LocalDay, and the result is also
		// handed to the model bucket before wrappers are built.
		AreaScheduleResultModel result = tourCaller.fetchAreaSchedules(areaObjects, paras, super.getModelEnviroment());
		getModelBucket().loadSchedules(areaObjects, result);
		// The set removes orders that appear in the lists of several areas; areas missing from
		// dMap are skipped.
		Collection<DistributionOrderModel> os = areaObjects.stream().map(a -> dMap.get(a)).filter(c -> c != null).flatMap(c -> c.stream())
				.collect(Collectors.toSet());
		// Regroups orders by area id and delivery day to match the schedule result keys. Orders
		// without a delivery date and relations without an area are skipped.
		Map<Tupel<Long, LocalDay>, Collection<DistributionOrderModel>> orderMap = new HashMap<>();
		os.forEach(o -> {
			if (o.getDeliveryDate() == null) {
				return;
			}
			o.iterableDistributionOrderAreaRelations().forEach(oa -> {
				if (oa.getArea() == null) {
					return;
				}
				Tupel<Long, LocalDay> key = new Tupel<>(oa.getArea().getId(), new LocalDay(o.getDeliveryDate()));
				Collection<DistributionOrderModel> found = orderMap.get(key);
				if (found == null) {
					orderMap.put(key, found = new HashSet<>());
				}
				found.add(o);
			});
		});
		Map<AreaObjectModel, Collection<AreaScheduleWrapper>> map = new HashMap<>();
		AreaCaller ac = super.getModelEnviroment().getAllCaller().getAreaCaller();
		// Fixed-duration entries per area id, each a start date with a duration value;
		// isFixDuration picks the one in force on each day.
		Map<Long, List<Tupel<Date, Integer>>> fixDurationMap = ac.getFixDurationMap(ModelUtil.getIds(areaObjects));
		for (AreaObjectModel areaObject : areaObjects) {
			Collection<AreaScheduleWrapper> values = map.get(areaObject);
			if (values == null) {
				values = new HashSet<>();
				map.put(areaObject, values);
			}
			Date date = startTime;
			// The body runs once for the start time, and further days run while they fall before
			// the end time's day. With a Monday start and a Wednesday end, Monday and Tuesday get
			// wrappers.
			do {
				Tupel<Long, LocalDay> key = new Tupel<>(areaObject.getId(), new LocalDay(date));
				// Either map may have no entry for a day; the nulls go straight to the entity.
				Collection<AreaTourScheduleModel> schedules = result.getScheduleMap().get(key);
				Collection<HistoryAreaTourModel> histories = result.getHistoryMap().get(key);
				AreaScheduleEntity entity = new AreaScheduleEntity(areaObject, date,
						isFixDuration(fixDurationMap.get(areaObject.getId()), date), schedules, histories, super.getModelEnviroment());
				List<AreaScheduleWrapper> ws = AssignmentWrapperFactory.INSTANCE.createWrappers(entity,
						super.getModelEnviroment().getCostCalculator(), alreadyFoundDocuments);
				Collection<DistributionOrderModel> dos = orderMap.get(key);
				if (dos != null) {
					// An order goes to a wrapper only if its base product is among the products of
					// the wrapper's round and its current status is outside the excluded set. So
					// one order can be added to several wrappers of the same day.
					ws.forEach(w -> {
						Collection<Product> ps = DeliveryRoundModelUtil.getProducts(w.getRound());

						dos.forEach(o -> {
							if (o == null) {
								return;
							}
							DistributionOrderProductModel distributionOrderProductModel = o.getProduct();
							if (distributionOrderProductModel == null) {
								return;
							}
							Product baseProduct = distributionOrderProductModel.getBaseProduct();
							if (baseProduct != null && ps.contains(baseProduct)) {
								if (EnumSet.complementOf(EnumSet.of(DistributionOrderStatus.REJECTED,
										DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER, DistributionOrderStatus.REJECTED_BY_CUSTOMER,
										DistributionOrderStatus.CANCELATION, DistributionOrderStatus.OFFER))
										.contains(DistributionOrderModelUtil.getCurrentStatus(o))) {
									w.addOrder(o);
								}
							}

						});
					});
				}
				values.addAll(ws);
				date = TimeUtil.add(date, Calendar.DATE, 1);
			} while (date.before(endTime) && !TimeUtil.isSameDay(endTime, date));
		}
		return map;
	}

	/**
	 * Returns false when an area has no entries. An entry without a start date counts as already
	 * started, but any started entry with a date replaces it. For entries (Jan 1, 0) and (Mar 1,
	 * 30), Apr 1 picks Mar 1 and returns true, while Feb 1 picks Jan 1 and returns false.
	 */
	private boolean isFixDuration(List<Tupel<Date, Integer>> fixDurations, Date date) {
		if (fixDurations == null) {
			return false;
		}
		Tupel<Date, Integer> found = null;
		long dateTs = date.getTime();
		for (Tupel<Date, Integer> t : fixDurations) {
			Date d = t.getElement1();
			Long dT = d == null ? null : d.getTime();
			Date fD = found == null ? null : found.getElement1();
			Long fDt = fD == null ? null : fD.getTime();
			// take the entry that has started by the given date and started latest
			if ((dT == null || dateTs >= dT) && (fDt == null || (dT != null && fDt < dT))) {
				found = t;
			}
		}
		// Only a positive duration value counts as fixed.
		return found != null && NumericUtil.getIntegerValue(found.getElement2()) > 0;
	}

	@Override
	public List<AreaObjectModel> getTs() {
		List<AreaObjectModel> ts = new ArrayList<>();
		for (AreaObjectModel t : getAllTs()) {
			// When a layer is set, areas on other layers are skipped.
			if (areaLayer != null && !t.getAreaLayer().equals(areaLayer)) {
				continue;
			}
			ts.add(t);
		}
		// Sorted by the combined shortcut and display name text of each area.
		Collections.sort(ts, new StringComparator<AreaObjectModel>(true) {
			@Override
			protected String getString(AreaObjectModel o) {
				return AreaObjectModelUtil.getShortcutAndDisplayname(o);
			}
		});
		return ts;
	}

	@Override
	public Collection<Filter<AreaScheduleWrapper, AreaObjectModel>> getFilters() {
		return filters;
	}

	public AreaLayerModel getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerModel areaLayer) {
		// A null layer or the layer already set leaves the state unchanged and fires no event.
		if (areaLayer == null || (this.areaLayer != null && this.areaLayer.equals(areaLayer))) {
			return;
		}
		this.areaLayer = areaLayer;
		// Loads the new layer's areas into the full collection before listeners are notified.
		getAreas(areaLayer);
		ValueChangeEvent event = new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, this.areaLayer, areaLayer,
				ValueChangeEvent.Type.UPDATE);
		super.fireValueChangeEvent(event);
	}

	/**
	 * Finds the layer by display name, first among the layers already loaded and then among those
	 * the area caller returns for the name. Returns an empty set when neither has a match.
	 */
	public Collection<AreaObjectModel> getAreas(String layerName) {
		Collection<AreaObjectModel> areas = new HashSet<>();
		AreaLayerModel layer = findLayer(layerName, loadedLayer);
		if (layer == null) {
			AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
			layer = findLayer(layerName, areaCaller.getAreaLayer(layerName));
		}
		if (layer != null) {
			areas = getAreas(layer);
		}
		return areas;
	}

	private AreaLayerModel findLayer(String layerName, Collection<AreaLayerModel> layers) {
		AreaLayerModel found = null;
		for (AreaLayerModel l : layers) {
			// A null display name is read through StringUtil.getNotNull, and the first layer whose
			// name equals layerName wins.
			if (l != null && StringUtil.getNotNull(l.getDisplayname()).equals(layerName)) {
				found = l;
				break;
			}
		}
		return found;

	}

	/**
	 * Fetches a layer's areas from the server only on first use and adds them to the inherited
	 * collection. It then returns the areas of that layer found in a copy of the collection.
	 */
	public Collection<AreaObjectModel> getAreas(AreaLayerModel areaLayer) {
		Collection<AreaObjectModel> areas = new HashSet<>();
		if (areaLayer == null) {
			return areas;
		}
		if (!loadedLayer.contains(areaLayer)) {
			AreaCaller areaCaller = super.getModelEnviroment().getAllCaller().getAreaCaller();
			Map<String, Object> paras = new HashMap<>();
			paras.put("load", AbstractCaller.LOAD_DELIVERY_ROUND);
			// Areas are fetched with the delivery round load only, not with this bucket's
			// classLoad.
			super.getAllTs().addAll(areaCaller.fetchAreas(CollectionUtil.buildHashSet(areaLayer), paras));
			loadedLayer.add(areaLayer);
		}
		Collection<AreaObjectModel> ts = new HashSet<>(getAllTs());
		for (AreaObjectModel a : ts) {
			if (a.getAreaLayer().equals(areaLayer)) {
				areas.add(a);
			}
		}
		return areas;
	}

	public TemporaryAreaObjectParcelRelationManager getAreaParcelRelManager() {
		if (areaParcelRelManager == null) {
			// Created on first use and then reused.
			areaParcelRelManager = new TemporaryAreaObjectParcelRelationManager(super.getModelEnviroment());
		}
		return areaParcelRelManager;
	}

	/**
	 * Gathers the areas affected by the given models and passes each to the inherited clear. These
	 * are the areas given directly, the areas related to given parcels, and the areas of held
	 * wrappers whose deliverer is among those given. Models of any other type are ignored.
	 */
	public void clearTs(Collection<Model> models) {
		Set<AreaDelivererModel> ads = new HashSet<>();
		Set<AreaObjectModel> as = new HashSet<>();
		Set<ParcelModel> ps = new HashSet<>();
		models.forEach(o -> {
			if (o instanceof AreaObjectModel) {
				as.add((AreaObjectModel) o);
			} else if (o instanceof AreaDelivererModel) {
				ads.add((AreaDelivererModel) o);
			} else if (o instanceof ParcelModel) {
				ps.add((ParcelModel) o);
			}
		});
		as.addAll(getAreaParcelRelManager().getAreasForParcels(ps).values().stream().flatMap(o -> o.stream()).collect(Collectors.toSet()));
		// Scans every wrapper the bucket holds to map the given deliverers to their areas.
		super.getAllObject().forEach(o -> {
			if (ads.contains(o.getDeliverer())) {
				as.add(o.getArea());
			}
		});
		as.forEach(o -> super.clear(o));
	}
}
