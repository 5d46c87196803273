/*
 * Holds the settings for one area tour calculation: the tour type, the routing type, and the
 * vehicle and route types for travel inside the area, from a POI and from a pick point. It also
 * holds the POI choice, the start and end lists, descriptor flags, parcel blocks, delivery filters
 * and various switches. The constructors chain from short to long, and each one fills the omitted
 * arguments with fixed defaults. Some getters derive values: the from-POI and from-pick-point
 * types fall back to the in-area types and store that fallback. getAlgorithmType hides the
 * algorithm for pure calculation tours. getClone and setValue copy every non-final field by
 * reflection and then copy two collections so the clone owns them.
 */
package de.alrevio.peppergis.tour;

import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.RoutingType;
import de.alrevio.logistic.util.NightSurchargeTimeWindow;
import de.alrevio.logistic.util.RewardEntity;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.ParcelBlockType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.ralsarix.util.StringUtil;

/**
 * Serializable so instances can be passed or stored whole; serialVersionUID must change when the
 * field layout changes incompatibly.
 */
public class AreaTourParameter implements Serializable {

    private static final long serialVersionUID = -4720420345481716353L;

    private AreaTourType areaTourType;
    private CalculationWay calculationWay;
    private String descriptorKeyGroup;
    private String descriptorKeyLink;
    private RouteVehicleType routeVehicleTypeInArea;
    private RouteVehicleType routeVehicleTypeFromPoi;
    private RouteVehicleType routeVehicleTypeFromPickPoint;
    private RouteType routeTypeInArea;
    private RouteType routeTypeFromPoi;
    private RouteType routeTypeFromPickPoint;
    private RoutingType routingType;

    private int sizeOfStartBlock;
    private int sizeOfEndBlock;

    private PoiSelection poi;
    private boolean startPickPoint;
    private boolean endPickPoint;

    /**
     * POI choices for where a tour starts; the class stores the value and does not interpret it.
     */
    public static enum PoiSelection {

        NONE, PRIORITY, STAFF, AREA, BRANCH, DEFAULT, SERVICE_PROVIDER
    }

    /**
     * Defaults to true, and the full constructor overwrites it with its argument.
     */
    private boolean save = true;

    private RouteBackType back = RouteBackType.NONE;

    /**
     * Null until set; no getter replaces null with an empty list, so callers must handle null.
     */
    private List<Long> startPois = null;
    private List<Long> startPickPoints = null;
    private List<Long> endPickPoints = null;
    private List<Long> endPois = null;

    private boolean distanceMatrixClear = false;

    /**
     * Boxed so they can stay null; the ten-argument constructor passes null for both descriptor
     * flags.
     */
    private Boolean difficultyLevelDescriptor;
    private Boolean parcelLocationDescriptor;
    private Boolean fixDuration;

    private Double difficultyLevel;
    private Double parcelLocation;

    /**
     * Stored default, which getAlgorithmType may still override with null depending on the tour
     * type.
     */
    private OptimizationAlgorithmType algorithmType = OptimizationAlgorithmType.DEFAULT_SEGMENT_MIDDLE;

    private Collection<BlockDescriptor> parcelBlock;
    private Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes;
    private Collection<LetterDeliveryType> letterDeliveryTypes;

    private boolean renew = false;
    private boolean origSortOrder;
    private Long areaObjectId;
    private boolean preferExclusion;

    private boolean allowOnlyAlreadyCalculatedTours;
    private Collection<Product> deliveryProducts;
    private Long deliveryRoundId;
    private Date date;

    private RewardEntity rewardEntity;
    private NightSurchargeTimeWindow night;

    private boolean withSubscriptionBreakTimes = false;
    private boolean withoutSubscriptionWeekdays = false;

    /**
     * Shortest form: travel on foot, shortest routes, no POI, no pick points, saving enabled and
     * no route back.
     */
    public AreaTourParameter(AreaTourType areaTourType, RoutingType routingType, Date date) {
        this(areaTourType, RouteVehicleType.FOOT, RouteType.SHORTEST, routingType, PoiSelection.NONE, false, false, true, RouteBackType.NONE, date);
    }

