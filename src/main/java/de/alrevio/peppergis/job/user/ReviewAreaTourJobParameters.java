/*
 * Holds the settings of an area tour review job and converts them to UTF-8 JSON bytes and back.
 * The constructor sets every value except fixDuration, which only its setter changes, and the
 * getters return the stored references. toJson reads the getters in a fixed order and writes them
 * through a JSONWriter, leaving out most null values. fromJson parses the bytes into a JSONObject,
 * reads each key through small helpers that check for the key first, and builds a new instance.
 * Missing keys become null, false or empty collections, so a round trip does not always return
 * equal values; dayGap, null arrays and collection order show this most.
 */
package de.alrevio.peppergis.job.user;

import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.ParcelBlockType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.StringUtil;

/**
 * Nothing here checks a value or a combination of values; the class only stores and serializes
 * them.
 */
public class ReviewAreaTourJobParameters {

    /**
     * JSON key names shared by toJson and fromJson. Renaming one changes the wire format: bytes
     * written under the old name would read back as absent, giving null, false or an empty
     * collection for that field.
     */
    private static final String AREA_LAYER_KEY = "areaLayer";
    private static final String AREA_SHORT_CUTS = "areaShortcuts";
    private static final String USE_DELIVERY_ROUND_FROM_LOG_2 = "useDeliveryRoundFromLog2";
    private static final String DELIVERY_ROUND = "deliveryRound";
    private static final String CALCULATION_WAY = "calculationWay";
    private static final String AREA_CALCULATION_TYPE = "areaCalculationType";
    private static final String FIXED_DATE = "fixedDate";
    private static final String DAY_GAP = "dayGap";
    private static final String MINUTES = "minutes";
    private static final String TOUR_EXPORT_FORMAT = "tourExportFormat";
    private static final String PDF = "pdf";
    private static final String ROUTE_VEHICLE_TYPES = "routeVehicleTypes";
    private static final String DEFAULT_POI_ROUTE_VEHICLE_TYPE = "defaultPoiRouteVehicleType";
    private static final String POI_ROUTE_VEHICLE_TYPE = "poiRouteVehicleType";
    private static final String DEFAULT_PICK_POINT_ROUTE_VEHICLE_TYPE = "defaultPickPointRouteVehicleType";
    private static final String PICK_POINT_ROUTE_VEHICLE_TYPE = "pickPointRouteVehicleType";
    private static final String WITH_POI = "withPoi";
    private static final String WITH_PICK_POINT_START = "withPickPointStart";
    private static final String WITH_PICK_POINT_END = "withPickPointEnd";
    private static final String ROUTE_BACK_TYPE = "routeBackType";
    private static final String WITH_DIFFICULTY_LEVEL = "withDifficultyLevel";
    private static final String WITH_PARCEL_LOCATION = "withParcelLocation";
    private static final String FIX_DURATION = "fixDuration";
    private static final String SUBSCRIPTION_STATUS = "subscriptionStatus";
    private static final String SUBSCRIPTION_DELIVERY_TYPE = "subscriptionDeliveryType";
    private static final String LETTER_DELIVERY_TYPE = "letterDeliveryType";
    private static final String PREFER_EXCLUSIONS = "preferExclusions";
    private static final String BLOCK_DESCRIPTORS = "blockDescriptors";
    private static final String COST_PER_HOUR = "costPerHour";
    private static final String COST_CAR_PER_KILOMETER = "costCarPerKilometer";
    private static final String COST_BIKE_PER_KILOMETER = "costBikePerKilometer";
    private static final String NIGHT_SURCHARGE = "nightSurcharge";
    private static final String NIGHT_SURCHARGE_FROM_MINUTE = "nightSurchargeFromMinute";
    private static final String NIGHT_SURCHARGE_VALID_FROM = "nightSurchargeValidFrom";
    private static final String NIGHT_SURCHARGE_VALID_TILL = "nightSurchargeValidTill";
    private static final String WITH_SUBSCRIPTION_BREAK_TIMES = "withSubscriptionBreakTimes";
    private static final String WITHOUT_SUBSCRIPTION_WEEKDAYS = "withoutSubscriptionWeekdays";
    private String areaLayer;
    /**
     * Must be non-null before toJson is called, because every element is written out; fromJson
     * always supplies a HashSet here, never null.
     */
    private Collection<String> areaShortcuts;
    private boolean useDeliveryRoundFromLog2;
    private String deliveryRound;
    private CalculationWay calculationWay;
    private AreaCalculationType areaCalculationType;
    /**
     * When set, toJson writes only this date, as epoch milliseconds, and drops dayGap, so after a
     * round trip dayGap is null whenever fixedDate is present.
     */
    private Date fixedDate;
    /**
     * Serialized only when fixedDate is null, and then a null value is written as 0, so it reads
     * back as 0 rather than null.
     */
    private Integer dayGap;
    private Integer minutes;
    private TourExportFormat tourExportFormat;
    private boolean pdf;
    /**
     * An array rather than a collection, so order and duplicates survive a round trip; a null
     * array is written as [] and reads back as a zero-length array.
     */
    private RouteVehicleType[] routeVehicleTypes;
    private boolean defaultPoiRouteVehicleType;
    private RouteVehicleType poiRouteVehicleType;
    private boolean defaultPickPointRouteVehicleType;
    private RouteVehicleType pickPointRouteVehicleType;
    private boolean withPoi;
    private boolean withPickPointStart;
    private boolean withPickPointEnd;
    private RouteBackType routeBackType;
    private boolean withDifficultyLevel;
    private boolean withParcelLocation;
    /**
     * Not a constructor argument; it defaults to false and changes only through setFixDuration,
     * which fromJson calls after construction.
     */
    private boolean fixDuration;
    /**
     * Serialized as a list of constant names; fromJson rebuilds it as an EnumSet, which drops
     * duplicates, orders by declaration and turns null into an empty set.
     */
    private Collection<SubscriptionDeliveryType> subscriptionDeliveryType;
    /**
     * Handled the same way as subscriptionDeliveryType: names going out, an EnumSet coming back.
     */
    private Collection<LetterDeliveryType> letterDeliveryType;
    private boolean preferExclusions;
    /**
     * Each element becomes its own JSON object; a missing list reads back as an immutable empty
     * list, a present one as a mutable ArrayList.
     */
    private Collection<BlockDescriptor> blockDescriptors;
    /**
     * These doubles and the night surcharge integers below are optional: null values are left out
     * of the JSON and read back as null.
     */
    private Double costPerHour;
    private Double costCarPerKilometer;
    private Double costBikePerKilometer;
    private Double nightSurcharge;
    private Integer nightSurchargeFromMinute;
    private Integer nightSurchargeValidFrom;
    private Integer nightSurchargeValidTill;
    private boolean withSubscriptionBreakTimes;
    private boolean withoutSubscriptionWeekdays;

