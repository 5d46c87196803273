/*
 * Decides which areas of a layer may be used for a delivery round or a product on a given date,
 * and whether those areas have parcels. It checks relations on the area objects and asks the
 * server through the area caller. Server answers go into two caches keyed by layer and the
 * LocalDay made from the date: parcel flags per area, and the products a layer serves.
 * loadProductCache can fill the product cache for many dates in one request, so later
 * hatAllowedArea calls need no request per day. No code here removes cache entries.
 */
package de.alrevio.peppergis.client.gui.area;

import com.google.common.collect.Sets;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.type.Product;
import de.alrevio.util.collection.BooleanArrayIterator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.LocalDay;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

public class AreaHelper {
  private ModelEnviroment modelEnviroment;
  /**
   * Filled one whole layer at a time by hasParcel, so the first lookup of a layer and day costs
   * one request and later lookups for its areas cost none.
   */
  private Map<Tupel<AreaLayerModel, LocalDay>, Map<AreaObjectModel, Boolean>> areaParcelCache =
      new HashMap<>();
  /**
   * Filled in bulk by loadProductCache or one key at a time by hatAllowedArea.
   */
  private Map<Tupel<AreaLayerModel, LocalDay>, Set<Product>> deliveryRoundCache =
      new HashMap<>();

  public AreaHelper(ModelEnviroment modelEnviroment) {
    this.modelEnviroment = modelEnviroment;
  }

  /**
   * A null round keeps areas that have any round relation on the date. A given round keeps only
   * areas related to it, and only if that round is active on the date; otherwise the result is
   * empty. With DELIVERYROUND_CHECK off, every area passes the relation test. When withEmpty is
   * false, hasParcel must also hold.
   */
  public Collection<AreaObjectModel> getAllowedAreas(AreaLayerModel layer, DeliveryRoundModel round,
      Date date, boolean withEmpty) {
    Collection<AreaObjectModel> aos = new HashSet<>();

    if (round == null || DeliveryRoundModelUtil.isActive(round, date)) {
      getAreas(layer).forEach(o -> {
        Collection<DeliveryRoundModel> drs =
            AreaObjectModelUtil.getRoundRelations(o, date, true).keySet();
        boolean hasDrr = !ModelEnviroment.DELIVERYROUND_CHECK || (round == null ? !drs.isEmpty() : drs.contains(round));
        if (hasDrr
            && (withEmpty || hasParcel(o, date))) {
          aos.add(o);
        }
      });
    }
    return aos;
  }

  /**
   * A null layer gives an empty set. A null product admits every area, as long as the date is not
   * null.
   */
  public Collection<AreaObjectModel> getAllowedAreas(AreaLayerModel layer, Product product,
      Date date, boolean withEmpty) {
    return (layer == null) ? Collections.emptySet() : getAreas(layer).stream()
        .filter(o -> isActive(o, product, date) && (withEmpty || hasParcel(o, date)))
        .collect(Collectors.toSet());
  }

  /**
   * Null or empty dates do nothing. For example, if Monday is already cached and Tuesday is not,
   * only Tuesday is requested, and the returned map is merged into the cache.
   */
  public void loadProductCache(AreaLayerModel layer, Set<Date> dates) {
    if (layer == null || dates == null || dates.isEmpty()) {
      return;
    }
    dates = dates.stream()
        .filter(o -> deliveryRoundCache.get(new Tupel<>(layer, new LocalDay(o))) == null)
        .collect(Collectors.toSet());
    deliveryRoundCache
        .putAll(modelEnviroment.getAllCaller().getAreaCaller().getProductMapForLayer(layer, dates));
  }

  /**
   * Returns false for a null layer or product. On a cache miss it fetches the layer's products and
   * stores them. Unless withEmpty is set, at least one area of the layer must have parcels on the
   * date.
   */
  public boolean hatAllowedArea(AreaLayerModel layer, Product product, Date date,
      boolean withEmpty) {
    if (layer == null || product == null) {
      return false;
    }
    Tupel<AreaLayerModel, LocalDay> key = new Tupel<>(layer, new LocalDay(date));
    Set<Product> ps = deliveryRoundCache.get(key);
    if (ps == null) {
      ps = modelEnviroment.getAllCaller().getAreaCaller().getProductsForLayer(layer, date);
      deliveryRoundCache.put(key, ps);
    }
    return ps.contains(product)
        && (withEmpty || getAreas(layer).stream().anyMatch(o -> hasParcel(o, date)));
  }

  /**
   * A null layer counts as active. A layer with no areas is inactive because anyMatch on an empty
   * stream is false.
   */
  public boolean isActive(AreaLayerModel layer, Product product, Date date) {
    return (layer == null) ? true : getAreas(layer).stream().anyMatch(ao -> isActive(ao, product, date));
  }

  /**
   * Builds a new HashSet on each call, so callers can change the result without touching the
   * layer.
   */
  public Collection<AreaObjectModel> getAreas(AreaLayerModel layer) {
    return Sets.newHashSet(layer.iterableAreaObjects());
  }

  /**
   * A null area or date fails before the check flag is read. A null product passes every area.
   * Otherwise one of the area's round relations on the date must list the product.
   */
  private boolean isActive(AreaObjectModel area, Product product, Date date) {
    if (area == null || date == null) {
      return false;
    }
    if (!ModelEnviroment.DELIVERYROUND_CHECK){
      return true;
    }
    boolean result = true;
    if (product != null) {
      Collection<DeliveryRoundModel> drs =
          AreaObjectModelUtil.getRoundRelations(area, date, true).keySet();
      result = drs.stream()
          .anyMatch(dr -> DeliveryRoundModelUtil.getProducts(dr).contains(product));
    }
    return result;
  }

  /**
   * If the key is missing, or the area is absent from its map, the whole entry is rebuilt and
   * replaced, not merged.
   */
  public boolean hasParcel(AreaObjectModel area, Date date) {
    AreaLayerModel layer = area.getAreaLayer();
    Tupel<AreaLayerModel, LocalDay> key = new Tupel<>(layer, new LocalDay(date));
    Map<AreaObjectModel, Boolean> map = areaParcelCache.get(key);
    if (map == null || !map.containsKey(area)) {
      // The map is filled with flags for every area of the layer in one request and then stored.
      map = new HashMap<>();
      List<AreaObjectModel> as = CollectionUtil.iterableToList(layer.iterableAreaObjects());
      boolean[] bs = modelEnviroment.getAllCaller().getAreaCaller().hasAreaParcelsForDate(as, date);
      // Flags are matched to areas by position, so the returned array must follow the order of as.
      BooleanArrayIterator bai = new BooleanArrayIterator(bs);
      for (AreaObjectModel a : as) {
        map.put(a, bai.next());
      }
      areaParcelCache.put(key, map);
    }
    return map.get(area);
  }

}
