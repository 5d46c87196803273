/*
 * Keeps per-area, per-day schedule wrappers for delivery rounds, limited to the areas of one area
 * layer. setAreaLayer fetches a layer's areas once into the base collection and fires a change
 * event, and getTs lists the current layer's areas sorted by shortcut and display name. When the
 * base class asks for a time window, callback fetches area schedules, finished distribution orders
 * and static delivery tour locations, indexes them by area and day, then walks the window day by
 * day and lets createWrappers build one wrapper per matching round. Relation changes made while
 * loading are committed as one undo transaction, and calcStatus caches each wrapper's planning
 * status until the wrapper is marked changed.
 */
package de.alrevio.peppergis.planning.util;

import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.AreaPoiRelationList;
import de.alrevio.peppergis.client.gui.poi.AreaTourIdentifierRelationList;
import de.alrevio.peppergis.client.gui.poi.DeliveryRoundAreaPoiRelationMap;
import de.alrevio.peppergis.client.gui.poi.DeliveryRoundAreaTourIdentifierRelationMap;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.StaticDeliveryTourAreaLocationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.interfaces.AreaScheduleResultModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.common.FilterableTimeBucketModel;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapperContext;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusObjectDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusTimeWindowDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaPoiPlanningStatus;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPoiScheduleWrapperBucket
    extends FilterableTimeBucketModel<AreaPoiScheduleWrapper, AreaObjectModel, Object>
{

  /**
   * Delivery-round load set plus deliverer, POI and deliverer status classes, passed as the "load"
   * parameter of fetchAreaSchedules in callback.
   */
  private static final Collection<Class<? extends Dto>> LOAD_SCHEDULE;

  static {
    LOAD_SCHEDULE = new HashSet<>(AbstractCaller.LOAD_DELIVERY_ROUND);
    LOAD_SCHEDULE.addAll(CollectionUtil.buildHashSet(
        AreaDelivererDto.class,
        PoiDto.class,
        AreaDelivererStatusObjectDto.class,
        AreaDelivererStatusTimeWindowDto.class));
  }

  /**
   * Delivery-round load set plus area-POI relations, attribute values and regular delivery area
   * relations, passed as the "load" parameter when setAreaLayer fetches a layer's areas.
   */
  private static final Collection<Class<? extends Dto>> LOAD_AREA;

  static {
    LOAD_AREA = new HashSet<>(AbstractCaller.LOAD_DELIVERY_ROUND);
    LOAD_AREA.addAll(CollectionUtil.buildHashSet(
        AreaPoiRelationDto.class,
        AreaAttributeValueDto.class,
        AreaDelivererRegularDeliveryAreaRelationDto.class));
  }

  private AreaLayerModel areaLayer;

  /**
   * Layers whose areas were already fetched; setAreaLayer checks this set so switching back to a
   * layer does not add its areas to getAllTs again.
   */
  private Set<AreaLayerModel> loadedLayer = new HashSet<>();

  private Collection<Filter<AreaPoiScheduleWrapper, AreaObjectModel>> filters = new HashSet<>();

  /**
   * Passed into every wrapper built by createWrappers.
   */
  private PoiModel defaultPoi;

  /**
   * Created on the first call of getAreaPoiScheduleWrapperContext.
   */
  private AreaPoiScheduleWrapperContext areaPoiScheduleWrapperContext;

  private TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;

  /**
   * Planning status cached per wrapper by calcStatus.
   */
  private Map<AreaPoiScheduleWrapper, AreaPoiPlanningStatus> statusMap = new HashMap<>();

  public AreaPoiScheduleWrapperBucket(
      ModelEnviroment modelEnviroment,
      AreaLayerModel areaLayer)
  {
    // The time extractor returns each wrapper's date, so the base class sorts wrappers into time
    // buckets by that date.
    super(createTimeExtractor(), modelEnviroment);
    this.defaultPoi = modelEnviroment.getAllCaller().getTourCaller().getDefaultPoi();
    this.temporaryAreaObjectParcelRelationManager = new TemporaryAreaObjectParcelRelationManager(modelEnviroment);
    {
      // The shared value is read as a String and StringUtil.isTrue turns it into the static
      // DELIVERYROUND_CHECK flag; the flag is static, so each new bucket overwrites it for every
      // user of ModelEnviroment.
      Object o = modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues().get(
          "areaSchedule.deliveryRound.need");
      ModelEnviroment.DELIVERYROUND_CHECK = StringUtil.isTrue((String) o);
    }

    // Called last, after defaultPoi and the parcel relation manager are set; because
    // this.areaLayer is still null, any non-null layer is loaded here, while a null layer leaves
    // the bucket with no layer and no areas.
    setAreaLayer(areaLayer);
  }

  private static TimeExtractor<AreaPoiScheduleWrapper> createTimeExtractor() {
    return new TimeExtractor<AreaPoiScheduleWrapper>() {

      @Override
      public Date getTime(AreaPoiScheduleWrapper object) {
        return object.getDate();
      }
    };
  }

  /**
   * Builds wrappers for the given areas from startTime up to endTime's day; the Object argument is
   * not used.
   */
  @Override
  protected Map<AreaObjectModel, Collection<AreaPoiScheduleWrapper>> callback(
      Collection<AreaObjectModel> areaObjects,
      Date startTime,
      Date endTime,
      Object object)
  {
    Map<String, Object> paras = new HashMap<>();
    paras.put("startTime", startTime);
    paras.put("endTime", endTime);
    paras.put("load", LOAD_SCHEDULE);
    // The result's schedule map is keyed by area id and day and is read per day further down.
    AreaScheduleResultModel result = super.getModelEnviroment().getAllCaller().getTourCaller().fetchAreaSchedules(
        areaObjects,
        paras,
        modelEnviroment);

    // Area-POI and tour identifier relations are attached before loadForAreaPoi and the relation
    // maps below read them.
    AreaObjectModelImpl.attachAreaPoiRels(areaObjects);
    AreaObjectModelImpl.attachAreaTourIdentifierRelations(areaObjects);
    getModelBucket().loadForAreaPoi(areaObjects, new Tupel<>(startTime, endTime), result);

    Tupel<Date, Date> dateWindow = new Tupel<>(startTime, endTime);
    // Orders grouped by area and delivery day; an order related to several areas is stored under
    // each of them.
    Map<Tupel<AreaObjectModel, LocalDay>, Collection<DistributionOrderModel>> orderMap = new HashMap<>();
    {
      Market2DistributionOrderSearchDto dosd = new Market2DistributionOrderSearchDto();
      dosd.setAreaObjectIds(
          areaObjects
              .stream()
              .map(o -> o.getId())
              .collect(Collectors.toSet()));
      dosd.setDeliveryDateRanges(CollectionUtil.buildHashSet(dateWindow));
      // Only orders whose status is among DistributionOrderStatus.getFinishs() are searched.
      dosd.setDistributionOrderTypes(DistributionOrderStatus.getFinishs());
      Collection<DistributionOrderModel> distributionOrders = super.getModelEnviroment().getAllCaller().getDistributionOrderCaller().searchMarket2DistributionOrders(
          dosd)
          .getResult();

      DistributionOrderModelImpl.attachDistributionOrderAreaRelations(distributionOrders);
      DistributionOrderModelImpl.attachDistributionOrderStatus(distributionOrders);
      // Loads the PRODUCT sub-models so the product filter in createWrappers can read each order's
      // product.
      ModelUtil.loadSubModels(
          distributionOrders,
          DistributionOrderModelImpl.DistributionOrderModelEnum.PRODUCT,
          super.getModelEnviroment());
      distributionOrders.forEach(o -> {
        // Orders without a delivery date cannot be keyed by day and are skipped, as are area
        // relations without an area.
        if (o.getDeliveryDate() == null)
          return;

        o.iterableDistributionOrderAreaRelations().forEach(oa -> {
          if (oa.getArea() == null)
            return;
          Tupel<AreaObjectModel, LocalDay> key = new Tupel<>(oa.getArea(), new LocalDay(o.getDeliveryDate()));
          Collection<DistributionOrderModel> found = orderMap.get(key);
          if (found == null) {
            orderMap.put(key, found = new HashSet<>());
          }
          found.add(o);
        });

      });
    }

    Collection<StaticDeliveryTourAreaLocationModel> staticDeliveryTourAreaLocations = super.getModelEnviroment().getAllCaller().getDistributionOrderCaller().fetchStaticAreaDeliveryTourLocations(
        areaObjects,
        startTime,
        endTime);

    // Keyed by area, round and day; if two locations share a key, the later one in the fetched
    // collection replaces the earlier.
    Map<Tripel<AreaObjectModel, DeliveryRoundModel, LocalDay>, StaticDeliveryTourAreaLocationModel> staticDeliveryTourAreaLocationMap = new HashMap<>();
    staticDeliveryTourAreaLocations.forEach(sd -> {
      Tripel<AreaObjectModel, DeliveryRoundModel, LocalDay> key = new Tripel<>(
          sd.getAreaObject(),
          sd.getDeliveryRound(),
          new LocalDay(sd.getDate()));
      staticDeliveryTourAreaLocationMap.put(key, sd);
    });

    // Groups the relation changes that the map load calls below may make into one undo
    // transaction.
    super.getModelEnviroment().getUndoManager().startTransaction();
    // Becomes true if either relation map reports a change for any area.
    boolean changed = false;

    Map<AreaObjectModel, Collection<AreaPoiScheduleWrapper>> map = new HashMap<>();
    for (AreaObjectModel areaObject : areaObjects) {
      Collection<AreaPoiScheduleWrapper> values = map.get(areaObject);
      if (values == null) {
        values = new HashSet<>();
        map.put(areaObject, values);
      }
      {

        DeliveryRoundAreaPoiRelationMap daMap = new DeliveryRoundAreaPoiRelationMap(true);
        changed |= daMap.load(areaObject, dateWindow);

        DeliveryRoundAreaTourIdentifierRelationMap atMap = new DeliveryRoundAreaTourIdentifierRelationMap(true);
        changed |= atMap.load(areaObject, dateWindow);

        // A Holder keeps the current day reachable from the lambdas below while the loop advances
        // it.
        Holder<Date> date = new Holder<>(startTime);
        // The first day is always processed and the loop stops once the date reaches endTime's
        // day, so that day is excluded: start Monday, end Wednesday builds Monday and Tuesday.
        do {

          // Rounds active on this day that have a relation valid on that day, each mapped to its
          // first such relation.
          Map<DeliveryRoundModel, AreaPoiRelationModel> drMap = daMap
              .entrySet()
              .stream()
              .filter(o -> DeliveryRoundModelUtil.isActive(o.getKey(), date.getElement()))
              .filter(o -> !o.getValue().getCurrentList(TimeUtil.getDayTupel(date.getElement())).isEmpty())
              .collect(Collectors.toMap(Map.Entry::getKey, entry -> {
                AreaPoiRelationList l = entry.getValue();
                List<AreaPoiRelationModel> l1 = l.getCurrentList(TimeUtil.getDayTupel(date.getElement()));
                return l1.isEmpty() ? null : l1.get(0);
              }));

          // Same selection for tour identifier relations; a round with no identifier relation on
          // this day gets no entry, so createWrappers receives null for it.
          Map<DeliveryRoundModel, AreaTourIdentifierRelationModel> atdrMap = atMap
              .entrySet()
              .stream()
              .filter(o -> DeliveryRoundModelUtil.isActive(o.getKey(), date.getElement()))
              .filter(o -> !o.getValue().getCurrentList(TimeUtil.getDayTupel(date.getElement())).isEmpty())
              .collect(Collectors.toMap(Map.Entry::getKey, entry -> {
                AreaTourIdentifierRelationList l = entry.getValue();
                List<AreaTourIdentifierRelationModel> l1 = l.getCurrentList(TimeUtil.getDayTupel(date.getElement()));
                return l1.isEmpty() ? null : l1.get(0);
              }));

          // Looks up the day's schedules with the same key shape (area id, day) as the result's
          // schedule map; null when the area has none that day.
          Tupel<Long, LocalDay> key = new Tupel<>(areaObject.getId(), new LocalDay(date.getElement()));
          Collection<AreaTourScheduleModel> atss = (Collection) result.getScheduleMap().get(key);

          values.addAll(createWrappers(
              areaObject,
              date.getElement(),
              drMap,
              atdrMap,
              atss,
              orderMap,
              staticDeliveryTourAreaLocationMap));
          date
              .setElement(
                  TimeUtil
                      .add(
                          date.getElement(),
                          Calendar.DATE,
                          1));
        } while (!TimeUtil.isSameDay(endTime, date.getElement()));
      }
    }
    // After a change, the transaction is finished and stored and a new one is started so later
    // edits land in a fresh transaction; without a change, the transaction begun above stays open.
    // A validation failure is rethrown as a RuntimeException.
    if (changed) {
      super.getModelEnviroment().getUndoManager().finishTransaction("");
      try {
        super.getModelEnviroment().getUndoManager().storeLastTransaction();
      }
      catch (ValidateException e) {
        e.printStackTrace();
        throw new RuntimeException(e);
      }
      super.getModelEnviroment().getUndoManager().startTransaction();
    }
    return map;
  }

  /**
   * For each round in drMap that passes the weekday check, picks the round's schedule, keeps the
   * orders matching the round's products, looks up the static tour location and builds a wrapper;
   * the list is returned sorted by round name.
   */
  private List<AreaPoiScheduleWrapper> createWrappers(
      AreaObjectModel area,
      Date date,
      Map<DeliveryRoundModel, AreaPoiRelationModel> drMap,
      Map<DeliveryRoundModel, AreaTourIdentifierRelationModel> identMap,
      Collection<AreaTourScheduleModel> schedules,
      Map<Tupel<AreaObjectModel, LocalDay>, Collection<DistributionOrderModel>> orderMap,
      Map<Tripel<AreaObjectModel, DeliveryRoundModel, LocalDay>, StaticDeliveryTourAreaLocationModel> staticDeliveryTourAreaLocationMap)
  {

    List<AreaPoiScheduleWrapper> l = new ArrayList<>();
    for (DeliveryRoundModel k : drMap.keySet()) {

      if (!checkDeliveryRoundWeekday(k, area, date)) {
        continue;
      }

      AreaTourScheduleModel ats = null;
      // Takes the first schedule whose round's delivery round equals k, skipping schedules without
      // a round; with no match, ats stays null.
      if (schedules != null) {
        for (AreaTourScheduleModel s : schedules) {
          if (s.getDeliveryRound() == null) {
            continue;
          }
          if (s.getDeliveryRound().getDeliveryRound().equals(k)) {
            ats = s;
            break;
          }
        }
      }
      AreaPoiRelationModel apr = drMap.get(k);
      AreaTourIdentifierRelationModel atir = identMap.get(k);
      // Orders and static locations are looked up by the relation's area, not by the area
      // argument.
      AreaObjectModel areaObject = apr.getAreaObject();

      LocalDay localDay = new LocalDay(date);
      Tupel<AreaObjectModel, LocalDay> key = new Tupel<>(areaObject, localDay);
      Collection<DistributionOrderModel> dos = orderMap.get(key);
      // Keeps only orders whose base product is the identical object (==) to one of the round's
      // delivery products; orders without a product or base product are dropped, and a day without
      // orders leaves dos null.
      if (dos != null) {
        dos = dos
            .stream()
            .filter(d -> {
              DistributionOrderProductModel product = d.getProduct();
              if (product == null)
                return false;
              Product baseProduct = product.getBaseProduct();
              if (baseProduct == null)
                return false;
              for (DeliveryProductModel p : k.iterableDeliveryProducts()) {
                if (baseProduct == p.getProduct()) {
                  return true;
                }
              }
              return false;
            })
            .collect(Collectors.toList());
      }

      StaticDeliveryTourAreaLocationModel staticDeliveryTourAreaLocation = staticDeliveryTourAreaLocationMap.get(new Tripel<>(
          areaObject,
          k,
          localDay));
      AreaPoiScheduleWrapper apsw = new AreaPoiScheduleWrapper(
          date,
          apr,
          atir,
          ats,
          dos,
          defaultPoi,
          staticDeliveryTourAreaLocation);
      l.add(apsw);
      // A change of the relation's AREA_OBJECT removes the wrapper from the bucket and adds it
      // again under the relation's new area.
      apr.addValueChangeListener(new ValueChangeListener() {

        @Override
        public void valueChanged(ValueChangeEvent e) {
          if (e.getProperty() == AreaPoiRelationModelImpl.AreaPoiRelationModelEnum.AREA_OBJECT) {
            AreaPoiScheduleWrapperBucket.this.removeObject(apsw);
            AreaObjectModel newArea = apr.getAreaObject();
            if (newArea != null) {
              AreaPoiScheduleWrapperBucket.this.addObject(newArea, apsw);
            }
          }
        }
      });
    }
    l.sort(new StringComparator<AreaPoiScheduleWrapper>(true) {

      @Override
      protected String getString(AreaPoiScheduleWrapper o) {
        // A wrapper without a round sorts under the empty string.
        return o.getRound() == null ? "" : o.getRound().getName();
      }
    });

    return l;
  }

  /**
   * True only if the area's round relations for this date hold a non-empty list for round k.
   */
  private boolean checkDeliveryRoundWeekday(DeliveryRoundModel k, AreaObjectModel area, Date date) {
    Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> map = AreaObjectModelUtil.getRoundRelations(
        area,
        date,
        true);
    List<DeliveryRoundRelationModel> list = map.get(k);
    return !(list == null || list.isEmpty());
  }

  private AreaPoiScheduleWrapperContext getAreaPoiScheduleWrapperContext() {
    if (areaPoiScheduleWrapperContext == null) {
      areaPoiScheduleWrapperContext = new AreaPoiScheduleWrapperContext(getModelEnviroment());
    }
    return areaPoiScheduleWrapperContext;
  }

  @Override
  public List<AreaObjectModel> getTs() {
    // With a layer set, keeps only areas of that layer; with none set, keeps every loaded area.
    List<AreaObjectModel> ts = new ArrayList<>();
    for (AreaObjectModel t : getAllTs()) {
      if (areaLayer != null && !t.getAreaLayer().equals(areaLayer))
        continue;
      ts.add(t);
    }
    Collections.sort(ts, new StringComparator<AreaObjectModel>(true) {

      @Override
      protected String getString(AreaObjectModel o) {
        return AreaObjectModelUtil.getShortcutAndDisplayname(o);
      }
    });
    return ts;
  }

  @Override
  public Collection<Filter<AreaPoiScheduleWrapper, AreaObjectModel>> getFilters() {
    return filters;
  }

  public AreaLayerModel getAreaLayer() {
    return areaLayer;
  }

  public void setAreaLayer(AreaLayerModel areaLayer) {
    // A null layer or the layer already set returns early, with no fetch and no event.
    if (areaLayer == null || this.areaLayer != null && this.areaLayer.equals(areaLayer))
      return;

    // The event is built before the assignment so it carries the old layer as its first value.
    ValueChangeEvent event = new ValueChangeEvent(
        this,
        ValueChangeEvent.Type.UPDATE,
        this.areaLayer,
        areaLayer,
        ValueChangeEvent.Type.UPDATE);
    this.areaLayer = areaLayer;

    if (!loadedLayer.contains(this.areaLayer)) {
      AreaCaller areaCaller = super.getModelEnviroment().getAllCaller().getAreaCaller();
      Map<String, Object> paras = new HashMap<>();
      paras.put("load", LOAD_AREA);
      getAllTs()
          .addAll(
              areaCaller
                  .fetchAreas(CollectionUtil.buildHashSet(this.areaLayer), paras));
      loadedLayer.add(this.areaLayer);
    }

    super.fireValueChangeEvent(event);
  }

  public TemporaryAreaObjectParcelRelationManager getTemporaryAreaObjectParcelRelationManager() {
    return temporaryAreaObjectParcelRelationManager;
  }

  public AreaPoiPlanningStatus calcStatus(AreaPoiScheduleWrapper s) {
    // The cache is bypassed when the wrapper is marked changed; after recomputing, the changed
    // flag is cleared, so the next call reuses the stored status unless getStatus returned null,
    // in which case it is computed again.
    AreaPoiPlanningStatus result = s.isChanged() ? null : statusMap.get(s);
    if (result == null) {
      result = s.getStatus(getModelBucket());
      statusMap.put(s, result);
      s.setChanged(false);
    }
    return result;
  }
}