    /**
     * Stores every argument as given, without copying or checking, so the caller's collections and
     * array stay shared with this instance and later changes to them show through the getters and
     * in toJson output.
     */
    public ReviewAreaTourJobParameters(String areaLayer,
                                       Collection<String> areaShortcuts,
                                       boolean useDeliveryRoundFromLog2,
                                       String deliveryRound,
                                       CalculationWay calculationWay,
                                       AreaCalculationType areaCalculationType,
                                       Date fixedDate,
                                       Integer dayGap,
                                       Integer minutes,
                                       TourExportFormat tourExportFormat,
                                       boolean pdf,
                                       RouteVehicleType[] routeVehicleTypes,
                                       boolean defaultPoiRouteVehicleType,
                                       RouteVehicleType poiRouteVehicleType,
                                       boolean defaultPickPointRouteVehicleType,
                                       RouteVehicleType pickPointRouteVehicleType,
                                       boolean withPoi,
                                       boolean withPickPointStart,
                                       boolean withPickPointEnd,
                                       RouteBackType routeBackType,
                                       boolean withDifficultyLevel,
                                       boolean withParcelLocation,
                                       Collection<SubscriptionDeliveryType> subscriptionDeliveryType,
                                       Collection<LetterDeliveryType> letterDeliveryType,
                                       boolean preferExclusions,
                                       Collection<BlockDescriptor> blockDescriptors,
                                       Double costPerHour,
                                       Double costCarPerKilometer,
                                       Double costBikePerKilometer,
                                       Double nightSurcharge,
                                       Integer nightSurchargeFromMinute,
                                       Integer nightSurchargeValidFrom,
                                       Integer nightSurchargeValidTill,
                                       boolean withSubscriptionBreakTimes,
                                       boolean withoutSubscriptionWeekdays) {
        this.areaLayer = areaLayer;
        this.areaShortcuts = areaShortcuts;
        this.useDeliveryRoundFromLog2 = useDeliveryRoundFromLog2;
        this.deliveryRound = deliveryRound;
        this.calculationWay = calculationWay;
        this.areaCalculationType = areaCalculationType;
        this.fixedDate = fixedDate;
        this.dayGap = dayGap;
        this.minutes = minutes;
        this.tourExportFormat = tourExportFormat;
        this.pdf = pdf;
        this.routeVehicleTypes = routeVehicleTypes;
        this.defaultPoiRouteVehicleType = defaultPoiRouteVehicleType;
        this.poiRouteVehicleType = poiRouteVehicleType;
        this.defaultPickPointRouteVehicleType = defaultPickPointRouteVehicleType;
        this.pickPointRouteVehicleType = pickPointRouteVehicleType;
        this.withPoi = withPoi;
        this.withPickPointStart = withPickPointStart;
        this.withPickPointEnd = withPickPointEnd;
        this.routeBackType = routeBackType;
        this.withDifficultyLevel = withDifficultyLevel;
        this.withParcelLocation = withParcelLocation;
        this.subscriptionDeliveryType = subscriptionDeliveryType;
        this.letterDeliveryType = letterDeliveryType;
        this.preferExclusions = preferExclusions;
        this.blockDescriptors = blockDescriptors;
        this.costPerHour = costPerHour;
        this.costCarPerKilometer = costCarPerKilometer;
        this.costBikePerKilometer = costBikePerKilometer;
        this.nightSurcharge = nightSurcharge;
        this.nightSurchargeFromMinute = nightSurchargeFromMinute;
        this.nightSurchargeValidFrom = nightSurchargeValidFrom;
        this.nightSurchargeValidTill = nightSurchargeValidTill;
        this.withSubscriptionBreakTimes = withSubscriptionBreakTimes;
        this.withoutSubscriptionWeekdays = withoutSubscriptionWeekdays;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

    public Collection<String> getAreaShortcuts() {
        return areaShortcuts;
    }

    public boolean isUseDeliveryRoundFromLog2() {
        return useDeliveryRoundFromLog2;
    }

    public String getDeliveryRound() {
        return deliveryRound;
    }

    public CalculationWay getCalculationWay() {
        return calculationWay;
    }

    public AreaCalculationType getAreaCalculationType() {
        return areaCalculationType;
    }

    public Date getFixedDate() {
        return fixedDate;
    }

    /**
     * After fromJson this is null only when a fixedDate was written; otherwise it holds the
     * written number, which is 0 if it was null on the way out.
     */
    public Integer getDayGap() {
        return dayGap;
    }

    public Integer getMinutes() {
        return minutes;
    }

    public TourExportFormat getTourExportFormat() {
        return tourExportFormat;
    }

    public boolean isPdf() {
        return pdf;
    }

    /**
     * Returns the stored array itself, so writing into it changes this instance.
     */
    public RouteVehicleType[] getRouteVehicleTypes() {
        return routeVehicleTypes;
    }

    public boolean isDefaultPoiRouteVehicleType() {
        return defaultPoiRouteVehicleType;
    }

    public RouteVehicleType getPoiRouteVehicleType() {
        return poiRouteVehicleType;
    }

    public boolean isDefaultPickPointRouteVehicleType() {
        return defaultPickPointRouteVehicleType;
    }

    public RouteVehicleType getPickPointRouteVehicleType() {
        return pickPointRouteVehicleType;
    }

    public boolean isWithPoi() {
        return withPoi;
    }

    public boolean isWithPickPointStart() {
        return withPickPointStart;
    }

    public boolean isWithPickPointEnd() {
        return withPickPointEnd;
    }

    public RouteBackType getRouteBackType() {
        return routeBackType;
    }

    public boolean isWithDifficultyLevel() {
        return withDifficultyLevel;
    }

    public boolean isWithParcelLocation() {
        return withParcelLocation;
    }

    public boolean isFixDuration() {
        return fixDuration;
    }

    /**
     * The only setter, so fixDuration is the one setting that can change after construction;
     * toJson always writes its current value.
     */
    public void setFixDuration(boolean fixDuration) {
        this.fixDuration = fixDuration;
    }

    public Collection<SubscriptionDeliveryType> getSubscriptionDeliveryType() {
        return subscriptionDeliveryType;
    }

    public Collection<LetterDeliveryType> getLetterDeliveryType() {
        return letterDeliveryType;
    }

    public boolean isPreferExclusions() {
        return preferExclusions;
    }

    public Collection<BlockDescriptor> getBlockDescriptors() {
        return blockDescriptors;
    }

    public Integer getNightSurchargeFromMinute() {
        return nightSurchargeFromMinute;
    }

    public Integer getNightSurchargeValidFrom() {
        return nightSurchargeValidFrom;
    }

    public Integer getNightSurchargeValidTill() {
        return nightSurchargeValidTill;
    }

    public Double getCostCarPerKilometer() {
        return costCarPerKilometer;
    }

    public Double getCostBikePerKilometer() {
        return costBikePerKilometer;
    }

    public Double getNightSurcharge() {
        return nightSurcharge;
    }

    public Double getCostPerHour() {
        return costPerHour;
    }

    public boolean isWithSubscriptionBreakTimes() {
        return withSubscriptionBreakTimes;
    }

    public boolean isWithoutSubscriptionWeekdays() {
        return withoutSubscriptionWeekdays;
    }

    /**
     * One entry of the blockDescriptors list. All three parts are optional in the JSON: each is
     * left out when null and read back as null when absent.
     */
    public static class BlockDescriptor {
        private static final String KEY_KEY = "key";
        private static final String VALUE_KEY = "value";
        private static final String PARCEL_BLOCK_TYPE_KEY = "parcelBlockType";
        private String key;
        /**
         * A Boolean rather than a boolean so that a missing value can be told apart from false;
         * fromJson sets it only when the value key exists.
         */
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

    /**
     * Writes the constant's name rather than toString, so fromJson can map it back with
     * Enum.valueOf. A null enum skips the key and value calls together, because inside an object
     * JSONWriter expects each key to be followed by exactly one value.
     */
    private static void addEnum(JSONWriter jw, String key, Enum<?> e) {
        if (e != null) {
            jw.key(key);
            jw.value(e.name());
        }
    }

    /**
     * Passes the object to JSONWriter unchanged; a null value leaves the key out rather than
     * writing a JSON null.
     */
    private static void addValue(JSONWriter jw, String key, Object value) {
        if (value != null) {
            jw.key(key);
            jw.value(value);
        }
    }

    /**
     * Always writes the key, so false is stored explicitly, although fromJson would give false for
     * a missing key anyway.
     */
    private static void addBoolean(JSONWriter jw, String key, boolean value) {
        jw.key(key);
        jw.value(value);
    }

    /**
     * Unboxes to a primitive double before writing; the null check must come first or the unboxing
     * would throw NullPointerException.
     */
    private static void addDouble(JSONWriter jw, String key, Double value) {
        if (value != null) {
            jw.key(key);
            jw.value(value.doubleValue());
        }
    }

    /**
     * Writes the value widened to long; getInteger reads it back through getLong and narrows it
     * with intValue, which gives back the same number for anything that started as an Integer.
     */
    private static void addInteger(JSONWriter jw, String key, Integer value) {
        if (value != null) {
            jw.key(key);
            jw.value(value.longValue());
        }
    }

    /**
     * Builds the JSON object key by key in a fixed order and returns it as UTF-8 bytes. fromJson
     * looks keys up by name, so the order affects only the text, not what is read back. Both the
     * parameters argument and its areaShortcuts collection must be non-null.
     */
    public static byte[] toJson(ReviewAreaTourJobParameters parameters) {
        StringWriter sw = new StringWriter();
        JSONWriter jw = new JSONWriter(sw);
        jw.object();
        jw.key(AREA_LAYER_KEY);
        jw.value(parameters.getAreaLayer());
        jw.key(AREA_SHORT_CUTS);
        jw.array();
        // Iterated directly, so a null collection throws NullPointerException before any bytes are
        // returned; elements appear in the order the collection's iterator gives.
        for (String area : parameters.getAreaShortcuts()) {
            jw.value(area);
        }
        jw.endArray();
        // Written straight through JSONWriter rather than through addBoolean; both always write
        // the key, so the output is the same.
        jw.key(USE_DELIVERY_ROUND_FROM_LOG_2);
        jw.value(parameters.isUseDeliveryRoundFromLog2());
        // Left out when null, unlike areaLayer above, which is written without a null check.
        addValue(jw, DELIVERY_ROUND, parameters.getDeliveryRound());
        addEnum(jw, CALCULATION_WAY, parameters.getCalculationWay());
        addEnum(jw, AREA_CALCULATION_TYPE, parameters.getAreaCalculationType());
        // Exactly one of fixedDate and dayGap is written, and the date wins when present. For
        // example, fixedDate set with dayGap 3 writes only fixedDate, so the 3 is lost; fixedDate
        // null with dayGap null writes dayGap 0.
        Date fixedDate = parameters.getFixedDate();
        if (fixedDate != null) {
            jw.key(FIXED_DATE);
            // getTime gives milliseconds since the epoch, the same long that fromJson passes to
            // new Date.
            jw.value(fixedDate.getTime());
        } else {
            Integer dayGap = parameters.getDayGap();
            if (dayGap == null) {
                dayGap = 0;
            }
            jw.key(DAY_GAP);
            jw.value(dayGap.longValue());
        }
        // Unlike dayGap, minutes has no default: null simply leaves the key out.
        Integer minutes = parameters.getMinutes();
        if (minutes != null) {
            jw.key(MINUTES);
            jw.value(minutes.longValue());
        }
        addEnum(jw, TOUR_EXPORT_FORMAT, parameters.getTourExportFormat());
        addBoolean(jw, PDF, parameters.isPdf());
        jw.key(ROUTE_VEHICLE_TYPES);
        jw.array();
        RouteVehicleType[] routeVehicleTypes = parameters.getRouteVehicleTypes();
        // A null array still produces the key with an empty list, so the output always contains
        // routeVehicleTypes; each element must be non-null for name() to succeed.
        if (routeVehicleTypes != null) {
            for (RouteVehicleType routeVehicleType : routeVehicleTypes) {
                jw.value(routeVehicleType.name());
            }
        }
        jw.endArray();
        addBoolean(jw, DEFAULT_POI_ROUTE_VEHICLE_TYPE, parameters.isDefaultPoiRouteVehicleType());
        addEnum(jw, POI_ROUTE_VEHICLE_TYPE, parameters.getPoiRouteVehicleType());
        addBoolean(jw, DEFAULT_PICK_POINT_ROUTE_VEHICLE_TYPE, parameters.isDefaultPickPointRouteVehicleType());
        addEnum(jw, PICK_POINT_ROUTE_VEHICLE_TYPE, parameters.getPickPointRouteVehicleType());
        addBoolean(jw, WITH_POI, parameters.isWithPoi());
        addBoolean(jw, WITH_PICK_POINT_START, parameters.isWithPickPointStart());
        addBoolean(jw, WITH_PICK_POINT_END, parameters.isWithPickPointEnd());
        addEnum(jw, ROUTE_BACK_TYPE, parameters.getRouteBackType());
        addBoolean(jw, WITH_DIFFICULTY_LEVEL, parameters.isWithDifficultyLevel());
        addBoolean(jw, WITH_PARCEL_LOCATION, parameters.isWithParcelLocation());
        // Written like the other flags even though it is not a constructor argument, so a value
        // set through setFixDuration survives the round trip.
        addBoolean(jw, FIX_DURATION, parameters.isFixDuration());
        // subscription status is always written as an empty array
        jw.key(SUBSCRIPTION_STATUS);
        // fromJson never reads this key, so the empty list exists only in the written JSON.
        jw.array();
        jw.endArray();
        jw.key(SUBSCRIPTION_DELIVERY_TYPE);
        jw.array();
        Collection<SubscriptionDeliveryType> subscriptionDeliveryType = parameters.getSubscriptionDeliveryType();
        // As with routeVehicleTypes, null is written as an empty list so the key is always
        // present; the order is the collection's iteration order.
        if (subscriptionDeliveryType != null) {
            for (SubscriptionDeliveryType s : subscriptionDeliveryType) {
                jw.value(s.name());
            }
        }
        jw.endArray();
        addBoolean(jw, WITH_SUBSCRIPTION_BREAK_TIMES, parameters.isWithSubscriptionBreakTimes());
        addBoolean(jw, WITHOUT_SUBSCRIPTION_WEEKDAYS, parameters.isWithoutSubscriptionWeekdays());
        jw.key(LETTER_DELIVERY_TYPE);
        jw.array();
        Collection<LetterDeliveryType> letterDeliveryType = parameters.getLetterDeliveryType();
        if (letterDeliveryType != null) {
            for (LetterDeliveryType s : letterDeliveryType) {
                jw.value(s.name());
            }
        }
        jw.endArray();
        addBoolean(jw, PREFER_EXCLUSIONS, parameters.isPreferExclusions());
        jw.key(BLOCK_DESCRIPTORS);
        jw.array();
        Collection<BlockDescriptor> blockDescriptors = parameters.getBlockDescriptors();
        if (blockDescriptors != null) {
            // Each descriptor becomes a nested object whose three fields are optional on their
            // own, so a descriptor with all of them null is written as {}.
            for (BlockDescriptor blockDescriptor : blockDescriptors) {
                jw.object();
                addValue(jw, BlockDescriptor.KEY_KEY, blockDescriptor.getKey());
                Boolean value = blockDescriptor.getValue();
                // addBoolean takes a primitive, so the Boolean is unboxed at the call. Checking
                // for null first keeps a missing value from throwing and leaves the key out
                // instead, which fromJson reads back as null.
                if (value != null) {
                    addBoolean(jw, BlockDescriptor.VALUE_KEY, value);
                }
                addEnum(jw, BlockDescriptor.PARCEL_BLOCK_TYPE_KEY, blockDescriptor.getParcelBlockType());
                jw.endObject();
            }
        }
        jw.endArray();
        addDouble(jw, COST_PER_HOUR, parameters.getCostPerHour());
        addDouble(jw, COST_CAR_PER_KILOMETER, parameters.getCostCarPerKilometer());
        addDouble(jw, COST_BIKE_PER_KILOMETER, parameters.getCostBikePerKilometer());
        addDouble(jw, NIGHT_SURCHARGE, parameters.getNightSurcharge());
        addInteger(jw, NIGHT_SURCHARGE_FROM_MINUTE, parameters.getNightSurchargeFromMinute());
        addInteger(jw, NIGHT_SURCHARGE_VALID_FROM, parameters.getNightSurchargeValidFrom());
        addInteger(jw, NIGHT_SURCHARGE_VALID_TILL, parameters.getNightSurchargeValidTill());
        jw.endObject();
        sw.flush();
        // Closing a StringWriter has no effect on its buffer, so toString below still returns the
        // full text.
        IOUtils.closeQuietly(sw);
        String s = sw.toString();
        try {
            // UTF-8 is a charset every Java platform must support, so the catch only turns the
            // checked exception into an unchecked one.
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses bytes produced by toJson, or any UTF-8 JSON object using the same keys, and fills in
     * defaults for anything absent: null for strings, enums, dates and numbers, false for flags,
     * and empty collections for lists. Malformed JSON, a list key holding something other than an
     * array, or an enum name that matches no constant makes it throw instead of skipping the
     * value.
     */
    public static ReviewAreaTourJobParameters fromJson(byte[] b) {
        String s;
        try {
            // Decodes with the same charset toJson encodes with; a different charset would corrupt
            // non-ASCII text.
            s = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        JSONObject json = new JSONObject(s);
        String areaLayer = getString(json, AREA_LAYER_KEY);
        // A HashSet, so duplicate shortcuts collapse and the order written by toJson is not kept.
        // A missing key gives an empty set, never null.
        Collection<String> areas = new HashSet<>();
        if (json.has(AREA_SHORT_CUTS)) {
            JSONArray array = json.getJSONArray(AREA_SHORT_CUTS);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                areas.add(array.getString(i));
            }
        }
        boolean useDeliveryRoundFromLog2 = getBoolean(json, USE_DELIVERY_ROUND_FROM_LOG_2);
        String deliveryRound = getString(json, DELIVERY_ROUND);
        CalculationWay calculationWay = getEnum(CalculationWay.class, json, CALCULATION_WAY);
        AreaCalculationType areaCalculationType = getEnum(AreaCalculationType.class, json, AREA_CALCULATION_TYPE);
        // fixedDate and dayGap are read independently; bytes from toJson contain exactly one of
        // them.
        Long fixedDateLong = getLong(json, FIXED_DATE);
        Date fixedDate = fixedDateLong == null ? null : new Date(fixedDateLong);
        Integer dayGap = getInteger(json, DAY_GAP);
        Integer minutes = getInteger(json, MINUTES);
        TourExportFormat tourExportFormat = getEnum(TourExportFormat.class, json, TOUR_EXPORT_FORMAT);
        boolean pdf = getBoolean(json, PDF);
        // Starts as a zero-length array so a missing key never yields null; when the key exists it
        // is replaced by an array of the list's length, keeping the order.
        RouteVehicleType[] routeVehicleTypes = new RouteVehicleType[0];
        if (json.has(ROUTE_VEHICLE_TYPES)) {
            JSONArray array = json.getJSONArray(ROUTE_VEHICLE_TYPES);
            int length = array.length();
            routeVehicleTypes = new RouteVehicleType[length];
            for (int i = 0; i < length; i++) {
                // valueOf throws IllegalArgumentException for an unknown name, so one bad entry
                // makes the whole parse fail.
                routeVehicleTypes[i] = RouteVehicleType.valueOf(array.getString(i));
            }
        }
        boolean defaultPoiRouteVehicleType = getBoolean(json, DEFAULT_POI_ROUTE_VEHICLE_TYPE);
        RouteVehicleType poiRouteVehicleType = getEnum(RouteVehicleType.class, json, POI_ROUTE_VEHICLE_TYPE);
        boolean defaultPickPointRouteVehicleType = getBoolean(json, DEFAULT_PICK_POINT_ROUTE_VEHICLE_TYPE);
        RouteVehicleType pickPointRouteVehicleType = getEnum(RouteVehicleType.class, json, PICK_POINT_ROUTE_VEHICLE_TYPE);
        boolean withPoi = getBoolean(json, WITH_POI);
        boolean withPickPointStart = getBoolean(json, WITH_PICK_POINT_START);
        boolean withPickPointEnd = getBoolean(json, WITH_PICK_POINT_END);
        RouteBackType routeBackType = getEnum(RouteBackType.class, json, ROUTE_BACK_TYPE);
        boolean withDifficultyLevel = getBoolean(json, WITH_DIFFICULTY_LEVEL);
        boolean withParcelLocation = getBoolean(json, WITH_PARCEL_LOCATION);
        // Read here but not passed to the constructor; it is applied with setFixDuration once the
        // instance exists.
        boolean fixDuration = getBoolean(json, FIX_DURATION);
        boolean withSubscriptionBreakTimes = getBoolean(json, WITH_SUBSCRIPTION_BREAK_TIMES);
        boolean withoutSubscriptionWeekdays = getBoolean(json, WITHOUT_SUBSCRIPTION_WEEKDAYS);
        // An EnumSet keeps one copy of each constant, in declaration order, so a list naming the
        // same type twice reads back as a single entry.
        Collection<SubscriptionDeliveryType> subscriptionDeliveryType = EnumSet.noneOf(SubscriptionDeliveryType.class);
        if (json.has(SUBSCRIPTION_DELIVERY_TYPE)) {
            JSONArray array = json.getJSONArray(SUBSCRIPTION_DELIVERY_TYPE);
            for (int i = 0; i < array.length(); i++) {
                subscriptionDeliveryType.add(SubscriptionDeliveryType.valueOf(array.getString(i)));
            }
        }
        Collection<LetterDeliveryType> letterDeliveryType = EnumSet.noneOf(LetterDeliveryType.class);
        if (json.has(LETTER_DELIVERY_TYPE)) {
            JSONArray array = json.getJSONArray(LETTER_DELIVERY_TYPE);
            for (int i = 0; i < array.length(); i++) {
                letterDeliveryType.add(LetterDeliveryType.valueOf(array.getString(i)));
            }
        }
        boolean preferExclusions = getBoolean(json, PREFER_EXCLUSIONS);
        // Collections.emptyList is immutable, so when the key is missing nothing can be added to
        // the result's blockDescriptors; when the key is present, an ArrayList sized to the list
        // is used.
        Collection<BlockDescriptor> blockDescriptors = Collections.emptyList();
        if (json.has(BLOCK_DESCRIPTORS)) {
            JSONArray array = json.getJSONArray(BLOCK_DESCRIPTORS);
            int length = array.length();
            blockDescriptors = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject blockObject = array.getJSONObject(i);
                String key = getString(blockObject, BlockDescriptor.KEY_KEY);
                Boolean value = null;
                // The has check keeps a missing value as null, whereas the getBoolean helper would
                // turn it into false and lose the difference.
                if (blockObject.has(BlockDescriptor.VALUE_KEY)) {
                    value = blockObject.getBoolean(BlockDescriptor.VALUE_KEY);
                }
                ParcelBlockType parcelBlockType = getEnum(ParcelBlockType.class, blockObject, BlockDescriptor.PARCEL_BLOCK_TYPE_KEY);
                blockDescriptors.add(new BlockDescriptor(key, value, parcelBlockType));
            }
        }
        Double costPerHour = getDouble(json, COST_PER_HOUR);
        Double costCarPerKilometer = getDouble(json, COST_CAR_PER_KILOMETER);
        Double costBikePerKilometer = getDouble(json, COST_BIKE_PER_KILOMETER);
        Double nightSurcharge = getDouble(json, NIGHT_SURCHARGE);
        Integer nightSurchargeFromMinute = getInteger(json, NIGHT_SURCHARGE_FROM_MINUTE);
        Integer nightSurchargeValidFrom = getInteger(json, NIGHT_SURCHARGE_VALID_FROM);
        Integer nightSurchargeValidTill = getInteger(json, NIGHT_SURCHARGE_VALID_TILL);
        // The argument order must match the constructor's parameter order exactly. Several
        // neighbours share a type, such as the run of booleans and the three night surcharge
        // integers, so a swap would still compile and silently mix up fields.
        ReviewAreaTourJobParameters p = new ReviewAreaTourJobParameters(areaLayer,
                                                                        areas,
                                                                        useDeliveryRoundFromLog2,
                                                                        deliveryRound,
                                                                        calculationWay,
                                                                        areaCalculationType,
                                                                        fixedDate,
                                                                        dayGap,
                                                                        minutes,
                                                                        tourExportFormat,
                                                                        pdf,
                                                                        routeVehicleTypes,
                                                                        defaultPoiRouteVehicleType,
                                                                        poiRouteVehicleType,
                                                                        defaultPickPointRouteVehicleType,
                                                                        pickPointRouteVehicleType,
                                                                        withPoi,
                                                                        withPickPointStart,
                                                                        withPickPointEnd,
                                                                        routeBackType,
                                                                        withDifficultyLevel,
                                                                        withParcelLocation,
                                                                        subscriptionDeliveryType,
                                                                        letterDeliveryType,
                                                                        preferExclusions,
                                                                        blockDescriptors,
                                                                        costPerHour,
                                                                        costCarPerKilometer,
                                                                        costBikePerKilometer,
                                                                        nightSurcharge,
                                                                        nightSurchargeFromMinute,
                                                                        nightSurchargeValidFrom,
                                                                        nightSurchargeValidTill, withSubscriptionBreakTimes,
                                                                        withoutSubscriptionWeekdays);
        // Must come after construction because fixDuration has no constructor parameter; without
        // this call the flag would always read back as false.
        p.setFixDuration(fixDuration);
        return p;
    }

    /**
     * A missing key gives null, not 0, so an optional cost stays distinguishable from a cost of
     * zero.
     */
    private static Double getDouble(JSONObject json, String key) {
        if (json.has(key)) {
            return json.getDouble(key);
        }
        return null;
    }

    /**
     * Narrows the long with intValue, which keeps only the low 32 bits: a stored 2147483648 would
     * come back as -2147483648. Values written by toJson started as Integer, so they round-trip
     * unchanged.
     */
    private static Integer getInteger(JSONObject json, String key) {
        Long l = getLong(json, key);
        return l == null ? null : l.intValue();
    }

    /**
     * Shared by getInteger and the fixedDate read; returns null when the key is missing.
     */
    private static Long getLong(JSONObject json, String key) {
        if (json.has(key)) {
            return json.getLong(key);
        }
        return null;
    }

    /**
     * Reads the name through getString, so a missing key reaches the blank check as null. A string
     * that StringUtil.isBlank reports as blank gives null rather than an exception; any other
     * string must match a constant name exactly, including case, or Enum.valueOf throws
     * IllegalArgumentException.
     */
    private static <T extends Enum<T>> T getEnum(Class<T> clazz, JSONObject json, String key) {
        String s = getString(json, key);
        if (!StringUtil.isBlank(s)) {
            return Enum.valueOf(clazz, s);
        }
        return null;
    }

    /**
     * A missing key reads as false, the same as an explicitly written false, so for flags the two
     * cannot be told apart.
     */
    private static boolean getBoolean(JSONObject json, String key) {
        if (json.has(key)) {
            return json.getBoolean(key);
        }
        return false;
    }

    /**
     * Returns null for a missing key; every string and enum read in fromJson goes through here.
     */
    private static String getString(JSONObject json, String key) {

        if (json.has(key)) {
            return json.getString(key);
        }
        return null;
    }
}
