/*
 * Computes distribution order prices and delivery counts, moves orders through their status
 * lifecycle, clones orders, and checks delivery rounds, dates and customer data, all as static
 * helpers. getPrice either recomputes an offer through the calculatePrice overloads, getPriceMap,
 * getValidDiscounts and calculateLayerPrice, or reads the values stored on a later order. Counts
 * come from getDeliveryCountWithType, which memoises results in a caller-supplied CountCache.
 * Status changes run doStatusChangesInternal, then checkChange for each order, then
 * changeStatusDefault, which adds statuses and pushes recurring siblings along. Follow-up statuses
 * are stamped one millisecond apart because getCurrentStatusObject takes the latest timestamp as
 * current.
 */
package de.alrevio.peppergis.client.util.distributionorder;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.auth.UserInformation.IdSet;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.DistributionOrderCaller;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.deliveryproductionlocation.DistributionOrderDeliveryProductionLocationUtil;
import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModel;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceAmountDiscountModelInterface;
import de.alrevio.peppergis.client.model.interfaces.distributionorder.DistributionOrderPriceModelInterface;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderPriceResult.LayerPrice;
import de.alrevio.peppergis.client.util.model.appearance.AppearanceCalendarObject;
import de.alrevio.peppergis.distributionorder.DistributionOrderCommonStoringSpecialDto;
import de.alrevio.peppergis.dto.area.AreaObjectCountsDto;
import de.alrevio.peppergis.poi.DistributionOrderPoiSettings;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceCalculationType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.enumeration.FollowingEnum;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quint;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public final class DistributionOrderModelUtil {

  /**
   * Width of the numbers that getDefaultNextNumber recognises and produces: with 5, the value 1 is
   * written as "00001", and only entries made of exactly five digits count as used.
   */
  private static final int DIGIT_COUNT = 5;

  /**
   * Tolerance used by checkPercentageTolerance. For a planned amount of 2000 it gives a band of
   * 100 on each side, so a delivery amount from 1900 to 2100 inclusive passes.
   */
  private static final float COUNT_PERCENTAGE = 5f;

  /**
   * Filled lazily by getDefaultTooLateGap on its first call and reused for every later call in the
   * same JVM; nothing in this class resets it, so a changed server default is not seen again.
   */
  private static Integer defaultTooLateGap = null;

  /**
   * Only static members are used, so the private constructor keeps the class from being
   * instantiated.
   */
  private DistributionOrderModelUtil() {
  }

  /**
   * Passed to DistributionOrderPriceResult as the agency discount whenever the order's agency flag
   * is set; in the calculated path the DiscountSetting must also allow it. Otherwise 0 is passed.
   */
  public static final double AE_DISCOUNT = 15;

  /**
   * Chooses the price source from the order's current status. With no dated status, or with OFFER,
   * the price is recomputed from the price tables, customer or agency prices and discounts. With
   * any later status, only the values stored on the order are read, so later changes to the tables
   * do not change the price of an order that has moved past the offer.
   */
  public static DistributionOrderPriceResult getPrice(final DistributionOrderModel distributionOrder, Collection<DistributionOrderPriceModel> prices,
      Collection<DistributionOrderPriceAmountDiscountModel> discounts, AreaCaller areaCaller, CountCache countCache,
      DistributionOrderPriceCalculationType distributionOrderPriceCalculationType, DiscountSetting discountSetting, boolean considerManualOversheet) {
    final DistributionOrderStatus status = getCurrentStatus(distributionOrder);
    if (status == null || status == DistributionOrderStatus.OFFER) {
      return calculatePrice(distributionOrder, prices, discounts, areaCaller, countCache, distributionOrderPriceCalculationType, discountSetting, considerManualOversheet);
    } else {
      return getPriceFromOrder(distributionOrder, areaCaller, countCache, distributionOrderPriceCalculationType, considerManualOversheet);
    }
  }

  /**
   * Builds a price result from values already stored on the order. The prices and discounts tables
   * play no part, and the area caller and count cache parameters are not read here.
   */
  public static DistributionOrderPriceResult getPriceFromOrder(DistributionOrderModel distributionOrder, AreaCaller areaCaller, CountCache countCache,
      DistributionOrderPriceCalculationType distributionOrderPriceCalculationType, boolean considerManualOversheet) {
    // A missing stored amount discount is passed on as 0.
    Double amountDiscount = distributionOrder.getAmountDiscount();
    if (amountDiscount == null) {
      amountDiscount = 0d;
    }
    // The layer is read from the first relation only. If that relation has no area, the layer
    // stays null even when later relations have areas, whereas calculatePrice searches for the
    // first relation that has one.
    AreaLayerModel layer = null;
    if (!distributionOrder.isDistributionOrderAreaRelationsEmpty()) {
      AreaObjectModel firstArea = distributionOrder.iterateDistributionOrderAreaRelations().next().getArea();
      layer = firstArea == null ? null : firstArea.getAreaLayer();
    }
    // The count is the manual oversheet value when the caller asks for it and it is set; otherwise
    // it is the sum of the amounts of all area relations, regardless of counting type.
    Integer totalDeliveryCount = null;
    if (considerManualOversheet) {
      totalDeliveryCount = distributionOrder.getManualOversheetValue();
    }
    if (totalDeliveryCount == null) {
      totalDeliveryCount = getTotalSetDeliveryCount(distributionOrder, null);
    }
    Integer basePrice = distributionOrder.getBasePrice();
    boolean agencyDiscount = PrimitiveUtil.nullToFalse(distributionOrder.getAgencyDiscount());
    Integer manualPrice = distributionOrder.getPrice();
    DistributionOrderPriceOrigin distributionOrderPriceOrigin = distributionOrder.getDistributionOrderPriceOrigin();
    // An order without a stored origin is treated as priced by hand.
    if (distributionOrderPriceOrigin == null) {
      distributionOrderPriceOrigin = DistributionOrderPriceOrigin.MANUAL;
    }

    // The stored manual price is passed on only for the MANUAL origin; for every other origin the
    // result receives null here.
    if (distributionOrderPriceOrigin != DistributionOrderPriceOrigin.MANUAL) {
      manualPrice = null;
    }

    // For MANUAL_THOUSAND the manual price per thousand takes the place of the stored base price.
    // A null value from either source reaches the result as 0.
    if (distributionOrderPriceOrigin == DistributionOrderPriceOrigin.MANUAL_THOUSAND) {
      basePrice = distributionOrder.getManualPricePerThousand();
    }

    return new DistributionOrderPriceResult(layer, amountDiscount, distributionOrder.getDiscount(), totalDeliveryCount, basePrice == null ? 0 : basePrice.intValue(),
        distributionOrderPriceCalculationType, agencyDiscount ? AE_DISCOUNT : 0, distributionOrderPriceOrigin, manualPrice, distributionOrder.getPriceAddOn());
  }

  /**
   * Gathers the pricing inputs from the order and hands them to the parameter-based
   * calculatePrice. The count map has at most one layer, taken from the first relation that has an
   * area.
   */
  private static DistributionOrderPriceResult calculatePrice(DistributionOrderModel distributionOrder, Collection<DistributionOrderPriceModel> prices,
      Collection<DistributionOrderPriceAmountDiscountModel> discounts, AreaCaller areaCaller, CountCache countCache,
      DistributionOrderPriceCalculationType distributionOrderPriceCalculationType, DiscountSetting discountSetting, boolean considerManualOversheet) {
    DistributionOrderFormatModel format = distributionOrder.getFormat();
    DistributionOrderProductModel product = distributionOrder.getProduct();
    DistributionOrderPriceType priceType = distributionOrder.getOrderPriceType();
    Integer weight = distributionOrder.getWeight();
    boolean aeDiscount = PrimitiveUtil.nullToFalse(distributionOrder.getAgencyDiscount());
    Double discount = distributionOrder.getDiscount();

    // With no relation, or no relation whose area is set, the count map stays empty, so the later
    // pricing loop produces no layer prices at all.
    Map<AreaLayerModel, Integer> deliveryCount;
    if (!distributionOrder.isDistributionOrderAreaRelationsEmpty()) {
      AreaLayerModel layer = null;
      for (DistributionOrderAreaRelationModel rel : distributionOrder.iterableDistributionOrderAreaRelations()) {
        AreaObjectModel area = rel.getArea();
        if (area != null) {
          layer = area.getAreaLayer();
          break;
        }
      }
      if (layer == null) {
        deliveryCount = Collections.emptyMap();
      } else {
        // Same count rule as in getPriceFromOrder: the manual oversheet value when requested and
        // present, otherwise the sum of the stored relation amounts.
        Integer deliveryCountValue = null;
        if (considerManualOversheet) {
          deliveryCountValue = distributionOrder.getManualOversheetValue();
        }
        if (deliveryCountValue == null) {
          deliveryCountValue = getTotalSetDeliveryCount(distributionOrder, null);
        }
        deliveryCount = Collections.singletonMap(layer, deliveryCountValue);
      }
    } else {
      deliveryCount = Collections.emptyMap();

    }

    // Normalises the manual origin. A stored manual price always forces MANUAL. Without one, only
    // MANUAL and MANUAL_THOUSAND are kept. A stored CUSTOMER, AGENCY or REGULAR origin becomes
    // null, so the price is looked up again from the tables instead of being reused.
    Integer manualPrice = distributionOrder.getPrice();
    Integer manualPricePerThousand = distributionOrder.getManualPricePerThousand();
    DistributionOrderPriceOrigin manualOrigin = distributionOrder.getDistributionOrderPriceOrigin();

    if (manualPrice != null) {
      manualOrigin = DistributionOrderPriceOrigin.MANUAL;
    } else if (manualOrigin != null) {
      switch (manualOrigin) {
      case MANUAL:
      case MANUAL_THOUSAND:
        break;
      default:
        manualOrigin = null;
        break;
      }
    }

    // The manual oversheet value is passed again so that calculateLayerPrice uses it as the count
    // for every layer, not only for the layer in the map.
    return calculatePrice(format, product, priceType, weight, aeDiscount, discount, deliveryCount, prices, discounts, distributionOrder.getPriceAddOn(), manualPrice, manualPricePerThousand, distributionOrder.getCustomer(),
        distributionOrder.getAgency(), distributionOrderPriceCalculationType, discountSetting,
        considerManualOversheet ? distributionOrder.getManualOversheetValue() : null, manualOrigin);
  }

  /**
   * Sums the delivery counts of the given areas for each of their layers. With no delivery date or
   * no product, every area's layer is mapped to 0 and no count is fetched. Areas that are null are
   * skipped.
   */
  public static Map<AreaLayerModel, Integer> calcDeliveryCount(DistributionOrderModel distributionOrder, DistributionOrderCountingType countingType,
      DistributionOrderCountingUseType[] countingUseTypes, Collection<AreaObjectModel> areas, AreaCaller areaCaller, CountCache countCache) {
    Date date = distributionOrder.getDeliveryDate();
    Map<AreaLayerModel, Integer> result = new HashMap<AreaLayerModel, Integer>();
    DistributionOrderProductModel product = distributionOrder.getProduct();
    boolean zeroParam = date == null || product == null;
    if (!zeroParam && product != null) {
      Product baseProduct = product.getBaseProduct();
      if (baseProduct != null) {
        // Leaflets and weekly papers read their counts from area attribute values in
        // getCountDeliveryCountFromAttribute, so those values are attached for the whole
        // collection before the loop reads them one area at a time.
        switch (baseProduct) {
        case LEAFLET:
        case WEEKLY_PAPER:
          // prefetch attribute values for all areas
          AreaObjectModelImpl.attachAreaAttributeValues(areas);
          break;
        default:
          break;
        }
      }
    }
    for (AreaObjectModel a : areas) {
      if (a != null) {
        AreaLayerModel areaLayer = a.getAreaLayer();
        if (zeroParam) {
          result.put(areaLayer, 0);
        } else {
          // Areas on the same layer add up: two areas of layer L with 300 and 450 give L mapped to
          // 750.
          int deliveryCount = DistributionOrderModelUtil.getDeliveryCount(a, product, date, countingType, countingUseTypes, areaCaller, countCache);
          Integer c = result.get(areaLayer);
          if (c == null) {
            c = deliveryCount;
          } else {
            c = c.intValue() + deliveryCount;
          }
          result.put(areaLayer, c);
        }
      }
    }
    return result;
  }

  /**
   * Plain sum over all areas with no grouping by layer. A null area adds 0, because
   * getDeliveryCountWithType falls back to a zero count when the area is missing.
   */
  public static int getDeliveryCount(Collection<AreaObjectModel> areas, DistributionOrderProductModel product, Date date, DistributionOrderCountingType countingType,
      DistributionOrderCountingUseType[] countingUseTypes, AreaCaller areaCaller, CountCache countCache) {
    int result = 0;
    for (AreaObjectModel a : areas) {
      result += DistributionOrderModelUtil.getDeliveryCount(a, product, date, countingType, countingUseTypes, areaCaller, countCache);
    }
    return result;
  }

  /**
   * Drops the resolved counting type and keeps only the number.
   */
  public static int getDeliveryCount(AreaObjectModel areaObj, DistributionOrderProductModel product, Date date, DistributionOrderCountingType countingType,
      DistributionOrderCountingUseType[] countingUseTypes, AreaCaller areaCaller, CountCache countCache) {
    Tupel<Integer, DistributionOrderCountingType> tupel = getDeliveryCountWithType(areaObj, product, date, countingType, countingUseTypes, areaCaller, countCache);
    return tupel.getElement1().intValue();
  }

  /**
   * Finds the attribute descriptor that holds the count for this counting type, for leaflets and
   * weekly papers only; any other product, or a missing product or type, gives null. The general
   * descriptor, which is the tuple's first element, is preferred, and the CALCULATION use-type
   * descriptor is the fallback.
   */
  public static AreaAttributeValueDescriptorModel getAreaAttributeValueDescriptorForCircleSearch(DistributionOrderCountingType countingType, Product product,
      AreaCaller areaCaller) {
    AreaAttributeValueDescriptorModel attribute = null;
    if (countingType != null && product != null) {
      Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>>> map = null;
      switch (product) {
      case LEAFLET:
        map = areaCaller.getCountingDescriptors().get(Product.LEAFLET);
        break;
      case WEEKLY_PAPER:
        map = areaCaller.getCountingDescriptors().get(Product.WEEKLY_PAPER);
        break;
      default:
        break;
      }

      if (map != null) {
        Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>> tupel = map.get(countingType);
        if (tupel != null) {
          attribute = tupel.getElement1();
          if (attribute == null) {
            Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel> useTypeMap = tupel.getElement2();
            if (useTypeMap != null) {
              attribute = useTypeMap.get(DistributionOrderCountingUseType.CALCULATION);
            }
          }
        }
      }
    }
    return attribute;
  }

  /**
   * Uses the planned amount of each area-POI relation.
   */
  public static Map<PoiModel, Integer> getEstimatedDeliveryCountForDistributionOrderPoi(DistributionOrderModel t, DistributionOrderCountingUseType[] countingUseTypes,
      AreaCaller areaCaller, CountCache countCache) {
    return getDeliveryCountForDistributionOrderPoi(t, countingUseTypes, areaCaller, countCache, r -> r.getAmount());
  }

  /**
   * Uses the amount actually delivered, as recorded on each area-POI relation.
   */
  public static Map<PoiModel, Integer> getRealDeliveryCountForDistributionOrderPoi(DistributionOrderModel t, DistributionOrderCountingUseType[] countingUseTypes,
      AreaCaller areaCaller, CountCache countCache) {
    return getDeliveryCountForDistributionOrderPoi(t, countingUseTypes, areaCaller, countCache, r -> r.getDeliveryAmount());
  }

  /**
   * Builds a map from each POI to the value chosen by valueGetter. Each area is visited once, and
   * each POI is taken only at the first relation that names it; when a POI appears again, in
   * another area or with another type, that relation is skipped. A null value counts as 0.
   */
  private static Map<PoiModel, Integer> getDeliveryCountForDistributionOrderPoi(DistributionOrderModel t, DistributionOrderCountingUseType[] countingUseTypes,
      AreaCaller areaCaller, CountCache countCache, Function<DistributionOrderAreaPoiRelationModel, Integer> valueGetter) {
    Map<PoiModel, Integer> result = new HashMap<PoiModel, Integer>();
    Set<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
    Set<PoiModel> pois = new HashSet<PoiModel>();
    t.iterableDistributionOrderAreaRelations().forEach(rel -> {
      AreaObjectModel area = rel.getArea();
      if (areas != null && !areas.contains(area)) {
        areas.add(area);
        rel.iterableDistributionOrderAreaPoiRelations().forEach(rel2 -> {
          PoiModel poi = rel2.getPoi();
          if (poi != null & !pois.contains(poi)) {
            pois.add(poi);
            Integer sum = result.get(poi);
            result.put(poi, PrimitiveUtil.nullToZero(sum) + PrimitiveUtil.nullToZero(valueGetter.apply(rel2)));
          }
        });
      }
    });
    return result;
  }

  /**
   * Returns the count for one area together with the counting type that produced it. With no area,
   * product or date, or with an empty use-type array, it returns 0 and the requested type. The
   * cache is read with the first use type only. On a miss, the count is computed by base product
   * and stored in the cache.
   */
  public static Tupel<Integer, DistributionOrderCountingType> getDeliveryCountWithType(AreaObjectModel areaObj, DistributionOrderProductModel product, Date date,
      DistributionOrderCountingType countingType, DistributionOrderCountingUseType[] countingUseTypes, AreaCaller areaCaller, CountCache countCache) {
    Integer add = null;
    Tupel<Integer, DistributionOrderCountingType> result = null;
    if (areaObj != null && product != null && date != null && countingUseTypes.length > 0) {
      if (countCache != null) {
        add = countCache.getDeliveryCount(areaObj, product, date, countingType, countingUseTypes[0]);
        if (add != null) {
          // On a cache hit for MIX, the concrete type resolved earlier is read from the mix cache.
          // For other types, the hit is returned with the requested type a few lines below.
          switch (countingType) {
          case MIX:
            final DistributionOrderCountingType nCountingType = countCache.getMixCountingType(areaObj, product, date);
            result = new Tupel<Integer, DistributionOrderCountingType>(add, nCountingType);
            break;
          default:
            break;
          }
        }
      }
      if (add == null) {
        add = 0;
        Tripel<Integer, DistributionOrderCountingType, Integer> subResult = null;
        // Leaflets and weekly papers read their counts from area attributes. Letters and
        // subscriptions fetch counts from the server, and their use-type index is set to the last
        // one, so the value is cached under every use type. Any other base product computes
        // nothing, caches nothing and yields 0.
        switch (product.getBaseProduct()) {
        case LEAFLET:
          subResult = getCountDeliveryCountFromAttribute(areaObj, date, countingType, countingUseTypes, areaCaller.getCountingDescriptors().get(Product.LEAFLET));
          add = subResult.getElement1();
          break;
        case WEEKLY_PAPER:
          subResult = getCountDeliveryCountFromAttribute(areaObj, date, countingType, countingUseTypes, areaCaller.getCountingDescriptors().get(Product.WEEKLY_PAPER));
          add = subResult.getElement1();
          break;
        case LETTER: {
          AreaObjectCountsDto areaObjectCountsDto = areaCaller.fetchAreaCounts(areaObj, date);
          add = areaObjectCountsDto.getLetterCount();
          subResult = new Tripel<>(add, countingType, countingUseTypes.length - 1);
          break;
        }
        case SUBSCRIPTION: {
          AreaObjectCountsDto areaObjectCountsDto = areaCaller.fetchAreaCounts(areaObj, date);
          add = areaObjectCountsDto.getSubscriptionCount();
          subResult = new Tripel<>(add, countingType, countingUseTypes.length - 1);
          break;
        }
        default:
          break;
        }
        // The sub-result's third element is the index of the use type that produced the value, and
        // the value is cached under every use type up to that index. For use types A, B, C, where
        // A has no positive value and B gives 420, the index is 1, so 420 is stored for A and B
        // but not for C.
        if (subResult != null) {
          if (countCache != null) {
            for (int i = 0; i <= subResult.getElement3(); i++) {
              countCache.putDeliveryCount(areaObj, product, date, countingType, countingUseTypes[i], add);
            }
            switch (countingType) {
            case MIX:
              countCache.putMixCountingType(areaObj, product, date, subResult.getElement2());
              break;
            default:
              break;
            }
          }
          result = new Tupel<Integer, DistributionOrderCountingType>(subResult.getElement1(), subResult.getElement2());
        }
      } else if (result == null) {
        result = new Tupel<Integer, DistributionOrderCountingType>(add, countingType);
      }
    }

    return (result == null) ? new Tupel<>(0, countingType) : result;
  }

  /**
   * Reads a count from the area's current attribute values. The use types are tried in array
   * order, and the first positive integer wins. The returned triple holds the count, the counting
   * type actually used, and the index of the use type that matched; when nothing matches, the
   * count is 0 and the index is the last one.
   */
  private static Tripel<Integer, DistributionOrderCountingType, Integer> getCountDeliveryCountFromAttribute(AreaObjectModel areaObj, Date date,
      DistributionOrderCountingType countingType, DistributionOrderCountingUseType[] countingUseTypes, Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorModel,
          Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>>> map) {
    Tupel<AreaAttributeValueDescriptorModel, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel>> tupel = map.get(countingType);
    DistributionOrderCountingType rDistributionOrderCountingType = countingType;
    // A null tuple means this counting type has no descriptors for the product, and the method
    // falls straight through to the zero result.
    if (tupel != null) {
      switch (countingType) {
      // MIX is resolved for each area from a choice attribute. Its value is stripped of whitespace
      // and upper-cased: "B" or "BRUTTO" selects BRUTTO, and "N" or "NETTO" selects NETTO. Any
      // other value, or no value, leaves the type null and so gives a zero count.
      case MIX: {
        rDistributionOrderCountingType = null;
        final AreaAttributeValueModel areaAttributeValueModel = AttributeUtil.getCurrentAttribute(areaObj.iterableAreaAttributeValues(), tupel.getElement1(), date);
        if (areaAttributeValueModel != null) {
          final AreaStaticChoiceAttributeValueModel areaStaticChoiceAttributeValueModel = areaAttributeValueModel.getStaticChoiceValue();
          if (areaStaticChoiceAttributeValueModel != null) {
            switch (StringUtil.removeWhiteSpace(StringUtil.nullToEmpty(areaStaticChoiceAttributeValueModel.getValue())).toUpperCase()) {
            case "B":
            case "BRUTTO":
              rDistributionOrderCountingType = DistributionOrderCountingType.BRUTTO;
              break;
            case "N":
            case "NETTO":
              rDistributionOrderCountingType = DistributionOrderCountingType.NETTO;
              break;
            }
          }
        }
        break;
      }
      default:
        break;
      }

      // After MIX has been resolved, the descriptors of the concrete type are looked up again, so
      // a mixed area is counted exactly like a BRUTTO or NETTO area.
      if (rDistributionOrderCountingType != null) {
        tupel = map.get(rDistributionOrderCountingType);
        if (tupel != null) {
          Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorModel> descriptorMap = tupel.getElement2();
          if (descriptorMap != null) {

            for (int i = 0; i < countingUseTypes.length; i++) {
              DistributionOrderCountingUseType countingUseType = countingUseTypes[i];
              AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel = descriptorMap.get(countingUseType);
              if (areaAttributeValueDescriptorModel != null) {
                AreaAttributeValueModel areaAttributeValueModel = AttributeUtil.getCurrentAttribute(areaObj.iterableAreaAttributeValues(), areaAttributeValueDescriptorModel,
                    date);

                if (areaAttributeValueModel != null) {
                  int value = PrimitiveUtil.nullToZero(areaAttributeValueModel.getIntegerValue());
                  if (value > 0) {
                    return new Tripel<>(value, rDistributionOrderCountingType, i);
                  }
                }
              }
            }
          }
        }
      }
    }
    // MIX can still be set here only when it has no configuration at all. In that case the type is
    // reported as null rather than MIX, while a resolved or plain type is kept.
    return new Tripel<>(0, rDistributionOrderCountingType == DistributionOrderCountingType.MIX ? null : rDistributionOrderCountingType, countingUseTypes.length - 1);
  }

  /**
   * Counts each distinct non-null area once and uses every use type in enum declaration order as
   * the preference order.
   */
  public static int calcTotalDeliveryCount(DistributionOrderModel order, AreaCaller areaCaller, CountCache countCache) {
    Collection<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
    for (DistributionOrderAreaRelationModel rel : order.iterableDistributionOrderAreaRelations()) {
      AreaObjectModel area = rel.getArea();
      if (area != null) {
        areas.add(area);
      }
    }
    return calcTotalDeliveryCount(order, order.getDistributionOrderCountingType(), DistributionOrderCountingUseType.values(), areas, areaCaller, countCache);
  }

  /**
   * Adds up the per-layer totals from calcDeliveryCount into one number.
   */
  public static int calcTotalDeliveryCount(DistributionOrderModel distributionOrder, DistributionOrderCountingType countingType, DistributionOrderCountingUseType[] countingUseTypes,
      Collection<AreaObjectModel> areas, AreaCaller areaCaller, CountCache countCache) {
    Map<AreaLayerModel, Integer> m = calcDeliveryCount(distributionOrder, countingType, countingUseTypes, areas, areaCaller, countCache);
    int result = 0;
    for (Integer i : m.values()) {
      result += NumericUtil.getIntegerValue(i);
    }
    return result;
  }

  /**
   * Validates the inputs, records every missing one in the descriptor rather than stopping at the
   * first, then prices each layer. The source is chosen in this order: manual per thousand, then
   * customer prices, then agency prices, then regular prices. Discounts always come from the same
   * source as the price table that was chosen.
   */
  public static DistributionOrderPriceResult calculatePrice(DistributionOrderFormatModel format, DistributionOrderProductModel product, DistributionOrderPriceType priceType, Integer weight,
      boolean aeDiscount, Double discount, Map<AreaLayerModel, Integer> deliveryCountMap, Collection<? extends DistributionOrderPriceModelInterface> prices,
      Collection<? extends DistributionOrderPriceAmountDiscountModelInterface> discounts, Integer addOn, Integer manualPrice, Integer manualPricePerThousand, CustomerModel customer,
      CustomerModel agency, DistributionOrderPriceCalculationType distributionOrderPriceCalculationType, DiscountSetting discountSetting, Integer manualOversheetValue,
      final DistributionOrderPriceOrigin manualOrigin) {
    DistributionOrderPriceInvalidParameterDescriptor exception = new DistributionOrderPriceInvalidParameterDescriptor();
    boolean calculatable = true;
    if (format == null) {
      exception.setNoFormat(true);
      calculatable = false;
    }
    if (product == null) {
      exception.setNoProduct(true);
      calculatable = false;
    }
    // The format must be one of the product's format relations. The check runs only when both are
    // present; a missing format or product also sets the relation flag.
    if (!exception.isNoFormat() && !exception.isNoProduct()) {
      boolean found = false;
      for (DistributionOrderFormatProductRelationModel rel : product.iterableDistributionOrderFormatProductRelations()) {
        if (new EqualsBuilder().append(format, rel.getFormat()).isEquals()) {
          found = true;
          break;
        }
      }
      if (!found) {
        exception.setNoFormatProductRelation(true);
        calculatable = false;
      }
    } else {
      exception.setNoFormatProductRelation(true);
      calculatable = false;
    }

    // A price type may be absent only when a manual origin exists.
    if (priceType == null && manualOrigin == null) {
      exception.setNoPriceType(true);
      calculatable = false;
    }
    if (weight == null) {
      exception.setNoWeight(true);
      calculatable = false;
    }

    // A MANUAL origin returns the manual price before the validity check, so it is returned even
    // when format, product, price type or weight is missing.
    if (manualOrigin != null) {
      switch (manualOrigin) {
      case MANUAL:
        return new DistributionOrderPriceResult(null, discount, addOn, manualPrice, manualOrigin);
      default:
        break;
      }
    }
    // From here on, the origin is MANUAL_THOUSAND or null, and every result built below receives a
    // null manual price.
    manualPrice = null;

    final boolean hasCustomerPrices = customer != null && PrimitiveUtil.nullToFalse(customer.getIndividualDistributionOrderPricesActive());
    final boolean hasAgencyPrices = agency != null && PrimitiveUtil.nullToFalse(agency.getIndividualDistributionOrderPricesActive());

    // An invalid request still reports an origin, taken in this order: manual origin, customer
    // with individual prices, agency with individual prices, regular.
    if (!calculatable) {
      DistributionOrderPriceOrigin origin;
      if (manualOrigin != null) {
        origin = manualOrigin;
      } else if (hasCustomerPrices) {
        origin = DistributionOrderPriceOrigin.CUSTOMER;
      } else if (hasAgencyPrices) {
        origin = DistributionOrderPriceOrigin.AGENCY;
      } else {
        origin = DistributionOrderPriceOrigin.REGULAR;
      }
      return new DistributionOrderPriceResult(exception, PrimitiveUtil.nullToZero(discount), addOn, manualPrice, origin);
    }

    Map<AreaLayerModel, DistributionOrderPriceModelInterface> priceMap = null;
    Collection<? extends DistributionOrderPriceAmountDiscountModelInterface> cDiscounts = null;
    DistributionOrderPriceOrigin origin = null;
    final Map<AreaLayerModel, LayerPrice> layerPriceResult = new HashMap<>();

    // Each layer is priced with the manual per-thousand value and no amount discount, using the
    // counts from the map.
    if (manualOrigin == DistributionOrderPriceOrigin.MANUAL_THOUSAND) {
      origin = manualOrigin;
      deliveryCountMap.forEach((l, c) -> layerPriceResult.put(l,
          new LayerPrice(PrimitiveUtil.nullToZero(c), PrimitiveUtil.nullToZero(manualPricePerThousand), 0d, distributionOrderPriceCalculationType)));
    } else {
      // Customer prices first
      if (hasCustomerPrices) {
        // getPriceMap returns null when no positive price fits. A customer whose individual prices
        // are active but have no matching row therefore falls through to agency prices and then to
        // regular prices.
        priceMap = getPriceMap(format, product, priceType, weight, CollectionUtil.iterableToList(customer.iterableDistributionOrderCustomerPrices()), deliveryCountMap.keySet());
        cDiscounts = CollectionUtil.iterableToList(customer.iterableDistributionOrderCustomerPriceAmountDiscounts());
        origin = DistributionOrderPriceOrigin.CUSTOMER;
      }

      // then agency prices
      if (priceMap == null && hasAgencyPrices) {
        priceMap = getPriceMap(format, product, priceType, weight, CollectionUtil.iterableToList(agency.iterableDistributionOrderCustomerPrices()), deliveryCountMap.keySet());
        cDiscounts = CollectionUtil.iterableToList(agency.iterableDistributionOrderCustomerPriceAmountDiscounts());
        origin = DistributionOrderPriceOrigin.AGENCY;
      }

      if (priceMap == null) {
        priceMap = getPriceMap(format, product, priceType, weight, prices, deliveryCountMap.keySet());
        cDiscounts = discounts;
        origin = DistributionOrderPriceOrigin.REGULAR;
      }

      // When even the regular table has no fit, each layer is still listed, with price 0, and the
      // origin stays REGULAR.
      if (priceMap == null) {
        priceMap = Collections.emptyMap();
      }
      if (cDiscounts == null) {
        cDiscounts = Collections.emptyList();
      }

      Map<AreaLayerModel, List<DistributionOrderPriceAmountDiscountModelInterface>> discountMap = getValidDiscounts(format, product, priceType, cDiscounts);

      final Map<AreaLayerModel, DistributionOrderPriceModelInterface> fPriceMap = priceMap;
      // A given manual oversheet value replaces the map count for every layer.
      deliveryCountMap.forEach((l, c) -> {
        LayerPrice layerPrice = calculateLayerPrice(l, fPriceMap.get(l), discountMap.get(l), manualOversheetValue == null ? c : manualOversheetValue,
            distributionOrderPriceCalculationType, discountSetting);
        layerPriceResult.put(l, layerPrice);
      });
    }

    // The manual discount and the agency discount are applied only when DiscountSetting enables
    // them; a null manual discount becomes 0.
    return new DistributionOrderPriceResult(layerPriceResult, discountSetting.isManualDiscountActive() ? PrimitiveUtil.nullToZero(discount) : 0d,
        aeDiscount && discountSetting.isAeDiscountActive() ? AE_DISCOUNT : 0, addOn, manualPrice, origin);
  }

  /**
   * For each affected layer, picks the price row with the smallest maximum weight that still
   * covers the order weight. With rows for 20, 50 and 100 and a weight of 35, the row for 50 is
   * chosen; a weight above every row leaves that layer out. Returns null instead of an empty map,
   * which tells the caller to try the next price source.
   */
  private static Map<AreaLayerModel, DistributionOrderPriceModelInterface> getPriceMap(DistributionOrderFormatModel format, DistributionOrderProductModel product,
      DistributionOrderPriceType priceType, Integer weight, Collection<? extends DistributionOrderPriceModelInterface> cPrices, Collection<AreaLayerModel> affectedLayers) {
    Map<AreaLayerModel, List<DistributionOrderPriceModelInterface>> validPrices = getValidDistributionOrderPriceModels(format, product, priceType, cPrices);
    Set<AreaLayerModel> layers = new HashSet<AreaLayerModel>(affectedLayers);
    Map<AreaLayerModel, DistributionOrderPriceModelInterface> priceMap = null;
    for (Entry<AreaLayerModel, List<DistributionOrderPriceModelInterface>> entry : validPrices.entrySet()) {
      AreaLayerModel l = entry.getKey();
      if (layers.contains(l) && (priceMap == null || !priceMap.containsKey(l))) {
        List<DistributionOrderPriceModelInterface> m = entry.getValue();
        DistributionOrderPriceModelInterface foundPrice = null;
        for (DistributionOrderPriceModelInterface price : m) {
          if (weight.intValue() <= price.getMaxWeight().intValue()) {
            // The strict comparison keeps the first of several rows with the same maximum weight.
            // The list is sorted by maximum weight and then by price, so the cheapest of those
            // rows wins.
            if (foundPrice == null || foundPrice.getMaxWeight().intValue() > price.getMaxWeight().intValue()) {
              foundPrice = price;
            }
          }
        }
        if (foundPrice != null) {
          if (priceMap == null) {
            priceMap = new HashMap<AreaLayerModel, DistributionOrderPriceModelInterface>();
          }
          priceMap.put(l, foundPrice);
        }
      }
    }
    // A layer whose best-fitting row has a price of zero or below, or a null price, is dropped; a
    // heavier row with a positive price is not tried in its place.
    if (priceMap != null) {
      final List<AreaLayerModel> layersToRemove = new LinkedList<>();
      priceMap.forEach((l, p) -> {
        if (PrimitiveUtil.nullToZero(p.getPrice()) <= 0) {
          layersToRemove.add(l);
        }
      });
      for (AreaLayerModel layer : layersToRemove) {
        priceMap.remove(layer);
      }
      if (priceMap.isEmpty()) {
        priceMap = null;
      }
    }

    return priceMap;
  }

  /**
   * Works out one layer's count, unit price and amount discount. A missing price row gives price
   * 0. The discounts are sorted by ascending minimum amount, and the loop keeps the last tier the
   * count reaches: with tiers at 1000 and 5000, a count of 3200 takes the 1000 tier, and a count
   * of 800 takes none, giving a discount of 0.
   */
  private static LayerPrice calculateLayerPrice(AreaLayerModel l, DistributionOrderPriceModelInterface distributionOrderPriceModelInterface,
      List<? extends DistributionOrderPriceAmountDiscountModelInterface> list, Integer c, DistributionOrderPriceCalculationType distributionOrderPriceCalculationType,
      DiscountSetting discountSetting) {
    int price = 0;
    if (distributionOrderPriceModelInterface != null) {
      price = PrimitiveUtil.nullToZero(distributionOrderPriceModelInterface.getPrice());
    }
    int count = PrimitiveUtil.nullToZero(c);
    double discount = 0;
    if (discountSetting.isAmountDiscountActive()) {
      DistributionOrderPriceAmountDiscountModelInterface found = null;
      if (list == null) {
        list = Collections.emptyList();
      }
      for (DistributionOrderPriceAmountDiscountModelInterface amountDiscount : list) {
        int minAmount = amountDiscount.getMinAmount();
        if (count < minAmount) {
          break;
        } else {
          found = amountDiscount;
        }
      }
      if (found != null) {
        discount = found.getDiscount();
      }
    }
    return new LayerPrice(count, price, discount, distributionOrderPriceCalculationType);
  }

  /**
   * Groups the discounts that match format, product and price type by layer, then sorts each group
   * by ascending minimum amount, which calculateLayerPrice needs for its early exit. EqualsBuilder
   * treats two nulls as equal, so a null parameter matches rows that leave the same field null.
   */
  private static Map<AreaLayerModel, List<DistributionOrderPriceAmountDiscountModelInterface>> getValidDiscounts(DistributionOrderFormatModel format,
      DistributionOrderProductModel product, DistributionOrderPriceType priceType, Collection<? extends DistributionOrderPriceAmountDiscountModelInterface> cDiscounts) {
    Map<AreaLayerModel, List<DistributionOrderPriceAmountDiscountModelInterface>> result = new HashMap<AreaLayerModel, List<DistributionOrderPriceAmountDiscountModelInterface>>();
    for (DistributionOrderPriceAmountDiscountModelInterface discount : cDiscounts) {
      if (new EqualsBuilder().append(discount.getFormat(), format).append(discount.getProduct(), product).append(discount.getOrderPriceType(), priceType).isEquals()) {
        AreaLayerModel layer = discount.getAreaLayer();
        List<DistributionOrderPriceAmountDiscountModelInterface> priceList = result.get(layer);
        if (priceList == null) {
          priceList = new LinkedList<DistributionOrderPriceAmountDiscountModelInterface>();
          result.put(layer, priceList);
        }
        priceList.add(discount);
      }
    }

    result.forEach((k, v) -> Collections.sort(v, new Comparator<DistributionOrderPriceAmountDiscountModelInterface>() {

      @Override
      public int compare(DistributionOrderPriceAmountDiscountModelInterface o1, DistributionOrderPriceAmountDiscountModelInterface o2) {
        return new ComparatorBuilder().append(o1.getMinAmount(), o2.getMinAmount()).compare();
      }
    }));

    return result;
  }

  /**
   * Groups the matching price rows by layer and sorts each group by maximum weight and then by
   * price; the tie rule in getPriceMap relies on this order.
   */
  private static Map<AreaLayerModel, List<DistributionOrderPriceModelInterface>> getValidDistributionOrderPriceModels(DistributionOrderFormatModel format,
      DistributionOrderProductModel product, DistributionOrderPriceType priceType, Collection<? extends DistributionOrderPriceModelInterface> cPrices) {
    Map<AreaLayerModel, List<DistributionOrderPriceModelInterface>> result = new HashMap<AreaLayerModel, List<DistributionOrderPriceModelInterface>>();
    for (DistributionOrderPriceModelInterface price : cPrices) {
      if (new EqualsBuilder().append(price.getFormat(), format).append(price.getProduct(), product).append(price.getOrderPriceType(), priceType).isEquals()) {
        AreaLayerModel layer = price.getAreaLayer();
        List<DistributionOrderPriceModelInterface> priceList = result.get(layer);
        if (priceList == null) {
          priceList = new LinkedList<DistributionOrderPriceModelInterface>();
          result.put(layer, priceList);
        }
        priceList.add(price);

      }
    }
    result.forEach((k, v) -> Collections.sort(v, new Comparator<DistributionOrderPriceModelInterface>() {

      @Override
      public int compare(DistributionOrderPriceModelInterface o1, DistributionOrderPriceModelInterface o2) {
        return new ComparatorBuilder().append(o1.getMaxWeight(), o2.getMaxWeight()).append(o1.getPrice(), o2.getPrice()).compare();
      }
    }));
    return result;
  }

  /**
   * Builds an unsaved copy of the order for a new delivery date, with parcel, customer contact and
   * invoice contact supplied by the caller. It first asks whether adding one more order on that
   * date would exceed any area's limit, and throws with every exceeded area if so. No order number
   * is assigned, and the name is kept as it is.
   */
  public static DistributionOrderModel cloneDistributionOrderTemp(DistributionOrderModel model, DistributionOrderStatus type, Date deliveryDate, ModelEnviroment modelEnviroment,
      DistributionOrderDeliveryLocationPoiCache poiCache, ParcelModel parcel, CustomerContactModel customerContact, CustomerContactModel invoiceContactModel)
      throws TooManyAreasToDistributionOrderException {
    Map<AreaObjectModel, Boolean> eMap = DistributionOrderDeliveryProductionLocationUtil.isExceededDistributionOrderCountIfAdded(
        CollectionUtil.createStream(model.iterableDistributionOrderAreaRelations()).map(r -> r.getArea()).filter(a -> a != null).collect(Collectors.toList()), deliveryDate, poiCache,
        new ModelBucket(modelEnviroment));
    List<AreaObjectModel> exceeded = eMap.keySet().stream().filter(a -> eMap.get(a)).collect(Collectors.toList());
    if (!exceeded.isEmpty()) {
      throw new TooManyAreasToDistributionOrderException(exceeded);
    }

    DistributionOrderModel newModel = new DistributionOrderModelImpl();
    newModel.setOrigin(model.getOrigin());
    newModel.setAgency(model.getAgency());
    newModel.setAgencyDiscount(model.getAgencyDiscount());
    newModel.setCalculatedPrice(model.getCalculatedPrice());
    newModel.setCustomer(model.getCustomer());
    newModel.setCustomerContact(customerContact);
    newModel.setDeliveryDate(deliveryDate);
    newModel.setDiscount(model.getDiscount());
    // The new status object is linked to the copy through setDistributionOrder, stamped with the
    // current client time and the logged-in user, and marked as not set by the system.
    final DistributionOrderStatusObjectModel statusObject = new DistributionOrderStatusObjectModelImpl();
    statusObject.setSetDate(new Date());
    statusObject.setDistributionOrder(newModel);
    statusObject.setStatus(type);
    statusObject.setUser(ModelEnviroment.getUserInformation().getUserModel());
    statusObject.setSystem(false);

    newModel.setDistributionProject(model.getDistributionProject());
    newModel.setFormat(model.getFormat());
    newModel.setOrderPriceType(model.getOrderPriceType());
    newModel.setParcel(parcel);
    newModel.setPrice(model.getPrice());
    newModel.setProduct(model.getProduct());
    newModel.setWeight(model.getWeight());
    newModel.setServiceProviderActive(PrimitiveUtil.nullToFalse(model.getServiceProviderActive()));
    newModel.setName(model.getName());
    newModel.setDistributionOrderCountingType(model.getDistributionOrderCountingType());
    newModel.setBasePrice(model.getBasePrice());
    newModel.setAmountDiscount(model.getAmountDiscount());
    newModel.setDistributionOrderPriceOrigin(model.getDistributionOrderPriceOrigin());
    newModel.setIsForQualityCheck(model.getIsForQualityCheck());
    newModel.setManualOversheetValue(model.getManualOversheetValue());
    newModel.setManualPricePerThousand(model.getManualPricePerThousand());
    newModel.setTheme(model.getTheme());
    newModel.setShell(false);
    newModel.setReceiptNumber(model.getReceiptNumber());
    newModel.setManualPackageSize(model.getManualPackageSize());
    newModel.setAreaDelivererMessage(model.getAreaDelivererMessage());
    newModel.setAreaDelivererMessageSubject(model.getAreaDelivererMessageSubject());
    newModel.setInvoiceGroup(model.getInvoiceGroup());
    newModel.setInvoiceCustomerContact(invoiceContactModel);

    // Areas and POIs are loaded fully, and the POI relations are attached in bulk, before the copy
    // loop reads them.
    final Collection<DistributionOrderAreaRelationModel> rels = CollectionUtil.iterableToList(model.iterableDistributionOrderAreaRelations());
    Collection<AreaObjectModel> areas = rels.stream().map(r -> r.getArea()).filter(a -> a != null).collect(Collectors.toList());
    ModelUtil.loadModelsFull(areas, modelEnviroment);
    DistributionOrderAreaRelationModelImpl.attachDistributionOrderAreaPoiRelations(rels);
    Collection<PoiModel> pois = rels.stream().flatMap(r -> StreamSupport.stream(r.iterableDistributionOrderAreaPoiRelations().spliterator(), false)).map(r -> r.getPoi())
        .filter(p -> p != null).collect(Collectors.toSet());
    ModelUtil.loadModelsFull(pois, modelEnviroment);
    model.iterableDistributionOrderAreaRelations().forEach(r -> {
      DistributionOrderAreaRelationModel newRel = new DistributionOrderAreaRelationModelImpl();
      newRel.setArea(r.getArea());
      newRel.setOrder(newModel);
      newRel.setServiceProvider(r.getServiceProvider());
      newRel.setSpoilage(r.getSpoilage());
      newRel.setProviderType(r.getProviderType());
      newRel.setAmount(r.getAmount());
      newRel.setDistributionOrderCountingType(r.getDistributionOrderCountingType());

      // POI relations keep amount and type, but delivery amount and weight are cleared, so
      // checkForSubject treats these relations as not yet complete on the copy.
      r.iterableDistributionOrderAreaPoiRelations().forEach(rp -> {
        DistributionOrderAreaPoiRelationModel nr = new DistributionOrderAreaPoiRelationModelImpl();
        nr.setAmount(rp.getAmount());
        nr.setDeliveryAmount(null);
        nr.setDistributionOrderAreaRelation(newRel);
        nr.setPoi(rp.getPoi());
        nr.setType(rp.getType());
        nr.setWeight(null);
      });

    });

    return newModel;
  }

  /**
   * Copies the order on its own delivery date after the same area-limit check. It fetches the next
   * order number and a new name from the server and returns the copy together with that number.
   * Area relations copy only area, amount and counting type; POI relations and service provider
   * data are not copied.
   */
  public static Tupel<DistributionOrderModel, String> cloneDistributionOrder(DistributionOrderModel model, DistributionOrderStatus type, ModelEnviroment modelEnviroment,
      DistributionOrderDeliveryLocationPoiCache poiCache) throws TooManyAreasToDistributionOrderException {
    Map<AreaObjectModel, Boolean> eMap = DistributionOrderDeliveryProductionLocationUtil.isExceededDistributionOrderCountIfAdded(
        CollectionUtil.createStream(model.iterableDistributionOrderAreaRelations()).map(r -> r.getArea()).filter(a -> a != null).collect(Collectors.toList()), model.getDeliveryDate(),
        poiCache, new ModelBucket(modelEnviroment));
    List<AreaObjectModel> exceeded = eMap.keySet().stream().filter(a -> eMap.get(a)).collect(Collectors.toList());
    if (!exceeded.isEmpty()) {
      throw new TooManyAreasToDistributionOrderException(exceeded);
    }

    DistributionOrderModel newModel = new DistributionOrderModelImpl();
    newModel.setOrigin(model.getOrigin());
    newModel.setAgency(model.getAgency());
    newModel.setAgencyDiscount(model.getAgencyDiscount());
    newModel.setCalculatedPrice(model.getCalculatedPrice());
    newModel.setCustomer(model.getCustomer());
    newModel.setCustomerContact(model.getCustomerContact());
    newModel.setDeliveryDate(model.getDeliveryDate());
    newModel.setDiscount(model.getDiscount());
    final DistributionOrderStatusObjectModel statusObject = new DistributionOrderStatusObjectModelImpl();
    statusObject.setSetDate(new Date());
    statusObject.setDistributionOrder(newModel);
    statusObject.setStatus(type);
    statusObject.setUser(ModelEnviroment.getUserInformation().getUserModel());
    statusObject.setSystem(false);

    newModel.setDistributionProject(model.getDistributionProject());
    newModel.setFormat(model.getFormat());
    String orderNumber = modelEnviroment.getAllCaller().getDistributionOrderCaller().getNextDistributionOrderNumber();
    newModel.setOrderNumber(orderNumber);
    newModel.setOrderPriceType(model.getOrderPriceType());
    newModel.setParcel(model.getParcel());
    newModel.setPrice(model.getPrice());
    newModel.setProduct(model.getProduct());
    newModel.setWeight(model.getWeight());
    newModel.setServiceProviderActive(PrimitiveUtil.nullToFalse(model.getServiceProviderActive()));
    String name = modelEnviroment.getAllCaller().getDistributionOrderCaller().createNewName(model.getName());
    newModel.setName(name);
    newModel.setDistributionOrderCountingType(model.getDistributionOrderCountingType());
    newModel.setBasePrice(model.getBasePrice());
    newModel.setAmountDiscount(model.getAmountDiscount());
    newModel.setDistributionOrderPriceOrigin(model.getDistributionOrderPriceOrigin());
    newModel.setIsForQualityCheck(model.getIsForQualityCheck());
    newModel.setManualOversheetValue(model.getManualOversheetValue());
    newModel.setManualPricePerThousand(model.getManualPricePerThousand());
    newModel.setTheme(model.getTheme());
    newModel.setShell(false);
    newModel.setReceiptNumber(model.getReceiptNumber());
    newModel.setManualPackageSize(model.getManualPackageSize());
    newModel.setAreaDelivererMessage(model.getAreaDelivererMessage());
    newModel.setAreaDelivererMessageSubject(model.getAreaDelivererMessageSubject());
    newModel.setInvoiceGroup(model.getInvoiceGroup());
    newModel.setInvoiceCustomerContact(model.getInvoiceCustomerContact());

    final Collection<DistributionOrderAreaRelationModel> rels = CollectionUtil.iterableToList(model.iterableDistributionOrderAreaRelations());
    Collection<AreaObjectModel> areas = rels.stream().map(r -> r.getArea()).filter(a -> a != null).collect(Collectors.toList());
    ModelUtil.loadModelsFull(areas, modelEnviroment);
    model.iterableDistributionOrderAreaRelations().forEach(r -> {
      DistributionOrderAreaRelationModel rel = new DistributionOrderAreaRelationModelImpl();
      rel.setArea(r.getArea());
      rel.setOrder(newModel);
      rel.setAmount(r.getAmount());
      rel.setDistributionOrderCountingType(r.getDistributionOrderCountingType());

    });

    return new Tupel<DistributionOrderModel, String>(newModel, orderNumber);
  }

  /**
   * Null parts become empty, and trim only removes whitespace at the ends: a null project number
   * and the name X give "- X".
   */
  public static String getStringRepresentation(DistributionOrderProjectModel t) {
    return (StringUtil.nullToEmpty(t.getProjectNumber()) + " - " + StringUtil.nullToEmpty(t.getName())).trim();
  }

  /**
   * True only when the area is on the given layer, the format belongs to the product, and some
   * delivery round of the area is active on the date, carries the product's base product, and has
   * an appearance calendar that is not free on that date. A round without an appearance calendar
   * never counts.
   */
  public static boolean isAreaDeliverableForProductAndDate(AreaObjectModel area, Date date, DistributionOrderProductModel product, DistributionOrderFormatModel format,
      AreaLayerModel layer) {
    if (date != null && product != null && format != null && layer != null && new EqualsBuilder().append(area.getAreaLayer(), layer).isEquals()) {
      boolean found = false;
      for (DistributionOrderFormatProductRelationModel rel : product.iterableDistributionOrderFormatProductRelations()) {
        if (new EqualsBuilder().append(format, rel.getFormat()).isEquals()) {
          found = true;
          break;
        }
      }
      if (!found) {
        return false;
      }
      Product baseProduct = product.getBaseProduct();
      for (DeliveryRoundRelationModel rel : area.iterableDeliveryRoundRelations()) {
        DeliveryRoundModel deliveryRound = rel.getDeliveryRound();
        if (DeliveryRoundModelUtil.isActive(deliveryRound, date)) {
          found = false;
          for (DeliveryProductModel deliveryProductModel : deliveryRound.iterableDeliveryProducts()) {
            if (deliveryProductModel.getProduct() == baseProduct) {
              found = true;
              break;
            }
          }
          if (found) {
            found = false;
            AppearanceCalendarModel appearanceCalendarModel = deliveryRound.getAppearanceCalendar();
            if (appearanceCalendarModel != null) {
              AppearanceCalendarObject appearanceCalendarObject = new AppearanceCalendarObject(appearanceCalendarModel);
              found = !appearanceCalendarObject.isFree(date);
            }
          }
          if (found) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Per-call memo of area counts and of MIX resolutions, keyed by area, product and a
   * three-integer tuple made from the date by TimeUtil.getDateTripel. Entries are never evicted,
   * so one instance should live only as long as the counts it holds stay valid.
   */
  public static class CountCache {

    /**
     * The full count key also includes the counting type and the use type, so one area can hold a
     * different value for each use type.
     */
    private Map<Quint<AreaObjectModel, DistributionOrderProductModel, Tripel<Integer, Integer, Integer>, DistributionOrderCountingType, DistributionOrderCountingUseType>, Integer> cache = new HashMap<>();

    /**
     * Holds the BRUTTO or NETTO type, or null, that MIX resolved to for an area, product and date.
     */
    private Map<Tripel<AreaObjectModel, DistributionOrderProductModel, Tripel<Integer, Integer, Integer>>, DistributionOrderCountingType> mixCache = new HashMap<>();

    private DistributionOrderPriceCalculationType distributionOrderPriceCalculationType;

    public Integer getDeliveryCount(AreaObjectModel a, DistributionOrderProductModel product, Date date, DistributionOrderCountingType countingType,
        DistributionOrderCountingUseType countingUseType) {
      Quint<AreaObjectModel, DistributionOrderProductModel, Tripel<Integer, Integer, Integer>, DistributionOrderCountingType, DistributionOrderCountingUseType> key = createCountKey(a, product,
          date, countingType, countingUseType);
      return cache.get(key);
    }

    public DistributionOrderCountingType getMixCountingType(AreaObjectModel a, DistributionOrderProductModel product, Date date) {
      Tripel<AreaObjectModel, DistributionOrderProductModel, Tripel<Integer, Integer, Integer>> key = createMixTypeKey(a, product, date);
      return mixCache.get(key);
    }

    public void putDeliveryCount(AreaObjectModel a, DistributionOrderProductModel product, Date date, DistributionOrderCountingType countingType,
        DistributionOrderCountingUseType countingUseType, Integer add) {
      Quint<AreaObjectModel, DistributionOrderProductModel, Tripel<Integer, Integer, Integer>, DistributionOrderCountingType, DistributionOrderCountingUseType> key = createCountKey(a, product,
          date, countingType, countingUseType);
      cache.put(key, add);
    }

    public void putMixCountingType(AreaObjectModel a, DistributionOrderProductModel product, Date date, DistributionOrderCountingType countingType) {
      Tripel<AreaObjectModel, DistributionOrderProductModel, Tripel<Integer, Integer, Integer>> key = createMixTypeKey(a, product, date);
      mixCache.put(key, countingType);
    }

    private Tripel<AreaObjectModel, DistributionOrderProductModel, Tripel<Integer, Integer, Integer>> createMixTypeKey(AreaObjectModel a, DistributionOrderProductModel product, Date date) {
      return new Tripel<>(a, product, TimeUtil.getDateTripel(date));
    }

    private Quint<AreaObjectModel, DistributionOrderProductModel, Tripel<Integer, Integer, Integer>, DistributionOrderCountingType, DistributionOrderCountingUseType> createCountKey(
        AreaObjectModel a, DistributionOrderProductModel product, Date date, DistributionOrderCountingType countingType, DistributionOrderCountingUseType countingUseType) {
      return new Quint<>(a, product, TimeUtil.getDateTripel(date), countingType, countingUseType);
    }

    /**
     * Only the first call asks the caller. Later calls return the stored value and ignore their
     * argument, unless the first answer was null, in which case the server is asked again.
     */
    public DistributionOrderPriceCalculationType getDistributionOrderPriceCalculationType(final DistributionOrderCaller distributionOrderCaller) {
      if (distributionOrderPriceCalculationType == null) {
        distributionOrderPriceCalculationType = distributionOrderCaller.getDistributionOrderPriceCalculationType();
      }
      return distributionOrderPriceCalculationType;
    }
  }

  /**
   * Returns null when the order has no status entry with a set date.
   */
  public static DistributionOrderStatus getCurrentStatus(DistributionOrderModel distributionOrder) {
    DistributionOrderStatusObjectModel distributionOrderStatusObject = getCurrentStatusObject(distributionOrder);
    return distributionOrderStatusObject == null ? null : distributionOrderStatusObject.getStatus();
  }

  /**
   * The entry with the latest set date wins, and entries without a date are ignored. Because the
   * comparison is strict, the first one iterated wins among equal timestamps, which is why
   * follow-up statuses are stamped one millisecond later.
   */
  public static DistributionOrderStatusObjectModel getCurrentStatusObject(DistributionOrderModel distributionOrder) {
    DistributionOrderStatusObjectModel distributionOrderStatusObject = null;
    for (DistributionOrderStatusObjectModel doso : distributionOrder.iterableDistributionOrderStatus()) {
      if (doso.getSetDate() != null) {
        if (distributionOrderStatusObject == null || doso.getSetDate().getTime() > distributionOrderStatusObject.getSetDate().getTime()) {
          distributionOrderStatusObject = doso;
        }
      }
    }
    return distributionOrderStatusObject;
  }

  /**
   * Returns a three-way result over each distinct POI and type pair. Null means there are no pairs
   * or at least one pair is incomplete. Otherwise true means every pair with a non-zero planned
   * amount has a weight and a delivery amount within the tolerance: a planned 2000 against a
   * delivered 2150 lies outside 1900 to 2100, so the result is false.
   */
  public static Boolean checkForSubject(DistributionOrderModel distributionOrderModel) {
    boolean oneSet = false;
    boolean allSet = true;
    boolean ok = true;
    Set<Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType>> alreadys = new HashSet<>();
    for (DistributionOrderAreaRelationModel rel : distributionOrderModel.iterableDistributionOrderAreaRelations()) {
      for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
        Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType> key = new Tupel<>(rel2.getPoi(), rel2.getType());
        if (!alreadys.contains(key)) {
          alreadys.add(key);
          int amount = PrimitiveUtil.nullToZero(rel2.getAmount());
          Integer deliveryAmount = rel2.getDeliveryAmount();
          Integer weight = rel2.getWeight();
          if (isMinimumSet(rel2)) {
            oneSet = true;
          } else {
            allSet = false;
          }
          if (amount != 0) {
            if (deliveryAmount == null || weight == null || !checkPercentageTolerance(amount, deliveryAmount)) {
              ok = false;
            }
          }
        }
      }
    }

    if (oneSet && allSet) {
      return ok;
    }
    return null;
  }

  /**
   * The POI's special data decides whether height, length and width are required. Delivery amount
   * and weight are always required, and the relation must have a POI.
   */
  private static boolean isMinimumSet(DistributionOrderAreaPoiRelationModel rel) {
    DistributionOrderPoiSettings distributionOrderPoiSettings = new DistributionOrderPoiSettings(rel.getPoi().getSpecialData());
    if (distributionOrderPoiSettings.isRequestHeight()) {
      Integer height = rel.getHeight();
      if (height == null) {
        return false;
      }
    }
    if (distributionOrderPoiSettings.isRequestLength()) {
      Integer length = rel.getLength();
      if (length == null) {
        return false;
      }
    }
    if (distributionOrderPoiSettings.isRequestWidth()) {
      Integer width = rel.getWidth();
      if (width == null) {
        return false;
      }
    }
    Integer weight = rel.getWeight();
    Integer deliveryAmount = rel.getDeliveryAmount();

    return deliveryAmount != null && weight != null;
  }

  /**
   * Computed in float with inclusive bounds at COUNT_PERCENTAGE percent of the planned amount; a
   * planned amount of 0 accepts only 0.
   */
  private static boolean checkPercentageTolerance(int amount, int deliveryAmount) {
    float fAmount = amount;
    float onePercent = fAmount / 100f;
    float percentValue = onePercent * COUNT_PERCENTAGE;
    float lower = fAmount - percentValue;
    float upper = fAmount + percentValue;

    float fDeliveryAmount = deliveryAmount;

    return (fDeliveryAmount >= lower && fDeliveryAmount <= upper);
  }

  /**
   * Creates a status entry linked to the order. A manual entry records the logged-in user; an
   * automatic one records no user and is flagged as set by the system. Reaching DISTRIBUTION also
   * triggers the fine calculation for the order.
   */
  private static void addStatus(DistributionOrderModel distributionOrderModel, DistributionOrderStatus status, Date date, boolean auto, ModelEnviroment modelEnviroment) {
    DistributionOrderStatusObjectModel statusObjectModel = new DistributionOrderStatusObjectModelImpl();
    statusObjectModel.setSetDate(date);
    statusObjectModel.setDistributionOrder(distributionOrderModel);
    statusObjectModel.setStatus(status);
    if (!auto) {
      statusObjectModel.setUser(ModelEnviroment.getUserInformation().getUserModel());
    }
    statusObjectModel.setSystem(auto);
    if (status == DistributionOrderStatus.DISTRIBUTION) {
      DistributionOrderFineModelUtil.calculateFines(distributionOrderModel, modelEnviroment);
    }

  }

  /**
   * The limit is the server time plus the gap in days. A delivery date before the limit day is too
   * late, and one that is also before today becomes RECALCULATION. With a gap of 3 and today day
   * 10, the limit is day 13: day 13 gives null, days 10 to 12 give SUBJECT_TOO_LATE, and day 9
   * gives RECALCULATION.
   */
  public static DistributionOrderStatus checkTooLate(DistributionOrderModel distributionOrderModel, ModelEnviroment modelEnviroment) {
    Integer gap = getTooLateGap(distributionOrderModel, modelEnviroment);
    Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
    Date limit = TimeUtil.add(now, Calendar.DAY_OF_YEAR, gap);

    Date deliveryDate = distributionOrderModel.getDeliveryDate();

    if (!TimeUtil.isSameDay(deliveryDate, limit) && limit.getTime() >= deliveryDate.getTime()) {
      if (!TimeUtil.isSameDay(deliveryDate, now) && now.getTime() >= deliveryDate.getTime()) {
        return DistributionOrderStatus.RECALCULATION;
      }
      return DistributionOrderStatus.SUBJECT_TOO_LATE;
    }

    return null;
  }

  /**
   * Each relation with an area overwrites the gap, so the value comes from the last such relation
   * in iteration order, even if its layer has no gap while an earlier layer had one. Only a final
   * null falls back to the server default.
   */
  public static Integer getTooLateGap(DistributionOrderModel distributionOrderModel, ModelEnviroment modelEnviroment) {
    Integer gap = null;
    for (DistributionOrderAreaRelationModel rel : distributionOrderModel.iterableDistributionOrderAreaRelations()) {
      AreaObjectModel area = rel.getArea();
      if (area != null) {
        AreaLayerModel layer = area.getAreaLayer();
        gap = layer.getDistributionOrderTooLateGap();
      }
    }
    if (gap == null) {
      gap = getDefaultTooLateGap(modelEnviroment);
    }
    return gap;
  }

  /**
   * The first call fetches the default from the server into the static field, and every later call
   * returns that stored value.
   */
  public static int getDefaultTooLateGap(ModelEnviroment modelEnviroment) {
    if (defaultTooLateGap == null) {
      defaultTooLateGap = modelEnviroment.getAllCaller().getDistributionOrderCaller().getDefaultTooLateGap();
    }
    return defaultTooLateGap.intValue();
  }

  /**
   * Advances an order once its subject data is decided. From PRODUCTION, DELIVERY or
   * PRODUCTION_DELIVERY, a definite checkForSubject result records SUBJECT_OK or
   * SUBJECT_DEFECTIVE, followed by DISTRIBUTION or a too-late status. From SUBJECT_DEFECTIVE it
   * moves on only once the check is true. Returns the final status, or null when nothing was
   * added.
   */
  public static DistributionOrderStatus changeStatusIfNecessary(DistributionOrderModel model, ModelEnviroment modelEnviroment) {
    DistributionOrderStatus distributionOrderStatus = getCurrentStatus(model);
    DistributionOrderStatus result = null;
    if (distributionOrderStatus == null) {
      return result;
    }
    switch (distributionOrderStatus) {
    case PRODUCTION:
    case DELIVERY:
    case PRODUCTION_DELIVERY: {

      Boolean check = checkForSubject(model);
      if (check != null) {
        DistributionOrderStatus tooLate = checkTooLate(model, modelEnviroment);
        Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
        // The follow-up is stamped one millisecond later so that getCurrentStatusObject ranks it
        // after the subject status recorded at now.
        Date nowPlus = TimeUtil.add(now, Calendar.MILLISECOND, 1);
        if (check) {

          addStatus(model, DistributionOrderStatus.SUBJECT_OK, now, false, modelEnviroment);
          DistributionOrderStatus fStatus;
          if (tooLate == null) {
            addStatus(model, DistributionOrderStatus.DISTRIBUTION, nowPlus, true, modelEnviroment);
            fStatus = DistributionOrderStatus.DISTRIBUTION;
          } else {
            addStatus(model, tooLate, nowPlus, true, modelEnviroment);
            fStatus = tooLate;
          }
          result = fStatus;
        } else {
          addStatus(model, DistributionOrderStatus.SUBJECT_DEFECTIVE, now, false, modelEnviroment);
          DistributionOrderStatus fStatus = DistributionOrderStatus.SUBJECT_DEFECTIVE;
          if (tooLate != null) {
            addStatus(model, tooLate, nowPlus, true, modelEnviroment);
            fStatus = tooLate;
          }
          result = fStatus;
        }
      }
      break;
    }
    case SUBJECT_DEFECTIVE: {
      Boolean check = checkForSubject(model);
      if (PrimitiveUtil.nullToFalse(check)) {
        Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
        Date nowPlus = TimeUtil.add(now, Calendar.MILLISECOND, 1);
        // Unlike the branch above, SUBJECT_OK is recorded here as an automatic system entry
        // without a user.
        addStatus(model, DistributionOrderStatus.SUBJECT_OK, now, true, modelEnviroment);
        DistributionOrderStatus tooLate = checkTooLate(model, modelEnviroment);
        DistributionOrderStatus fStatus;
        if (tooLate == null) {
          addStatus(model, DistributionOrderStatus.DISTRIBUTION, nowPlus, true, modelEnviroment);
          fStatus = DistributionOrderStatus.DISTRIBUTION;
        } else {
          addStatus(model, tooLate, nowPlus, true, modelEnviroment);
          fStatus = tooLate;
        }
        result = fStatus;
      }
      break;
    }
    default:
      break;
    }
    return result;
  }

  /**
   * For each given order that belongs to a recurring series, inspects the siblings that are not in
   * the given set and are delivered on the same day or later. The result maps each order to the
   * siblings whose status is in statusToChange and to the number of siblings still in an active
   * status. Orders with nothing to change are removed.
   */
  public static Map<DistributionOrderModel, Tupel<List<DistributionOrderModel>, Integer>> getRecurringsToChangeStatus(Collection<DistributionOrderModel> models,
      Set<DistributionOrderStatus> statusToChange) {
    Map<DistributionOrderModel, Tupel<List<DistributionOrderModel>, Integer>> recurrings = new HashMap<>();
    Set<DistributionOrderModel> setModels = new HashSet<>(models);
    // Active here means any status except invoicing, closing, cancellation and the three rejection
    // statuses.
    final Set<DistributionOrderStatus> statusToCount = EnumSet.complementOf(EnumSet.of(DistributionOrderStatus.INVOICE, DistributionOrderStatus.REJECTED, DistributionOrderStatus.CLOSED,
        DistributionOrderStatus.REJECTED_BY_CUSTOMER, DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER, DistributionOrderStatus.CANCELATION, DistributionOrderStatus.INVOICE_TO_TRANSMIT));
    for (DistributionOrderModel model : models) {
      RecurringDistributionOrderModel recurringDistributionOrderModel = model.getRecurringDistributionOrder();
      if (recurringDistributionOrderModel != null) {
        // The statuses of every sibling are loaded in bulk before getCurrentStatus reads them in
        // the loop.
        DistributionOrderModelImpl.attachDistributionOrderStatus(CollectionUtil.iterableToList(recurringDistributionOrderModel.iterableDistributionOrders()));
        Date deliveryDate = model.getDeliveryDate();
        recurringDistributionOrderModel.iterableDistributionOrders().forEach(d -> {
          if (!setModels.contains(d)) {
            final Date dDeliveryDate = d.getDeliveryDate();
            if (TimeUtil.isSameDay(deliveryDate, dDeliveryDate) || deliveryDate.before(dDeliveryDate)) {
              DistributionOrderStatus status = getCurrentStatus(d);
              boolean isChange = statusToChange.contains(status);
              boolean isCount = statusToCount.contains(status);
              if (isChange || isCount) {
                Tupel<List<DistributionOrderModel>, Integer> tupel = recurrings.get(model);
                if (tupel == null) {
                  tupel = new Tupel<>(new LinkedList<>(), 0);
                  recurrings.put(model, tupel);
                }
                if (isChange) {
                  tupel.getElement1().add(d);
                }
                if (isCount) {
                  tupel.setElement2(tupel.getElement2() + 1);
                }
              }
            }
          }
        });
      }
    }

    List<DistributionOrderModel> toRemove = recurrings.entrySet().stream().filter(e -> e.getValue().getElement1().isEmpty()).map(e -> e.getKey()).collect(Collectors.toList());
    toRemove.forEach(d -> recurrings.remove(d));

    return recurrings;
  }

  /**
   * Moves each recurring order to the target status by recording every missing intermediate status
   * one millisecond apart. For example, from OFFER to COMMISSIONED it records OFFER_CONFIRMED,
   * CONFIRM and COMMISSIONED, then calls handleCommissioned one millisecond after the last.
   * CANCELATION is always added, and combinations not listed add nothing.
   */
  public static void setAutoRecurringStatus(Collection<DistributionOrderModel> recurrings, Date date, DistributionOrderStatus target, ModelEnviroment modelEnviroment, CountCache countCache) {
    // Area relations and their POI relations are attached in bulk, because handleCommissioned and
    // the amount update walk them for every order.
    DistributionOrderModelImpl.attachDistributionOrderAreaRelations(recurrings);
    DistributionOrderAreaRelationModelImpl
        .attachDistributionOrderAreaPoiRelations(recurrings.stream().flatMap(d -> StreamSupport.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false)).collect(Collectors.toList()));
    List<DistributionOrderModel> needsAmountUpdate = new LinkedList<DistributionOrderModel>();
    recurrings.forEach(d -> {
      DistributionOrderStatus current = getCurrentStatus(d);
      DistributionOrderStatus[] toAdd = new DistributionOrderStatus[] {};
      switch (target) {
      case COMMISSIONED:
        switch (current) {
        case CONFIRM:
          toAdd = new DistributionOrderStatus[] { DistributionOrderStatus.COMMISSIONED };
          break;
        case OFFER_CONFIRMED:
          toAdd = new DistributionOrderStatus[] { DistributionOrderStatus.CONFIRM, DistributionOrderStatus.COMMISSIONED };
          break;
        case OFFER:
          toAdd = new DistributionOrderStatus[] { DistributionOrderStatus.OFFER_CONFIRMED, DistributionOrderStatus.CONFIRM, DistributionOrderStatus.COMMISSIONED };
          break;
        default:
          break;
        }
        break;
      case CONFIRM:
        switch (current) {
        case OFFER_CONFIRMED:
          toAdd = new DistributionOrderStatus[] { DistributionOrderStatus.CONFIRM };
          break;
        case OFFER:
          toAdd = new DistributionOrderStatus[] { DistributionOrderStatus.OFFER_CONFIRMED, DistributionOrderStatus.CONFIRM };
          break;
        default:
          break;
        }
        break;
      case OFFER_CONFIRMED:
        switch (current) {
        case OFFER:
          toAdd = new DistributionOrderStatus[] { DistributionOrderStatus.OFFER_CONFIRMED };
          break;
        default:
          break;
        }
        break;
      case OFFER:
        switch (current) {
        case CONFIRM:
        case RECALCULATION:
        case SUBJECT_TOO_LATE:
        case SUBJECT_DEFECTIVE:
          toAdd = new DistributionOrderStatus[] { DistributionOrderStatus.OFFER };
          break;
        case OFFER_CONFIRMED:
          // Going back to OFFER from OFFER_CONFIRMED passes through CONFIRM first.
          toAdd = new DistributionOrderStatus[] { DistributionOrderStatus.CONFIRM, DistributionOrderStatus.OFFER };
          break;
        default:
          break;
        }
        break;
      case CANCELATION:
        toAdd = new DistributionOrderStatus[] { DistributionOrderStatus.CANCELATION };
        break;
      default:
        break;
      }

      Date nDate = date;
      for (DistributionOrderStatus status : toAdd) {
        addStatus(d, status, nDate, true, modelEnviroment);
        nDate = TimeUtil.add(nDate, Calendar.MILLISECOND, 1);
      }
      // nDate has already moved past the last added status, so the handler's own entry sorts after
      // it. Orders that started as OFFER get their amounts recomputed once the loop is finished.
      if (toAdd.length > 0) {
        DistributionOrderStatus last = toAdd[toAdd.length - 1];
        switch (last) {
        case COMMISSIONED: {
          handleCommissioned(d, nDate, modelEnviroment);
          break;
        }
        case CONFIRM: {
          handleConfirm(d, nDate, modelEnviroment);
          break;
        }
        default:
          break;
        }
        switch (current) {
        case OFFER:
          needsAmountUpdate.add(d);
          break;
        default:
          break;
        }
      }
    });
    updateAmountsToCurrent(needsAmountUpdate, countCache, modelEnviroment);

  }

  /**
   * First removes POI relations with a zero or null amount, then derives the next status from the
   * types that remain: both kinds give PRODUCTION_DELIVERY, only delivery gives DELIVERY, and
   * anything else gives PRODUCTION, including when no relations are left.
   */
  public static DistributionOrderStatus handleCommissioned(DistributionOrderModel distributionOrderModel, Date nSetDate, ModelEnviroment modelEnviroment) {
    clearZeroDeliveryProductionPoiRelations(distributionOrderModel);
    DistributionOrderStatus nStatus = DistributionOrderStatus.PRODUCTION;
    boolean productionFound = false;
    boolean deliveryFound = false;
    l1: for (DistributionOrderAreaRelationModel rel : distributionOrderModel.iterableDistributionOrderAreaRelations()) {
      for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
        switch (rel2.getType()) {
        case DELIVERY:
          deliveryFound = true;
          break;
        case PRODUCTION:
          productionFound = true;
          break;
        }
        if (deliveryFound && productionFound) {
          break l1;
        }
      }
    }
    if (deliveryFound && productionFound) {
      nStatus = DistributionOrderStatus.PRODUCTION_DELIVERY;
    } else if (deliveryFound) {
      nStatus = DistributionOrderStatus.DELIVERY;
    } else if (productionFound) {
      nStatus = DistributionOrderStatus.PRODUCTION;
    }

    addStatus(distributionOrderModel, nStatus, nSetDate, true, modelEnviroment);
    return nStatus;
  }

  /**
   * The zero-amount relations are collected first and deleted only after both loops have finished;
   * each one is detached from its area relation and POI before delete is called.
   */
  private static void clearZeroDeliveryProductionPoiRelations(DistributionOrderModel distributionOrderModel) {
    final List<DistributionOrderAreaPoiRelationModel> toDelete = new LinkedList<>();
    for (DistributionOrderAreaRelationModel rel : distributionOrderModel.iterableDistributionOrderAreaRelations()) {
      for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
        int amount = PrimitiveUtil.nullToZero(rel2.getAmount());
        if (amount == 0) {
          toDelete.add(rel2);
        }
      }
    }
    toDelete.forEach(r -> {
      r.setDistributionOrderAreaRelation(null);
      r.setPoi(null);
      r.delete();
    });

  }

  /**
   * Adds ADVANCE_PAYMENT when the customer's advance payment date falls on or after the delivery
   * day; returns null when there is no customer, no such date, or an earlier date.
   */
  public static DistributionOrderStatus handleConfirm(DistributionOrderModel distributionOrderModel, Date nSetDate, ModelEnviroment modelEnviroment) {
    CustomerModel customer = distributionOrderModel.getCustomer();
    if (customer != null) {
      Date advancePayment = customer.getAdvancePayment();
      Date deliveryDate = distributionOrderModel.getDeliveryDate();
      if (advancePayment != null && (TimeUtil.isSameDay(advancePayment, deliveryDate) || advancePayment.after(deliveryDate))) {
        addStatus(distributionOrderModel, DistributionOrderStatus.ADVANCE_PAYMENT, nSetDate, true, modelEnviroment);
        return DistributionOrderStatus.ADVANCE_PAYMENT;
      }
    }
    return null;
  }

  /**
   * Reads the current string value of the area attribute with this key and resolves it through the
   * bucket to a distribution-order-location POI. The bucket's default POI is passed as the
   * fallback, which covers a missing attribute as well.
   */
  public static PoiModel getProductionDeliveryPoiForArea(AreaObjectModel area, Date date, ModelBucket modelBucket) {
    Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(area, date);
    AreaAttributeValueModel value = null;
    for (Entry<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> entry : attributeMap.entrySet()) {
      AreaAttributeValueDescriptorModel key = entry.getKey();
      if (key != null && new EqualsBuilder().append(key.getKey(), "AREA_PRODUCTION_DELIVERY_POI").isEquals()) {
        value = entry.getValue();
        break;
      }
    }
    String sValue = value == null ? null : value.getStringValue();
    PoiModel callback = modelBucket.getDefaultPoi();
    return modelBucket.getPoi(sValue, PoiType.DISTRIBUTION_ORDER_LOCATION, callback);
  }

  /**
   * Like the single-argument calcTotalDeliveryCount, but with caller-chosen use types.
   */
  public static int getTotalDeliveryCount(final DistributionOrderModel t, final DistributionOrderCountingUseType[] countingUseTypes, final AreaCaller areaCaller,
      final CountCache countCache) {
    final Set<AreaObjectModel> areas = new HashSet<>();
    t.iterableDistributionOrderAreaRelations().forEach(rel -> {
      AreaObjectModel area = rel.getArea();
      if (area != null) {
        areas.add(area);
      }
    });
    return calcTotalDeliveryCount(t, t.getDistributionOrderCountingType(), countingUseTypes, areas, areaCaller, countCache);
  }

  /**
   * An order without a product yields an empty set.
   */
  public static Collection<DeliveryRoundModel> getDeliveryRound(DistributionOrderModel model) {
    DistributionOrderProductModel product = model.getProduct();
    return product == null ? Collections.emptySet() : getDeliveryRound(product, StreamSupport.stream(model.iterableDistributionOrderAreaRelations().spliterator(), false).map(r -> r.getArea()));
  }

  /**
   * Takes the area's round relations for the weekday of the delivery date, sorted by valid-from,
   * and keeps the last one that starts on or before that date, stopping at the first one that
   * starts later. With starts on days 10, 40 and 90 and an order on day 50, the relation from day
   * 40 wins. The round must also deliver the base product, otherwise null is returned.
   */
  public static DeliveryRoundModel getDeliveryRound(DistributionOrderModel model, AreaObjectModel area) {
    Product product = model.getProduct() == null ? null : model.getProduct().getBaseProduct();
    Date date = model.getDeliveryDate();
    WeekDay weekDay = WeekDay.getWeekDay(date);
    List<DeliveryRoundRelationModel> rounds = StreamSupport.stream(area.iterableDeliveryRoundRelations().spliterator(), false).filter(rd -> rd.getWeekDay() == weekDay)
        .sorted((rd1, rd2) -> new ComparatorBuilder().append(rd1.getValidFrom(), rd2.getValidFrom(), true).compare()).collect(Collectors.toList());
    DeliveryRoundRelationModel found = null;
    for (DeliveryRoundRelationModel round : rounds) {
      Date validFrom = round.getValidFrom();
      if (validFrom == null || TimeUtil.isSameDay(validFrom, date) || validFrom.getTime() < date.getTime()) {
        found = round;
      } else {
        break;
      }
    }
    if (found != null) {
      DeliveryRoundModel round = found.getDeliveryRound();
      if (round == null
          || !CollectionUtil.createStream(round.iterableDeliveryProducts()).anyMatch(dp -> new EqualsBuilder().append(dp.getProduct(), product).isEquals())) {
        found = null;
      }
    }
    return found == null ? null : found.getDeliveryRound();
  }

  /**
   * Collects the distinct rounds linked to any of the areas that deliver the base product. The
   * stream is consumed here, and round relations are attached in bulk first.
   */
  public static Collection<DeliveryRoundModel> getDeliveryRound(DistributionOrderProductModel product, Stream<AreaObjectModel> areas) {
    Product baseProduct = product.getBaseProduct();
    if (baseProduct == null) {
      return Collections.emptySet();
    }
    List<AreaObjectModel> areaList = areas.collect(Collectors.toList());
    AreaObjectModelImpl.attachDeliveryRoundRelations(areaList);
    return areaList.stream().flatMap(a -> StreamSupport.stream(a.iterableDeliveryRoundRelations().spliterator(), false)).map(r -> r == null ? null : r.getDeliveryRound()).distinct()
        .filter(d -> {
          if (d != null) {
            for (DeliveryProductModel dpm : d.iterableDeliveryProducts()) {
              if (new EqualsBuilder().append(dpm.getProduct(), baseProduct).isEquals()) {
                return true;
              }
            }
          }
          return false;
        }).collect(Collectors.toSet());
  }

  /**
   * Returns whether the order is generally editable and whether its price is editable. Among the
   * statuses listed, only OFFER and CANCELATION keep general editing on, and price editing is
   * never enabled here.
   */
  public static Tupel<Boolean, Boolean> getEditibility(DistributionOrderModel model) {
    DistributionOrderStatus t = getCurrentStatus(model);
    boolean generalEditable = true;
    boolean priceEditable = false;
    switch (t) {
    case ADVANCE_PAYMENT:
      generalEditable = false;
      break;
    case CANCELATION:
      break;
    case CLOSED:
      generalEditable = false;
      break;
    case COMMISSIONED:
      generalEditable = false;
      break;
    case CONFIRM:
      generalEditable = false;
      break;
    case DELIVERY:
      generalEditable = false;
      break;
    case DISTRIBUTION:
      generalEditable = false;
      break;
    case INVOICE:
      generalEditable = false;
      break;
    case INVOICE_TO_TRANSMIT:
      generalEditable = false;
      break;
    case OFFER_CONFIRMED:
      generalEditable = false;
      break;
    case OFFER:
      generalEditable = true;
      break;
    case PAYMENT_TOO_LATE:
      generalEditable = false;
      break;
    case PRODUCTION:
      generalEditable = false;
      break;
    case PRODUCTION_DELIVERY:
      generalEditable = false;
      break;
    case RECALCULATION:
      generalEditable = false;
      break;
    case REJECTED:
      generalEditable = false;
      break;
    case REJECTED_BY_APPLICATION_OWNER:
      generalEditable = false;
      break;
    case REJECTED_BY_CUSTOMER:
      generalEditable = false;
      break;
    case SUBJECT_DEFECTIVE:
      generalEditable = false;
      break;
    case SUBJECT_OK:
      generalEditable = false;
      break;
    case SUBJECT_TOO_LATE:
      generalEditable = false;
      break;
    }

    return new Tupel<Boolean, Boolean>(generalEditable, priceEditable);
  }

  /**
   * Active from the valid-from day through the valid-till day, both inclusive; a null valid-till
   * leaves the block open-ended.
   */
  public static boolean isFineBlockActive(DistributionOrderFineBlockModel f, Date date) {
    Date validFrom = f.getValidFrom();
    if (!TimeUtil.isSameDay(date, validFrom) && !date.after(validFrom)) {
      return false;
    }
    Date validTill = f.getValidTill();
    if (validTill == null || TimeUtil.isSameDay(date, validTill) || date.before(validTill)) {
      return true;
    }
    return false;
  }

  /**
   * Switches for the three discount kinds: calculateLayerPrice reads the amount discount switch,
   * and calculatePrice reads the manual and agency discount switches. DEFAULT_SETTING turns all
   * three on.
   */
  public static class DiscountSetting {

    private boolean amountDiscountActive;

    private boolean manualDiscountActive;

    private boolean aeDiscountActive;

    public DiscountSetting(boolean amountDiscountActive, boolean manualDiscountActive, boolean aeDiscountActive) {
      super();
      this.amountDiscountActive = amountDiscountActive;
      this.manualDiscountActive = manualDiscountActive;
      this.aeDiscountActive = aeDiscountActive;
    }

    private DiscountSetting() {
      this(true, true, true);
    }

    public boolean isAmountDiscountActive() {
      return amountDiscountActive;
    }

    public boolean isManualDiscountActive() {
      return manualDiscountActive;
    }

    public boolean isAeDiscountActive() {
      return aeDiscountActive;
    }

    public static final DiscountSetting DEFAULT_SETTING = new DiscountSetting();
  }

  /**
   * Returns the smallest positive number, padded to DIGIT_COUNT digits, that neither collection
   * already uses. Entries are trimmed, and only exact five-digit strings count. With "00001",
   * "00002", " 00003 " and "00004" in use, the result is "00005"; an entry such as "123" is
   * ignored.
   */
  public static String getDefaultNextNumber(Collection<String> elements, Collection<String> allElements) {
    final SortedSet<String> numbers = new TreeSet<>();
    final Set<String> allNumbers = new HashSet<>(elements);
    allNumbers.addAll(allElements);

    final String pattern = "\\d{" + DIGIT_COUNT + "}";
    for (String s : allNumbers) {
      String number = s.trim();
      if (number.matches(pattern)) {
        numbers.add(number);
      }
    }
    int i = 1;
    String nextNumber;
    do {
      nextNumber = StringUtils.leftPad(Integer.toString(i), DIGIT_COUNT, '0');
      i++;
    } while (numbers.contains(nextNumber));

    return nextNumber;
  }

  /**
   * Java string concatenation renders a null order number or name as the text null.
   */
  public static String getStringRepresentation(DistributionOrderModel distributionOrder) {
    return (distributionOrder.getOrderNumber() + " - " + distributionOrder.getName()).trim();
  }

  /**
   * Single-order entry point: the user is asked to confirm, doBefore runs before the check, and
   * doAfterSuccess runs after a successful change.
   */
  public static Tupel<DistributionOrderStatus, Boolean> doStatusChange(DistributionOrderModel distributionOrderModel, DistributionOrderStatus status, CountCache countCache,
      ModelEnviroment modelEnviroment, Component parent, Runnable doBefore, Runnable doAfterSuccess, DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket) {
    return doStatusChangesInternal(Collections.singletonList(distributionOrderModel), status, countCache, modelEnviroment, parent, doBefore, doAfterSuccess, true, poiCache, modelBucket).get(0);
  }

  /**
   * Batch entry point with no confirmation prompt and no callbacks.
   */
  public static List<Tupel<DistributionOrderStatus, Boolean>> doStatusChanges(List<DistributionOrderModel> distributionOrderModels, DistributionOrderStatus status, CountCache countCache,
      ModelEnviroment modelEnviroment, Component parent, DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket) {
    return doStatusChangesInternal(distributionOrderModels, status, countCache, modelEnviroment, parent, null, null, false, poiCache, modelBucket);
  }

  /**
   * Checks every order whose status differs from the target; orders already at the target are
   * skipped without an error. A single failed check aborts the whole batch, shows the collected
   * messages, and returns null and false for every order. Otherwise the allowed orders are changed
   * together, and the results are put back in input order.
   */
  public static List<Tupel<DistributionOrderStatus, Boolean>> doStatusChangesInternal(List<DistributionOrderModel> distributionOrderModels, DistributionOrderStatus status,
      CountCache countCache, ModelEnviroment modelEnviroment, Component parent, Runnable doBefore, Runnable doAfterSuccess, boolean askForChange,
      DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket) {
    List<DistributionOrderModel> distributionOrderModelsToCheck = new LinkedList<>();
    List<Integer> allowedIndices = new LinkedList<>();
    List<DistributionOrderStatus> additionalStatusList = new LinkedList<>();
    final Date date = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
    int index = 0;
    final Map<String, String> errorMap = new HashMap<>();
    boolean ok = true;
    for (DistributionOrderModel distributionOrderModel : distributionOrderModels) {
      DistributionOrderStatus currentStatus = DistributionOrderModelUtil.getCurrentStatus(distributionOrderModel);
      if (currentStatus != status) {
        if (doBefore != null) {
          doBefore.run();
        }
        final StatusChangeResult d = checkChange(distributionOrderModel, status, date, currentStatus, countCache, modelEnviroment, parent, askForChange, poiCache, modelBucket);
        if (d.isOk()) {
          allowedIndices.add(index);
          distributionOrderModelsToCheck.add(distributionOrderModel);
          additionalStatusList.add(d.getStatus());
        } else {
          // A check that fails without a message, such as a declined confirmation, still aborts
          // the batch but adds no row to the error display.
          final String errorMessage = d.getMessage();
          if (errorMessage != null) {
            errorMap.put(distributionOrderModel.getOrderNumber(), errorMessage);
          }
          ok = false;
        }
      }
      index++;
    }

    if (!ok) {
      if (!errorMap.isEmpty()) {
        // The choice between a plain message and a table depends on the number of input orders,
        // not on the number of errors; the table rows are sorted by order number.
        if (distributionOrderModels.size() == 1) {
          JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), errorMap.values().iterator().next(),
              ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
        } else {
          final Object[] header = { ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder"),
              ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error") };
          final SortedSet<String> orders = new TreeSet<>(errorMap.keySet());
          final Object[][] data = new Object[orders.size()][2];
          int row = 0;
          for (String order : orders) {
            data[row][0] = order;
            data[row][1] = errorMap.get(order);
            row++;
          }
          final DefaultTableModel dm = new DefaultTableModel(data, header) {

            private static final long serialVersionUID = 8331498666175902410L;

            @Override
            public boolean isCellEditable(int row, int column) {
              return false;
            }
          };
          final JTable table = new JTable(dm);
          table.getTableHeader().setReorderingAllowed(false);
          JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), new JScrollPane(table),
              ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
        }
      }
      final List<Tupel<DistributionOrderStatus, Boolean>> result = new ArrayList<>(distributionOrderModels.size());
      distributionOrderModels.forEach(d -> result.add(new Tupel<>(null, false)));
      return result;
    }

    List<Tupel<DistributionOrderStatus, Boolean>> result = changeStatusDefault(distributionOrderModelsToCheck, status, additionalStatusList, parent, date, modelEnviroment, doAfterSuccess,
        countCache);
    // Null means a later dialog, such as the recurring-order question or the rejection reason, was
    // cancelled, so nothing changed and every order reports failure.
    if (result == null) {
      result = new ArrayList<>(distributionOrderModels.size());
      for (int i = 0; i < distributionOrderModels.size(); i++) {
        result.add(new Tupel<>(null, false));
      }
    } else {
      // The changed results come back one per allowed order, in the same order, so walking the
      // allowed indices slots each result into its original position.
      List<Tupel<DistributionOrderStatus, Boolean>> tResult = new ArrayList<>(distributionOrderModels.size());
      Iterator<Tupel<DistributionOrderStatus, Boolean>> iter = result.iterator();
      Set<Integer> indices = new HashSet<>(allowedIndices);
      for (int i = 0; i < distributionOrderModels.size(); i++) {
        if (indices.contains(i)) {
          tResult.add(iter.next());
        } else {
          tResult.add(new Tupel<>(null, false));
        }
      }
      result = tResult;
    }
    return result;
  }

  /**
   * Asks for a rejection reason and, when a recurring sibling could also be rejected, whether to
   * reject only these orders or every later one as well. With the second choice, siblings
   * delivered on the same day or later that are in ADVANCE_PAYMENT, CONFIRM, OFFER_CONFIRMED or
   * OFFER get REJECTED and then the reason one millisecond later. Returns the reason with all
   * affected ids, or null on cancel.
   */
  private static Tupel<DistributionOrderStatus, Set<Long>> changeStatusRejected(List<DistributionOrderModel> distributionOrderModelsToCheck, Component parent, Date date,
      ModelEnviroment modelEnviroment, Runnable doAfterSuccess) {
    MessageResolver r = ModelEnviroment.getMessageResolver();
    final JPanel panel = new JPanel(new BorderLayout());
    JPanel panel2 = new JPanel(new FlowLayout());
    JRadioButton rejectedByCustomer = new JRadioButton(r.resolveMessage("messages.distributionOrder.reject.rejectedByCustomer"));
    rejectedByCustomer.setSelected(true);
    JRadioButton rejectedByApplicationOwner = new JRadioButton(r.resolveMessage("messages.distributionOrder.reject.rejectedByApplicationOwner"));
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(rejectedByCustomer);
    buttonGroup.add(rejectedByApplicationOwner);
    panel2.add(rejectedByCustomer);
    panel2.add(rejectedByApplicationOwner);
    panel.add(panel2, BorderLayout.WEST);

    boolean hasRecurringRejectables = false;
    for (DistributionOrderModel distributionOrderModel : distributionOrderModelsToCheck) {
      RecurringDistributionOrderModel rec = distributionOrderModel.getRecurringDistributionOrder();
      if (checkRecurringForRejectable(distributionOrderModel, rec)) {
        hasRecurringRejectables = true;
        break;
      }
    }
    boolean iterateRecurrings = false;

    boolean ok = false;
    if (hasRecurringRejectables) {
      final Object[] options = { r.resolveMessage("messages.distributionOrder.recurring.onlyThisOne"),
          r.resolveMessage("messages.distributionOrder.recurring.fromNowOn"), r.resolveMessage("buttons.cancel") };
      int d = JOptionPane.showOptionDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel, r.resolveMessage("messages.distributionOrder.recurring.reject"),
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
      switch (d) {
      case 0:
        ok = true;
        break;
      case 1:
        ok = true;
        iterateRecurrings = true;
        break;
      }
    } else {
      int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel, r.resolveMessage("messages.distributionOrder.recurring.reject"),
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      switch (d) {
      case 0:
        ok = true;
        break;
      }
    }
    if (ok) {
      DistributionOrderStatus additionalRejectedStatus = null;
      Set<Long> rejectedIds = new HashSet<>();
      if (rejectedByCustomer.isSelected()) {
        additionalRejectedStatus = DistributionOrderStatus.REJECTED_BY_CUSTOMER;
      } else if (rejectedByApplicationOwner.isSelected()) {
        additionalRejectedStatus = DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER;
      }
      for (DistributionOrderModel distributionOrderModel : distributionOrderModelsToCheck) {
        rejectedIds.add(distributionOrderModel.getId());
        if (iterateRecurrings) {
          final Date nDate = TimeUtil.add(date, Calendar.MILLISECOND, 1);
          RecurringDistributionOrderModel rec = distributionOrderModel.getRecurringDistributionOrder();
          for (DistributionOrderModel d : rec.iterableDistributionOrders()) {
            if (d != distributionOrderModel
                && (TimeUtil.isSameDay(distributionOrderModel.getDeliveryDate(), d.getDeliveryDate()) || d.getDeliveryDate().after(distributionOrderModel.getDeliveryDate()))) {
              final DistributionOrderStatus currentStatus = getCurrentStatus(d);
              switch (currentStatus) {
              case ADVANCE_PAYMENT:
              case CONFIRM:
              case OFFER_CONFIRMED:
              case OFFER:
                addStatus(d, DistributionOrderStatus.REJECTED, date, true, modelEnviroment);
                addStatus(d, additionalRejectedStatus, nDate, true, modelEnviroment);
                rejectedIds.add(d.getId());
                break;
              }
            }
          }
        }

      }
      return new Tupel<>(additionalRejectedStatus, rejectedIds);
    }
    return null;
  }

  /**
   * First asks which recurring siblings to update; a cancelled question returns null and nothing
   * changes. For CONFIRM, OFFER_CONFIRMED and CANCELATION, it also registers a one-shot
   * undo-manager listener that adds storing specials to the next stored transaction.
   * doAfterSuccess runs only when statuses were actually changed.
   */
  private static List<Tupel<DistributionOrderStatus, Boolean>> changeStatusDefault(List<DistributionOrderModel> distributionOrderModelsToCheck, DistributionOrderStatus status,
      List<DistributionOrderStatus> additionalStatusList, Component parent, Date date, ModelEnviroment modelEnviroment, Runnable doAfterSuccess, CountCache countCache) {
    final Collection<DistributionOrderModel> recurrings = getRecurringsToUpdate(distributionOrderModelsToCheck, status, parent);
    if (recurrings == null) {
      return null;
    }
    // A copy taken now is used by the listener when it runs later, at storing time.
    final Collection<DistributionOrderModel> sRecurrings = new ArrayList<>(recurrings);
    List<Tupel<DistributionOrderStatus, Boolean>> result = changeStatusDefault(distributionOrderModelsToCheck, status, additionalStatusList, parent, date, modelEnviroment, recurrings, countCache);
    switch (status) {
    case CONFIRM:
    case OFFER_CONFIRMED:
    case CANCELATION:
      UndoManagerListener undoManagerListener = new UndoManagerListener() {
        @Override
        public void beforeTransactionStoring(UndoManagerTransactionEvent event) {
          UndoManagerListener.super.beforeTransactionStoring(event);
          // Each order without a series gets its own special, while every series gets one special
          // holding the ids of all its affected orders.
          final Set<DistributionOrderModel> allDistributionOrders = new HashSet<>();
          allDistributionOrders.addAll(distributionOrderModelsToCheck);
          allDistributionOrders.addAll(sRecurrings);
          final Map<RecurringDistributionOrderModel, Set<Long>> recMap = new HashMap<>();
          final Set<Long> nonRecurrings = new HashSet<>();
          allDistributionOrders.forEach(d -> {
            RecurringDistributionOrderModel rec = d.getRecurringDistributionOrder();
            Long id = d.getId();
            if (rec == null) {
              nonRecurrings.add(id);
            } else {
              Set<Long> ids = recMap.get(rec);
              if (ids == null) {
                ids = new HashSet<>();
                recMap.put(rec, ids);
              }
              ids.add(id);
            }
          });
          nonRecurrings.forEach(
              id -> event.addSpecial(new DistributionOrderCommonStoringSpecialDto(Collections.singletonList(id), status, ModelEnviroment.getUserInformation().getUserModel().getId())));
          recMap.values()
              .forEach(s -> event.addSpecial(new DistributionOrderCommonStoringSpecialDto(s, status, ModelEnviroment.getUserInformation().getUserModel().getId())));
        }

        @Override
        public void afterTransactionStoring(UndoManagerStoringTransactionEvent event) {
          UndoManagerListener.super.afterTransactionStoring(event);
          // The listener removes itself after the first stored transaction, and the removal is
          // queued on the event thread rather than done inside the callback.
          SwingUtilities.invokeLater(() -> modelEnviroment.getUndoManager().removeUndoManagerListener(this));
        }

      };
      modelEnviroment.getUndoManager().addUndoManagerListener(undoManagerListener);
      break;
    default:
      break;
    }
    if (result != null) {
      if (doAfterSuccess != null) {
        doAfterSuccess.run();
      }
    }
    return result;
  }

  /**
   * Adds the target status to each order as a user entry, then the automatic follow-ups. Amounts
   * are refreshed first for orders still in OFFER. For REJECTED, the chosen reason replaces the
   * per-order additional statuses, and a cancelled reason returns null.
   */
  private static List<Tupel<DistributionOrderStatus, Boolean>> changeStatusDefault(List<DistributionOrderModel> distributionOrderModelsToCheck, DistributionOrderStatus status,
      List<DistributionOrderStatus> additionalStatusList, Component parent, Date date, ModelEnviroment modelEnviroment, Collection<DistributionOrderModel> recurrings,
      CountCache countCache) {
    if (recurrings == null) {
      return null;
    }
    DistributionOrderStatus additionalRejectedStatus = null;
    if (status == DistributionOrderStatus.REJECTED) {
      additionalRejectedStatus = getAdditionalRejectedStatus(parent);
      if (additionalRejectedStatus == null) {
        return null;
      }
    }
    updateAmountsIfNeccessary(distributionOrderModelsToCheck, countCache, modelEnviroment);

    List<Tupel<DistributionOrderStatus, Boolean>> result = new ArrayList<>(distributionOrderModelsToCheck.size());
    Iterator<DistributionOrderStatus> tupelIter = additionalStatusList.iterator();
    for (DistributionOrderModel distributionOrderModel : distributionOrderModelsToCheck) {
      // additionalStatusList has one entry per order in the same order. It is consumed only when
      // there is no rejection reason, so both lists must stay aligned.
      final DistributionOrderStatus d = additionalRejectedStatus == null ? tupelIter.next() : additionalRejectedStatus;
      addStatus(distributionOrderModel, status, date, false, modelEnviroment);
      final DistributionOrderStatus nStatus = doAdditionalStatus(distributionOrderModel, status, date, d, recurrings, modelEnviroment, countCache);
      result.add(new Tupel<>(nStatus, true));
    }
    return result;
  }

  private static void updateAmountsIfNeccessary(List<DistributionOrderModel> distributionOrderModelsToCheck, CountCache countCache, ModelEnviroment modelEnviroment) {
    DistributionOrderModelImpl.attachDistributionOrderStatus(distributionOrderModelsToCheck);
    // Statuses are attached first because the filter reads each order's current status; only
    // orders still in OFFER are refreshed.
    List<DistributionOrderModel> models = distributionOrderModelsToCheck.stream().filter(d -> getCurrentStatus(d) == DistributionOrderStatus.OFFER).collect(Collectors.toList());
    updateAmountsToCurrent(models, countCache, modelEnviroment);
  }

  /**
   * Recomputes every relation amount with the CALCULATION use type, stores the resolved counting
   * type, then lets doDefaultValues2 adjust each order. A single bucket and a single POI cache are
   * shared by all orders in the call.
   */
  private static void updateAmountsToCurrent(Collection<DistributionOrderModel> models, CountCache countCache, ModelEnviroment modelEnviroment) {
    DistributionOrderModelImpl.attachDistributionOrderAreaRelations(models);
    DistributionOrderAreaRelationModelImpl
        .attachDistributionOrderAreaPoiRelations(models.stream().flatMap(d -> StreamSupport.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false)).collect(Collectors.toList()));
    final ModelBucket modelBucket = new ModelBucket(modelEnviroment);
    final DistributionOrderDeliveryLocationPoiCache poiCache = new DistributionOrderDeliveryLocationPoiCache();
    models.forEach(d -> {
      StreamSupport.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false).forEach(r -> {
        final Tupel<Integer, DistributionOrderCountingType> tupel = getDeliveryCountWithType(r.getArea(), d.getProduct(), d.getDeliveryDate(), d.getDistributionOrderCountingType(),
            new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.CALCULATION }, modelEnviroment.getAllCaller().getAreaCaller(), countCache);
        final int amount = tupel.getElement1();
        r.setAmount(amount);
        r.setDistributionOrderCountingType(tupel.getElement2());
      });

      DistributionOrderDeliveryProductionLocationUtil.doDefaultValues2(d, modelBucket, countCache, poiCache);
    });

  }

  /**
   * The customer option is preselected. Any answer other than the first button returns null, which
   * aborts the rejection.
   */
  private static DistributionOrderStatus getAdditionalRejectedStatus(Component parent) {
    MessageResolver r = ModelEnviroment.getMessageResolver();
    final JPanel panel = new JPanel(new BorderLayout());
    JPanel panel2 = new JPanel(new FlowLayout());
    JRadioButton rejectedByCustomer = new JRadioButton(r.resolveMessage("messages.distributionOrder.reject.rejectedByCustomer"));
    rejectedByCustomer.setSelected(true);
    JRadioButton rejectedByApplicationOwner = new JRadioButton(r.resolveMessage("messages.distributionOrder.reject.rejectedByApplicationOwner"));
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(rejectedByCustomer);
    buttonGroup.add(rejectedByApplicationOwner);
    panel2.add(rejectedByCustomer);
    panel2.add(rejectedByApplicationOwner);
    panel.add(panel2, BorderLayout.WEST);
    int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel, r.resolveMessage("messages.distributionOrder.recurring.reject"),
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    switch (d) {
    case 0:
      DistributionOrderStatus additionalRejectedStatus = null;
      if (rejectedByCustomer.isSelected()) {
        additionalRejectedStatus = DistributionOrderStatus.REJECTED_BY_CUSTOMER;
      } else if (rejectedByApplicationOwner.isSelected()) {
        additionalRejectedStatus = DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER;
      }
      return additionalRejectedStatus;

    }
    return null;
  }

  /**
   * Adds the automatic follow-up statuses one millisecond after the target status and returns the
   * status that ends up current. checkChange always builds its result with a null status, so the
   * optional additional status is in practice either the rejection reason or null.
   */
  private static DistributionOrderStatus doAdditionalStatus(DistributionOrderModel distributionOrderModel, DistributionOrderStatus status, Date date,
      DistributionOrderStatus optionalAdditionalStatus, Collection<DistributionOrderModel> recurrings, ModelEnviroment modelEnviroment, CountCache countCache) {
    DistributionOrderStatus result = status;
    Date nSetDate = TimeUtil.add(date, Calendar.MILLISECOND, 1);
    boolean added = false;
    boolean optionalAdditionalStatusForRecurrings = false;
    switch (status) {
    // A defective subject that is already too late falls back to OFFER.
    case SUBJECT_DEFECTIVE: {
      DistributionOrderStatus tooLate = checkTooLate(distributionOrderModel, modelEnviroment);
      if (tooLate != null) {
        result = DistributionOrderStatus.OFFER;
        addStatus(distributionOrderModel, result, nSetDate, true, modelEnviroment);
        added = true;
      }
      break;
    }
    case COMMISSIONED: {
      result = handleCommissioned(distributionOrderModel, nSetDate, modelEnviroment);
      setAutoRecurringStatus(recurrings, date, DistributionOrderStatus.COMMISSIONED, modelEnviroment, countCache);
      break;
    }
    case REJECTED: {
      // Recurring siblings receive REJECTED as user entries at the same time as the order, and
      // later the same reason.
      for (DistributionOrderModel d : recurrings) {
        addStatus(d, status, date, false, modelEnviroment);
      }
      optionalAdditionalStatusForRecurrings = true;
      break;

    }
    case SUBJECT_OK: {
      DistributionOrderStatus tooLate = checkTooLate(distributionOrderModel, modelEnviroment);
      if (tooLate == null) {
        result = DistributionOrderStatus.DISTRIBUTION;
        addStatus(distributionOrderModel, result, nSetDate, true, modelEnviroment);
      } else {
        result = tooLate;
        addStatus(distributionOrderModel, result, nSetDate, true, modelEnviroment);
      }

      added = true;
      break;
    }
    case CONFIRM: {
      DistributionOrderStatus subResult = handleConfirm(distributionOrderModel, nSetDate, modelEnviroment);
      if (subResult != null) {
        result = subResult;
      }
      setAutoRecurringStatus(recurrings, date, DistributionOrderStatus.CONFIRM, modelEnviroment, countCache);
      break;
    }
    case OFFER_CONFIRMED:
    case OFFER:
    case CANCELATION: {
      setAutoRecurringStatus(recurrings, date, status, modelEnviroment, countCache);

      break;
    }
    }
    // The optional status goes one further millisecond later only after the SUBJECT_DEFECTIVE and
    // SUBJECT_OK branches have added an entry; after handleCommissioned or handleConfirm it shares
    // their timestamp.
    if (optionalAdditionalStatus != null) {
      if (added) {
        nSetDate = TimeUtil.add(nSetDate, Calendar.MILLISECOND, 1);
      }
      result = optionalAdditionalStatus;
      addStatus(distributionOrderModel, result, nSetDate, true, modelEnviroment);
      if (optionalAdditionalStatusForRecurrings) {
        for (DistributionOrderModel d : recurrings) {
          addStatus(d, optionalAdditionalStatus, nSetDate, false, modelEnviroment);
        }
      }
    }
    return result;
  }

  /**
   * For the targets in the set, the statuses to change in siblings are the target's predecessors
   * from FollowingEnum, without the target itself. Any other target gives an empty set, so no
   * sibling qualifies, the recurrings map ends up empty, and no dialog appears.
   */
  private static Collection<DistributionOrderModel> getRecurringsToUpdate(Collection<DistributionOrderModel> distributionOrderModel, DistributionOrderStatus status, Component parent) {
    final Set<DistributionOrderStatus> targets = EnumSet.of(DistributionOrderStatus.OFFER, DistributionOrderStatus.CONFIRM, DistributionOrderStatus.COMMISSIONED,
        DistributionOrderStatus.OFFER_CONFIRMED, DistributionOrderStatus.REJECTED, DistributionOrderStatus.CANCELATION);
    final Collection<DistributionOrderStatus> preds;
    if (targets.contains(status)) {
      preds = FollowingEnum.getPredecessors(status);
      preds.remove(status);
    } else {
      preds = Collections.emptyList();
    }
    final Set<DistributionOrderStatus> predSet = preds.isEmpty() ? EnumSet.noneOf(DistributionOrderStatus.class) : EnumSet.copyOf(preds);
    return getRecurringsToAutoUpdate(distributionOrderModel, predSet, parent);
  }

  /**
   * With nothing to offer, an empty list is returned without asking; a null return only ever comes
   * from a cancelled dialog.
   */
  private static Collection<DistributionOrderModel> getRecurringsToAutoUpdate(Collection<DistributionOrderModel> distributionOrderModel, Set<DistributionOrderStatus> statusToChange,
      Component parent) {
    final Map<DistributionOrderModel, Tupel<List<DistributionOrderModel>, Integer>> recurrings = DistributionOrderModelUtil.getRecurringsToChangeStatus(distributionOrderModel, statusToChange);
    if (recurrings.isEmpty()) {
      return Collections.emptyList();
    }
    return askRecurringsForAutoStatus(recurrings, parent);
  }

  /**
   * Shows every candidate sibling in a checkable tree, with a select-all box that is initially
   * checked. Unchecking the box clears the selection, and checking it selects every candidate
   * again. Yes returns the checked siblings; No or closing the dialog returns null, which aborts
   * the whole change.
   */
  private static Collection<DistributionOrderModel> askRecurringsForAutoStatus(Map<DistributionOrderModel, Tupel<List<DistributionOrderModel>, Integer>> recurrings, Component parent) {
    final JPanel panel = new JPanel(new BorderLayout());
    final JPanel northPanel = new JPanel(new SpringLayout());
    northPanel.add(
        new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.recurring.updateFutureOrders")));
    final JCheckBox box = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.selectAll"), true);
    northPanel.add(box);
    SpringUtilities.makeCompactGrid(northPanel, 2, 1, 5, 5, 5, 5);
    panel.add(northPanel, BorderLayout.NORTH);
    final DistributionOrderCheckableJTree tree = new DistributionOrderCheckableJTree(recurrings);
    panel.add(new JScrollPane(tree), BorderLayout.CENTER);
    box.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (box.isSelected()) {
          tree.setSelectedValues(recurrings.values().stream().flatMap(c -> c.getElement1().stream()).collect(Collectors.toSet()));
        } else {
          tree.setSelectedValues(Collections.emptySet());
        }
      }
    });
    int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), panel,
        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.UNDEFINED_CONDITION);
    if (d == JOptionPane.YES_OPTION) {
      return tree.getSelectedValues();
    }
    return null;
  }

  private static StatusChangeResult checkChange(DistributionOrderModel distributionOrderModel, DistributionOrderStatus newStatus, Date date, DistributionOrderStatus currentStatus,
      CountCache countCache, ModelEnviroment modelEnviroment, Component parent, boolean askForChange, DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket) {
    // Only the targets handled below are validated; every other target goes straight to the
    // optional confirmation.
    switch (newStatus) {
    case RECALCULATION: {
      break;
    }
    // Commissioning needs a positive manual oversheet value when one is set, a planned POI total
    // equal to the calculated total, and a non-zero price. POI amounts are added once per distinct
    // POI and type pair: 1200 plus 800 makes 2000, which is refused when the calculated total is
    // 2100.
    case COMMISSIONED: {
      final Integer manualOversheetValue = distributionOrderModel.getManualOversheetValue();
      if (manualOversheetValue != null && 0 >= manualOversheetValue) {
        return new DistributionOrderModelUtil.StatusChangeResult(false, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.manualOversheetValueIsZero"), null);
      }
      int amount = 0;
      Set<Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType>> already = new HashSet<>();
      for (DistributionOrderAreaRelationModel rel : distributionOrderModel.iterableDistributionOrderAreaRelations()) {
        for (DistributionOrderAreaPoiRelationModel rel2 : rel.iterableDistributionOrderAreaPoiRelations()) {
          Tupel<PoiModel, DistributionOrderDeliveryProductionPoiType> key = new Tupel<>(rel2.getPoi(), rel2.getType());
          if (!already.contains(key)) {
            already.add(key);
            amount += PrimitiveUtil.nullToZero(rel2.getAmount());
          }
        }
      }
      final int total = DistributionOrderModelUtil.getTotalDeliveryCount(distributionOrderModel, new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.CALCULATION },
          modelEnviroment.getAllCaller().getAreaCaller(), countCache);
      if (total != amount) {
        return new DistributionOrderModelUtil.StatusChangeResult(false, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.amountDoesNotFit"), null);
      }
      final Integer price = distributionOrderModel.getPrice();
      if (price == null || price.intValue() == 0) {
        return new DistributionOrderModelUtil.StatusChangeResult(false, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.priceIsZero"), null);
      }
      break;
    }
    case SUBJECT_OK:
    case DISTRIBUTION: {
      // Incomplete subject data is refused outright. Data outside the tolerance only triggers a
      // warning, and accepting it also counts as the confirmation, so the usual prompt is skipped.
      Boolean check = DistributionOrderModelUtil.checkForSubject(distributionOrderModel);
      if (check == null) {
        return new DistributionOrderModelUtil.StatusChangeResult(false, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.amountDoesNotFit2"), null);
      } else if (!check) {
        int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
            ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.amountDoesNotFit2") + "\n\n"
                + ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.changeStatus"),
            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.UNDEFINED_CONDITION);
        if (d == JOptionPane.YES_OPTION) {
          askForChange = false;
        } else {
          return new DistributionOrderModelUtil.StatusChangeResult(false, null, null);
        }
      }
      break;
    }
    case CONFIRM: {

      // Refused when adding this order would exceed an area's limit; the message lists the
      // shortcuts of those areas, sorted and separated by commas.
      Collection<String> exceeded = checkExceeded(distributionOrderModel, poiCache, modelBucket);
      if (!exceeded.isEmpty()) {
        return new DistributionOrderModelUtil.StatusChangeResult(false,
            ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.tooManyDistributionOrderToArea", StringUtil.implode(exceeded.stream().sorted(), ", ")),
            null);
      }
    }
    }
    boolean ok = true;
    if (askForChange) {
      int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
          ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.changeStatus"),
          ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.UNDEFINED_CONDITION);
      ok = (d == JOptionPane.YES_OPTION);
    }
    return new StatusChangeResult(ok, null, null);
  }

  /**
   * Returns the shortcuts of the areas for which adding this order would exceed the allowed order
   * count.
   */
  private static Collection<String> checkExceeded(final DistributionOrderModel distributionOrderModel, DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket) {
    final Map<AreaObjectModel, Boolean> map = DistributionOrderDeliveryProductionLocationUtil.isExceededDistributionOrderCountIfAdded(
        CollectionUtil.createStream(distributionOrderModel.iterableDistributionOrderAreaRelations()).map(r -> r.getArea()).filter(a -> a != null).collect(Collectors.toList()),
        distributionOrderModel, poiCache, modelBucket);

    return map.keySet().stream().filter(a -> map.get(a)).map(a -> a.getShortcut()).collect(Collectors.toSet());
  }

  /**
   * True when the series holds another order on the same delivery day or later that is still in
   * ADVANCE_PAYMENT, CONFIRM, OFFER_CONFIRMED or OFFER.
   */
  private static boolean checkRecurringForRejectable(final DistributionOrderModel distributionOrderModel, RecurringDistributionOrderModel rec) {
    if (rec == null) {
      return false;
    } else {
      for (DistributionOrderModel d : rec.iterableDistributionOrders()) {
        if (d != distributionOrderModel
            && (TimeUtil.isSameDay(distributionOrderModel.getDeliveryDate(), d.getDeliveryDate()) || d.getDeliveryDate().after(distributionOrderModel.getDeliveryDate()))) {
          final DistributionOrderStatus currentStatus = getCurrentStatus(d);
          switch (currentStatus) {
          case ADVANCE_PAYMENT:
          case CONFIRM:
          case OFFER_CONFIRMED:
          case OFFER:
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Matches the area by id and returns the stored amount of the first matching relation; returns 0
   * when no relation matches or the amount is null.
   */
  public static int getSetDeliveryCount(DistributionOrderModel d, AreaObjectModel a) {
    for (DistributionOrderAreaRelationModel rel : d.iterableDistributionOrderAreaRelations()) {
      if (new EqualsBuilder().append(a.getId(), rel.getArea().getId()).isEquals()) {
        return PrimitiveUtil.nullToZero(rel.getAmount());
      }
    }
    return 0;
  }

  /**
   * A null counting type adds up all relations; otherwise only relations with that type count. For
   * amounts 300 BRUTTO and 200 NETTO, BRUTTO gives 300 and null gives 500.
   */
  public static int getTotalSetDeliveryCount(DistributionOrderModel d, DistributionOrderCountingType distributionOrderCountingType) {
    int sum = 0;
    for (DistributionOrderAreaRelationModel rel : d.iterableDistributionOrderAreaRelations()) {
      if (distributionOrderCountingType == null || rel.getDistributionOrderCountingType() == distributionOrderCountingType) {
        sum += PrimitiveUtil.nullToZero(rel.getAmount());
      }
    }
    return sum;
  }

  /**
   * When an area appears in several relations, the amount of the last one is kept.
   */
  public static Map<AreaObjectModel, Integer> getSetDeliveryCountMap(DistributionOrderModel d) {
    Map<AreaObjectModel, Integer> result = new HashMap<>();
    for (DistributionOrderAreaRelationModel rel : d.iterableDistributionOrderAreaRelations()) {
      result.put(rel.getArea(), PrimitiveUtil.nullToZero(rel.getAmount()));
    }
    return result;
  }

  /**
   * Same per-relation recomputation as updateAmountsToCurrent, but for a single order and without
   * the follow-up defaults.
   */
  public static void refreshRelAmounts(DistributionOrderModel d, CountCache countCache, AreaCaller areaCaller) {
    StreamSupport.stream(d.iterableDistributionOrderAreaRelations().spliterator(), false).forEach(r -> {
      final Tupel<Integer, DistributionOrderCountingType> tupel = getDeliveryCountWithType(r.getArea(), d.getProduct(), d.getDeliveryDate(), d.getDistributionOrderCountingType(),
          new DistributionOrderCountingUseType[] { DistributionOrderCountingUseType.CALCULATION }, areaCaller, countCache);
      final int amount = tupel.getElement1();
      r.setAmount(amount);
      r.setDistributionOrderCountingType(tupel.getElement2());
    });
  }

  /**
   * Outcome of checkChange. The message, when present, is shown in the error display; a failure
   * without a message, such as a declined prompt, aborts the batch silently.
   */
  private static class StatusChangeResult {

    private boolean ok;

    private String message;

    private DistributionOrderStatus status;

    private boolean rejectAlsoRecurrings;

    public StatusChangeResult(boolean ok, String message, DistributionOrderStatus status) {
      this.ok = ok;
      this.message = message;
      this.status = status;
    }

    public boolean isOk() {
      return ok;
    }

    public String getMessage() {
      return message;
    }

    public DistributionOrderStatus getStatus() {
      return status;
    }
  }

  /**
   * True when the user's context for the distribution order module limits layers or delivery
   * rounds and the order touches a layer, or a server-reported round, outside those limits. An
   * order without area relations is never forced read-only.
   */
  public static boolean isUneditableForced(final DistributionOrderModel model, final ModelEnviroment modelEnviroment) {
    final UserInformation userInformation = ModelEnviroment.getUserInformation();
    final PeppergisModuleContext context = PeppergisModuleContext.create(PeppergisModule.DISTRIBUTION_ORDER);
    final IdSet layerIdSet = userInformation.getContextAreaLayerIds(context, true);
    final IdSet deliveryRoundIdSet = userInformation.getContextDeliveryRoundIds(context, true);
    if (!model.isDistributionOrderAreaRelationsEmpty()) {
      if (!layerIdSet.isAll()) {
        final Set<Long> layerIds = StreamSupport.stream(model.iterableDistributionOrderAreaRelations().spliterator(), false).map(r -> r.getArea().getAreaLayer().getId())
            .collect(Collectors.toSet());
        if (layerIds.stream().filter(id -> !layerIdSet.contains(id)).findAny().isPresent()) {
          return true;
        }
      }
      if (!deliveryRoundIdSet.isAll()) {
        final Set<Long> deliveryRoundIds = modelEnviroment.getAllCaller().getDistributionOrderCaller().getDeliveryRoundIdsForDistributionOrder(model);
        if (deliveryRoundIds.stream().filter(id -> !deliveryRoundIdSet.contains(id)).findAny().isPresent()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A date is allowed when some round that carries the product and appears on that date is linked
   * to one of the areas on that date. Otherwise, checkShift tries the holiday-shifted dates. A
   * null product allows every round.
   */
  public static boolean isDateAllowed(final Date date, final Collection<AreaObjectModel> areas, final Set<DeliveryRoundModel> rounds, final DistributionOrderProductModel product,
      final Map<DeliveryRoundModel, SortedSet<Integer>> roundShifts) {
    boolean found = false;
    final Map<DeliveryRoundModel, Boolean> productAllowedDeliveryRoundMap = new HashMap<>();
    final Set<DeliveryRoundModel> totalAllowedDeliveryRounds = new HashSet<>();
    rounds.stream().filter(r -> r != null).forEach(r -> {
      boolean deliveryRoundAllowed = product == null ? true : checkDeliveryRoundForProduct(product, r);
      productAllowedDeliveryRoundMap.put(r, deliveryRoundAllowed);
      if (deliveryRoundAllowed && checkAppearance(date, r)) {
        totalAllowedDeliveryRounds.add(r);
      }
    });

    if (!totalAllowedDeliveryRounds.isEmpty()) {
      loop: for (AreaObjectModel area : areas) {
        final Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> map = AreaObjectModelUtil.getRoundRelations(area, date, true, false);
        for (Map.Entry<DeliveryRoundModel, List<DeliveryRoundRelationModel>> entry : map.entrySet()) {
          final DeliveryRoundModel round = entry.getKey();
          if (totalAllowedDeliveryRounds.contains(round) && !entry.getValue().isEmpty()) {
            found = true;
            break loop;
          }
        }
      }
    }
    if (!found) {
      found = checkShift(areas, date, product, productAllowedDeliveryRoundMap, rounds, roundShifts);
    }
    return found;
  }

  /**
   * A missing round or a missing appearance calendar imposes no limit; otherwise the date must
   * fall on one of the calendar's weekdays and within its range.
   */
  public static boolean checkAppearance(final Date date, final DeliveryRoundModel round) {
    if (round == null) {
      return true;
    }
    final AppearanceCalendarModel appearanceCalendar = round.getAppearanceCalendar();
    if (appearanceCalendar == null) {
      return true;
    }
    final AppearanceCalendarObject aco = new AppearanceCalendarObject(appearanceCalendar);
    return aco.isContainingWeekday(date) && aco.isInRange(date);
  }

  /**
   * Compares the round's delivery products with the product's base product by identity.
   */
  public static boolean checkDeliveryRoundForProduct(final DistributionOrderProductModel product, final DeliveryRoundModel deliveryRound) {

    boolean deliveryRoundIsAllowed = false;

    final Product baseProduct = product.getBaseProduct();
    for (DeliveryProductModel dp : deliveryRound.iterableDeliveryProducts()) {
      if (baseProduct == dp.getProduct()) {
        deliveryRoundIsAllowed = true;
        break;
      }
    }

    return deliveryRoundIsAllowed;
  }

  /**
   * Groups the allowed rounds by each valid holiday shift and, for each shift, checks the areas on
   * the delivery date minus that many days. With a shift of 2 and delivery on day 12, the areas
   * are checked on day 10. True as soon as any area has a relation to one of those rounds there.
   */
  public static boolean checkShift(final Collection<AreaObjectModel> areas, final Date deliveryDate, final DistributionOrderProductModel product,
      final Map<DeliveryRoundModel, Boolean> allowedDeliveryRoundMap, final Collection<DeliveryRoundModel> rounds, final Map<DeliveryRoundModel, SortedSet<Integer>> roundShifts) {
    final Map<DeliveryRoundModel, SortedSet<Integer>> shiftMap = new HashMap<>();
    rounds.stream().filter(r -> r != null).forEach(r -> {
      // Product checks already made by isDateAllowed are reused; rounds it did not see are checked
      // here.
      Boolean deliveryRoundIsAllowed = allowedDeliveryRoundMap.get(r);
      if (deliveryRoundIsAllowed == null) {
        deliveryRoundIsAllowed = false;
        if (product != null) {
          deliveryRoundIsAllowed = checkDeliveryRoundForProduct(product, r);
        } else {
          deliveryRoundIsAllowed = true;
        }
      }

      if (deliveryRoundIsAllowed) {
        SortedSet<Integer> shifts = shiftMap.get(r);
        if (shifts == null) {
          shifts = calculateShifts(r, deliveryDate, roundShifts);
          shiftMap.put(r, shifts);
        }
      }
    });

    final Map<Integer, Collection<DeliveryRoundModel>> reverseShiftMap = new HashMap<>();
    shiftMap.forEach((r, ss) -> {
      ss.forEach(s -> {
        Collection<DeliveryRoundModel> set = reverseShiftMap.get(s);
        if (set == null) {
          set = new LinkedList<>();
          reverseShiftMap.put(s, set);
        }
        set.add(r);
      });
    });

    for (Entry<Integer, Collection<DeliveryRoundModel>> entry : reverseShiftMap.entrySet()) {
      final Date shiftDate = TimeUtil.add(deliveryDate, Calendar.DAY_OF_YEAR, -1 * entry.getKey());
      for (AreaObjectModel area : areas) {
        final Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> sMap = AreaObjectModelUtil.getRoundRelations(area, shiftDate, true, true);
        Iterable<DeliveryRoundModel> shiftRounds = entry.getValue();
        for (DeliveryRoundModel round : shiftRounds) {
          List<DeliveryRoundRelationModel> rels = sMap.get(round);
          if (rels != null && !rels.isEmpty()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * The caller's roundShifts map is filled as a memo of each round's shifts. A shift of 0 is
   * ignored, and any other shift s is kept only when the holiday shift computed for the date s
   * days earlier is exactly s.
   */
  private static SortedSet<Integer> calculateShifts(final DeliveryRoundModel round, final Date date, final Map<DeliveryRoundModel, SortedSet<Integer>> roundShifts) {
    SortedSet<Integer> shifts = roundShifts.get(round);
    if (shifts == null) {
      shifts = DeliveryRoundModelUtil.getShifts(round);
      roundShifts.put(round, shifts);
    }
    SortedSet<Integer> result = new TreeSet<>();
    shifts.forEach(s -> {
      if (s.intValue() != 0) {
        int hShift = DeliveryRoundModelUtil.getHolidayShift(round, TimeUtil.add(date, Calendar.DAY_OF_YEAR, -1 * s));
        if (s.intValue() == hShift) {
          result.add(hShift);
        }

      }
    });
    return result;
  }

  /**
   * Statuses are attached in bulk first; orders without a dated status contribute nothing.
   */
  public static Set<DistributionOrderStatus> getAllStatusForRecurring(final RecurringDistributionOrderModel rec) {
    DistributionOrderModelImpl.attachDistributionOrderStatus(CollectionUtil.iterableToList(rec.iterableDistributionOrders()));
    return CollectionUtil.createStream(rec.iterableDistributionOrders()).map(d -> getCurrentStatus(d)).filter(s -> s != null).collect(Collectors.toSet());
  }

  /**
   * Re-checks parcel, customer contact and invoice contact against the customer's current data.
   * Each value is kept when the customer still has it. Otherwise none available gives null,
   * exactly one is taken as it is, and several prompt the user only when force is set. Null is
   * returned when a prompt is cancelled, or when nothing changed and force is off.
   */
  public static Tripel<ParcelModel, CustomerContactModel, CustomerContactModel> checkForCustomerChanges(final DistributionOrderModel order, final Component parent, final boolean force) {
    ParcelModel parcel = null;
    CustomerContactModel contact = null;
    CustomerContactModel invoiceContact = null;
    CustomerModel customer = order.getCustomer();
    if (customer != null) {
      parcel = order.getParcel();
      int count = customer.countLocations();
      if (parcel != null) {
        boolean found = false;
        for (CustomerLocationRelationModel rel : customer.iterableLocations()) {
          if (new EqualsBuilder().append(rel.getParcel(), parcel).isEquals()) {
            found = true;
            break;
          }
        }
        if (!found) {
          switch (count) {
          case 0:
            parcel = null;
            break;
          case 1:
            parcel = customer.iterateLocations().next().getParcel();
            break;
          default:
            if (force) {
              parcel = askForObject(
                  CollectionUtil.createStream(customer.iterableLocations()).map(r -> r.getParcel()).collect(Collectors.toList()), parent, ModelEnviroment.getMessageResolver()
                      .resolveMessage("messages.distributionOrder.pleaseSelectAddress"),
                  p -> ParcelModelUtil.getAddress(p, false));
              if (parcel == null) {
                return null;
              }
            } else {
              parcel = null;
            }
            break;
          }
        }
      } else {
        // With no parcel set, a single location is filled in automatically, and several are
        // offered only when force is set.
        if (count == 1) {
          parcel = customer.iterateLocations().next().getParcel();
        } else if (force) {
          parcel = askForObject(CollectionUtil.createStream(customer.iterableLocations()).map(r -> r.getParcel()).collect(Collectors.toList()), parent,
              ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.pleaseSelectAddress"), p -> ParcelModelUtil.getAddress(p, false));
          if (parcel == null) {
            return null;
          }
        }
      }

      contact = order.getCustomerContact();
      count = customer.countCustomerContacts();
      if (contact != null) {
        boolean found = false;
        for (CustomerContactModel rel : customer.iterableCustomerContacts()) {
          if (new EqualsBuilder().append(rel, contact).isEquals()) {
            found = true;
            break;
          }
        }
        if (!found) {
          switch (count) {
          case 0:
            contact = null;
            break;
          case 1:
            contact = customer.iterateCustomerContacts().next();
            break;
          default:
            if (force) {
              contact = askForObject(CollectionUtil.iterableToList(customer.iterableCustomerContacts()), parent,
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.pleaseSelectCustomerContact"), c -> CustomerModelUtil.getDisplayString(c));
              if (contact == null) {
                return null;
              }
            } else {
              contact = null;
            }
            break;
          }
        }
      } else {
        if (count == 1) {
          contact = customer.iterateCustomerContacts().next();
        } else if (force) {
          contact = askForObject(CollectionUtil.iterableToList(customer.iterableCustomerContacts()), parent,
              ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.pleaseSelectCustomerContact"), c -> CustomerModelUtil.getDisplayString(c));
          if (contact == null) {
            return null;
          }
        }
      }

    }
    // Invoice contacts come from the agency when there is one, otherwise from the customer, and
    // only contacts flagged as invoice contacts qualify.
    CustomerModel agency = order.getAgency();
    if (agency != null) {
      customer = agency;
    }
    if (customer != null) {
      invoiceContact = order.getInvoiceCustomerContact();
      List<CustomerContactModel> invoiceContacts = CollectionUtil.createStream(customer.iterableCustomerContacts())
          .filter(c -> PrimitiveUtil.nullToFalse(c.getInvoiceContact())).collect(Collectors.toList());
      int count = invoiceContacts.size();
      if (invoiceContact != null) {
        boolean found = false;
        for (CustomerContactModel rel : invoiceContacts) {
          if (new EqualsBuilder().append(rel, invoiceContact).isEquals()) {
            found = true;
            break;
          }
        }
        if (!found) {
          switch (count) {
          case 0:
            invoiceContact = null;
            break;
          case 1:
            invoiceContact = invoiceContacts.get(0);
            break;
          default:
            if (force) {
              invoiceContact = askForObject(invoiceContacts, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.pleaseSelectInvoiceContact"),
                  c -> CustomerModelUtil.getDisplayString(c));
              if (invoiceContact == null) {
                return null;
              }
            } else {
              invoiceContact = null;
            }
            break;
          }
        }
      } else {
        if (count == 1) {
          invoiceContact = invoiceContacts.get(0);
        } else if (force) {
          invoiceContact = askForObject(invoiceContacts, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.pleaseSelectInvoiceContact"),
              c -> CustomerModelUtil.getDisplayString(c));
          if (invoiceContact == null) {
            return null;
          }
        }
      }
    }

    // With force set, the triple is returned even when every value is unchanged.
    return (force
        || !new EqualsBuilder().append(parcel, order.getParcel()).append(contact, order.getCustomerContact()).append(invoiceContact, order.getInvoiceCustomerContact()).isEquals())
        ? new Tripel<ParcelModel, CustomerContactModel, CustomerContactModel>(parcel, contact, invoiceContact)
        : null;
  }

  /**
   * Shows the objects in a single-selection list, labelled by toStringFunction. A Yes without a
   * selection shows an error and reopens the dialog, so the method only ends with a chosen object
   * or with null on No or close.
   */
  private static <T> T askForObject(List<T> objects, Component parent, String question, Function<T, String> toStringFunction) {
    final DefaultListModel<T> dlm = new DefaultListModel<>();
    objects.forEach(t -> dlm.addElement(t));
    JList<T> list = new JList<>(dlm);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The list's default renderer is kept and fed the label string instead of the object, so each
    // cell keeps the default look.
    final ListCellRenderer renderer = list.getCellRenderer();
    list.setCellRenderer(new ListCellRenderer<T>() {

      @Override
      public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) {
        String s = toStringFunction.apply(value);
        return renderer.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
      }
    });

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(question), BorderLayout.NORTH);

    panel.add(new JScrollPane(list), BorderLayout.CENTER);
    while (true) {
      final int d = JOptionPane.showConfirmDialog(parent, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
          JOptionPane.UNDEFINED_CONDITION);
      if (d == JOptionPane.YES_OPTION) {
        final T t = list.getSelectedValue();
        if (t != null) {
          return t;
        } else {
          JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noElementSelected"),
              ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
        }
      } else {
        return null;
      }
    }
  }
}