    /**
     * Passes null for both descriptor flags.
     */
    public AreaTourParameter(AreaTourType areaTourType, RouteVehicleType routeVehicleType, RouteType routeType, RoutingType routingType,
            PoiSelection poi, boolean startPickPoint, boolean endPickPoint, boolean save, RouteBackType back, Date date) {
        this(areaTourType, routeVehicleType, routeType, routingType, poi, startPickPoint, endPickPoint, save, back, null, null, date);
    }

    public AreaTourParameter(AreaTourType areaTourType, RouteVehicleType routeVehicleType, RouteType routeType, RoutingType routingType,
            PoiSelection poi, boolean startPickPoint, boolean endPickPoint, boolean save, RouteBackType back, Boolean difficultyLevelDescriptor,
            Boolean parcelLocationDescriptor, Date date) {
        // Uses an empty immutable list for parcel blocks and sets preferExclusion to true.
        this(areaTourType, routeVehicleType, routeType, routingType, poi, startPickPoint, endPickPoint, save, back, difficultyLevelDescriptor,
                parcelLocationDescriptor, date, Collections.EMPTY_LIST, true);
    }

    /**
     * Only this constructor assigns fields. It leaves the from-POI and from-pick-point vehicle and
     * route types null, so their getters fall back to the in-area values.
     */
    public AreaTourParameter(AreaTourType areaTourType, RouteVehicleType routeVehicleType, RouteType routeType, RoutingType routingType,
            PoiSelection poi, boolean startPickPoint, boolean endPickPoint, boolean save, RouteBackType back, Boolean difficultyLevelDescriptor,
            Boolean parcelLocationDescriptor, Date date, Collection<BlockDescriptor> parcelBlock, boolean preferExclusion) {
        this.date = date;
        this.areaTourType = areaTourType;
        this.routeVehicleTypeInArea = routeVehicleType;
        this.routeTypeInArea = routeType;
        this.routingType = routingType;
        this.poi = poi;
        this.startPickPoint = startPickPoint;
        this.endPickPoint = endPickPoint;
        this.save = save;
        this.back = back;
        this.difficultyLevelDescriptor = difficultyLevelDescriptor;
        this.parcelLocationDescriptor = parcelLocationDescriptor;
        this.parcelBlock = parcelBlock;
        this.preferExclusion = preferExclusion;
    }

    /**
     * Leaves every field at its declared default; getClone relies on this before copying values
     * in.
     */
    public AreaTourParameter() {
    }

    public AreaTourType getAreaTourType() {
        return areaTourType;
    }

    public void setAreaTourType(AreaTourType areaTourType) {
        this.areaTourType = areaTourType;
    }

    public CalculationWay getCalculationWay() {
        return calculationWay;
    }

    public void setCalculationWay(CalculationWay calculationWay) {
        this.calculationWay = calculationWay;
    }

    public String getDescriptorKeyGroup() {
        return descriptorKeyGroup;
    }

    public void setDescriptorKeyGroup(String descriptorKeyGroup) {
        this.descriptorKeyGroup = descriptorKeyGroup;
    }

    public String getDescriptorKeyLink() {
        return descriptorKeyLink;
    }

    public void setDescriptorKeyLink(String descriptorKeyLink) {
        this.descriptorKeyLink = descriptorKeyLink;
    }

    public RouteVehicleType getRouteVehicleTypeInArea() {
        return routeVehicleTypeInArea;
    }

    public void setRouteVehicleTypeInArea(RouteVehicleType routeVehicleTypeInArea) {
        this.routeVehicleTypeInArea = routeVehicleTypeInArea;
    }

    /**
     * The fallback is written into the field on the first read. A later setRouteVehicleTypeInArea
     * therefore no longer affects this value unless it is reset with the setter.
     */
    public RouteVehicleType getRouteVehicleTypeFromPoi() {
        if (this.routeVehicleTypeFromPoi == null) {
            this.routeVehicleTypeFromPoi = this.routeVehicleTypeInArea;
        }
        return routeVehicleTypeFromPoi;
    }

    public void setRouteVehicleTypeFromPoi(RouteVehicleType routeVehicleTypeFromPoi) {
        this.routeVehicleTypeFromPoi = routeVehicleTypeFromPoi;
    }

    /**
     * Same lazy fallback to the in-area vehicle type as the POI variant, fixed at the first read.
     */
    public RouteVehicleType getRouteVehicleTypeFromPickPoint() {
        if (this.routeVehicleTypeFromPickPoint == null) {
            this.routeVehicleTypeFromPickPoint = this.routeVehicleTypeInArea;
        }
        return routeVehicleTypeFromPickPoint;
    }

    public void setRouteVehicleTypeFromPickPoint(RouteVehicleType routeVehicleTypeFromPickPoint) {
        this.routeVehicleTypeFromPickPoint = routeVehicleTypeFromPickPoint;
    }

    public RouteType getRouteTypeInArea() {
        return routeTypeInArea;
    }

    public void setRouteTypeInArea(RouteType routeTypeInArea) {
        this.routeTypeInArea = routeTypeInArea;
    }

    /**
     * Falls back to routeTypeInArea on the first read and keeps that value afterwards.
     */
    public RouteType getRouteTypeFromPoi() {
        if (this.routeTypeFromPoi == null) {
            this.routeTypeFromPoi = this.routeTypeInArea;
        }
        return routeTypeFromPoi;
    }

    public void setRouteTypeFromPoi(RouteType routeTypeFromPoi) {
        this.routeTypeFromPoi = routeTypeFromPoi;
    }

    /**
     * Same stored fallback to routeTypeInArea, fixed at the first read.
     */
    public RouteType getRouteTypeFromPickPoint() {
        if (this.routeTypeFromPickPoint == null) {
            this.routeTypeFromPickPoint = this.routeTypeInArea;
        }
        return routeTypeFromPickPoint;
    }

    public void setRouteTypeFromPickPoint(RouteType routeTypeFromPickPoint) {
        this.routeTypeFromPickPoint = routeTypeFromPickPoint;
    }

    public RoutingType getRoutingType() {
        return routingType;
    }

    public void setRoutingType(RoutingType routingType) {
        this.routingType = routingType;
    }

    public PoiSelection getPoi() {
        return poi;
    }

    public void setPoi(PoiSelection poi) {
        this.poi = poi;
    }

    public boolean isStartPickPoint() {
        return startPickPoint;
    }

    public void setStartPickPoint(boolean startPickPoint) {
        this.startPickPoint = startPickPoint;
    }

    public boolean isEndPickPoint() {
        return endPickPoint;
    }

    public void setEndPickPoint(boolean endPickPoint) {
        this.endPickPoint = endPickPoint;
    }

    public List<Long> getStartPois() {
        return startPois;
    }

    public void setStartPois(List<Long> startPois) {
        this.startPois = startPois;
    }

    public List<Long> getStartPickPoints() {
        return startPickPoints;
    }

    public void setStartPickPoints(List<Long> startPickPoints) {
        this.startPickPoints = startPickPoints;
    }

    public List<Long> getEndPickPoints() {
        return endPickPoints;
    }

    public void setEndPickPoints(List<Long> endPickPoints) {
        this.endPickPoints = endPickPoints;
    }

    public List<Long> getEndPois() {
        return endPois;
    }

    public void setEndPois(List<Long> endPois) {
        this.endPois = endPois;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public RouteBackType getBack() {
        return back;
    }

    public void setBack(RouteBackType back) {
        this.back = back;
    }

    public boolean isDistanceMatrixClear() {
        return distanceMatrixClear;
    }

    public void setDistanceMatrixClear(boolean distanceMatrixClear) {
        this.distanceMatrixClear = distanceMatrixClear;
    }

    public Boolean getDifficultyLevelDescriptor() {
        return difficultyLevelDescriptor;
    }

    public void setDifficultyLevelDescriptor(Boolean difficultyLevelDescriptor) {
        this.difficultyLevelDescriptor = difficultyLevelDescriptor;
    }

    public Boolean getParcelLocationDescriptor() {
        return parcelLocationDescriptor;
    }

    public void setParcelLocationDescriptor(Boolean parcelLocationDescriptor) {
        this.parcelLocationDescriptor = parcelLocationDescriptor;
    }

    public Boolean getFixDuration() {
        return fixDuration;
    }

    public void setFixDuration(Boolean fixDuration) {
        this.fixDuration = fixDuration;
    }

    /**
     * Without a tour type the stored algorithm is returned unchanged.
     */
    public OptimizationAlgorithmType getAlgorithmType() {
        if (areaTourType == null) {
            return algorithmType;
        }
        // A CALCULATION area type yields null whatever was set; every other calculation type
        // returns the stored algorithm.
        switch (areaTourType.getAreaCalculationType()) {
            case CALCULATION:
                return null;
            default:
        }
        return algorithmType;
    }

    public void setAlgorithmType(OptimizationAlgorithmType algorithmType) {
        this.algorithmType = algorithmType;
    }

    /**
     * Builds a one-line summary from the raw fields, not the getters, so sub-vehicle types show as
     * empty until a fallback getter or setter has filled them. The format is routing type, in-area
     * vehicle type, the parenthesised "fromPoi - fromPickPoint" pair, route type and tour type.
     */
    public String getInfo() {
        String subVehicleType = routeVehicleTypeFromPoi == null ? "" : routeVehicleTypeFromPoi.name();
        subVehicleType += " - " + (routeVehicleTypeFromPickPoint == null ? "" : routeVehicleTypeFromPickPoint.name());
        return "" + routingType + ", " + routeVehicleTypeInArea + (StringUtil.isBlank(subVehicleType) ? "" : "(" + subVehicleType + ")") + ", "
                + routeTypeInArea + ", " + areaTourType;
    }

    /**
     * Null is replaced once by an immutable empty set, so callers cannot add to the result; use
     * setParcelBlock to supply a modifiable collection.
     */
    public Collection<BlockDescriptor> getParcelBlock() {
        if (parcelBlock == null) {
            parcelBlock = Collections.EMPTY_SET;
        }
        return parcelBlock;
    }

    public void setParcelBlock(Collection<BlockDescriptor> parcelBlock) {
        this.parcelBlock = parcelBlock;
    }

    public Collection<SubscriptionDeliveryType> getSubscriptionDeliveryTypes() {
        return subscriptionDeliveryTypes;
    }

    public void setSubscriptionDeliveryTypes(Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes) {
        this.subscriptionDeliveryTypes = subscriptionDeliveryTypes;
    }

    public void setLetterDeliveryTypes(Collection<LetterDeliveryType> letterDeliveryTypes) {
        this.letterDeliveryTypes = letterDeliveryTypes;
    }

    public Collection<LetterDeliveryType> getLetterDeliveryTypes() {
        return letterDeliveryTypes;
    }

    public int getSizeOfStartBlock() {
        return sizeOfStartBlock;
    }

    public void setSizeOfStartBlock(int sizeOfStartBlock) {
        this.sizeOfStartBlock = sizeOfStartBlock;
    }

    public int getSizeOfEndBlock() {
        return sizeOfEndBlock;
    }

    public void setSizeOfEndBlock(int sizeOfEndBlock) {
        this.sizeOfEndBlock = sizeOfEndBlock;
    }

    public boolean isRenew() {
        return renew;
    }

    public void setRenew(boolean renew) {
        this.renew = renew;
    }

    public boolean isOrigSortOrder() {
        return origSortOrder;
    }

    public void setOrigSortOrder(boolean origSortOrder) {
        this.origSortOrder = origSortOrder;
    }

    public Long getAreaObjectId() {
        return areaObjectId;
    }

    public void setAreaObjectId(Long areaObjectId) {
        this.areaObjectId = areaObjectId;
    }

    public Collection<Product> getDeliveryProducts() {
        return deliveryProducts;
    }

    public void setDeliveryProducts(Collection<Product> deliveryProducts) {
        this.deliveryProducts = deliveryProducts;
    }

    public Long getDeliveryRoundId() {
        return deliveryRoundId;
    }

    public void setDeliveryRoundId(Long deliveryRoundId) {
        this.deliveryRoundId = deliveryRoundId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Copies this instance into clone, field by field. Reflection on private fields works here
     * without setAccessible because the calling code is the declaring class itself. Any new
     * non-final field is copied automatically, but only by reference.
     */
    public void setValue(AreaTourParameter clone) {
        for (Field field : AreaTourParameter.class.getDeclaredFields()) {
            try {
                // Skips final fields such as serialVersionUID, which cannot be assigned this way.
                if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(clone, field.get(this));
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                // Reflection errors are wrapped unchecked, so a failing copy aborts setValue with
                // a RuntimeException.
                throw new RuntimeException(e);
            }
        }
        // These two collections are replaced by new HashSets so the clone can change them
        // independently; a List source becomes a set without order. The point lists, delivery-type
        // collections, reward entity and night window stay shared with the original.
        clone.parcelBlock = this.parcelBlock == null ? null : new HashSet<>(this.parcelBlock);
        clone.deliveryProducts = this.deliveryProducts == null ? null : new HashSet<>(deliveryProducts);
    }

    /**
     * Starts from the no-argument instance so every field ends up with the value taken from this
     * one.
     */
    public AreaTourParameter getClone() {
        AreaTourParameter clone = new AreaTourParameter();
        this.setValue(clone);
        return clone;
    }

    public Double getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(Double difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public Double getParcelLocation() {
        return parcelLocation;
    }

    public void setParcelLocation(Double parcelLocation) {
        this.parcelLocation = parcelLocation;
    }

    public boolean isPreferExclusion() {
        return preferExclusion;
    }

    public void setPreferExclusion(boolean preferExclusion) {
        this.preferExclusion = preferExclusion;
    }

    public void setAllowOnlyAlreadyCalculatedTours(boolean allowOnlyAlreadyCalculatedTours) {
        this.allowOnlyAlreadyCalculatedTours = allowOnlyAlreadyCalculatedTours;
    }

    public boolean isAllowOnlyAlreadyCalculatedTours() {
        return allowOnlyAlreadyCalculatedTours;
    }

    public RewardEntity getRewardEntity() {
        return rewardEntity;
    }

    public void setRewardEntity(RewardEntity rewardEntity) {
        this.rewardEntity = rewardEntity;
    }

    public NightSurchargeTimeWindow getNight() {
        return night;
    }

    public void setNight(NightSurchargeTimeWindow night) {
        this.night = night;
    }

    /**
     * Requires a non-null areaTourType, because it is dereferenced without a check.
     */
    public boolean isParcelSortOrder() {
        AreaCalculationType areaCalculationType = areaTourType.getAreaCalculationType();
        return areaCalculationType == AreaCalculationType.PARCEL_SORT_ORDER;
    }

    public boolean isWithSubscriptionBreakTimes() {
        return withSubscriptionBreakTimes;
    }

    public void setWithSubscriptionBreakTimes(boolean withSubscriptionBreakTimes) {
        this.withSubscriptionBreakTimes = withSubscriptionBreakTimes;
    }

    public boolean isWithoutSubscriptionWeekdays() {
        return withoutSubscriptionWeekdays;
    }

    public void setWithoutSubscriptionWeekdays(boolean withoutSubscriptionWeekdays) {
        this.withoutSubscriptionWeekdays = withoutSubscriptionWeekdays;
    }

    /**
     * Immutable triple of key, flag and block type that makes up the parcel block selection; it
     * has no setters, so changing it means building a new instance.
     */
    public static class BlockDescriptor implements Serializable {

        private static final long serialVersionUID = -5503837390061135846L;
        private String key;
        private Boolean value;
        private ParcelBlockType parcelBlockType;

        public BlockDescriptor(String key, Boolean value, ParcelBlockType parcelBlockType) {
            this.key = key;
            this.value = value;
            this.parcelBlockType = parcelBlockType;
        }

        public String getKey() {
            return key;
        }

        public Boolean getValue() {
            return value;
        }

        public ParcelBlockType getParcelBlockType() {
            return parcelBlockType;
        }
    }
}
