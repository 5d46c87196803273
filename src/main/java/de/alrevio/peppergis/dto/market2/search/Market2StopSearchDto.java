/*
 * Holds the filter criteria of a stop search and turns them into a JSON string and back. Most
 * criteria are a lower/upper pair, a text search object or a list of service-attribute conditions.
 * writeJson skips each of these when it is null, and fromJson leaves it unset when its key is
 * missing. The five primitive boolean flags are always written, and fromJson gives each one its
 * own default when its key is absent. toJson streams the fields through one JSONWriter in a fixed
 * order, and fromJson reads the same keys back from a JSONObject, so a key renamed on one side
 * breaks round trips.
 */
package de.alrevio.peppergis.dto.market2.search;

import de.alrevio.peppergis.dto.search.LimitSearchDto;
import de.alrevio.peppergis.tour.WeekTimeWindow;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Search criteria for stops on top of LimitSearchDto. writeJson and fromJson only call the getters
 * and setters declared in this class, so no inherited state is written to or read from JSON.
 */
public class Market2StopSearchDto extends LimitSearchDto {
    
    /**
     * Fixed so that Java-serialized instances stay readable while the class shape stays
     * compatible; changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -3377574976039253795L;

    /**
     * Nested location filter. writeJson lets the nested object write itself under "location", and
     * fromJson hands the matching sub-object to Market2LocationSearchDto.fromJson.
     */
    private Market2LocationSearchDto location;
    
    /**
     * Text filters such as this one are written by TextSearchDto.writeJson under their own key and
     * rebuilt by TextSearchDto.fromJson from the sub-object with that key.
     */
    private TextSearchDto stopName;
    
    private TextSearchDto customerNumber;
    
    /**
     * Weight range bounds. Either may be null on its own, which leaves that side of the range
     * open; both travel as JSON doubles.
     */
    private Double lowerWeight;
    private Double upperWeight;

    /**
     * Duration range bounds in seconds. They are written as longs but read back with getInt, so
     * stored values are expected to fit in an int.
     */
    private Integer lowerDurationInSeconds;
    private Integer upperDurationInSeconds;
    
    /**
     * Times of day as (hours, minutes, seconds) in element1..element3. writeJson unboxes each
     * element with longValue, so a triple that is set needs all three elements non-null.
     */
    private Tripel<Integer, Integer, Integer> timeWindowTimeStart;
    private Tripel<Integer, Integer, Integer> timeWindowTimeEnd;
    
    /**
     * Arrival range bounds, carried in JSON as epoch milliseconds from Date.getTime and rebuilt
     * with new Date(long), so the exact instant survives a round trip.
     */
    private Date lowerEstimatedTimeOfArrival;
    private Date upperEstimatedTimeOfArrival;
    
    /**
     * The field starts as false, but fromJson sets it to true when its key is missing. writeJson
     * always emits the key, so output from toJson keeps the value as it was. creationTimeWholeDate
     * and tourDateWholeDate follow the same rule.
     */
    private boolean estimatedTimeWholeDate = false;

    private Date lowerCreationTime;
    private Date upperCreationTime;
    
    private boolean creationTimeWholeDate = false;

    private Boolean withRecurring;
    
    private TextSearchDto tourNumber;
    
    /**
     * Always written. fromJson falls back to false when the key is absent, which matches this
     * initializer.
     */
    private boolean withoutTourNumber = false;
    
    private Date lowerTourDate;
    private Date upperTourDate;
    
    private boolean tourDateWholeDate = false;
    
    /**
     * Starts as true, and fromJson also sets true when "hasService" is missing, so absent input
     * and a fresh instance agree.
     */
    private boolean hasService = true;
    
    /**
     * Per-service value maps keyed by a Long id. JSON object keys are strings, so writeJson writes
     * the id with toString and fromJson parses it with Long.valueOf; a non-numeric key makes
     * fromJson throw NumberFormatException.
     */
    private Map<Long, ValueHolder> serviceValues;
    
    /**
     * Each triple is (key, relation, values), written as an object with "key", "attributeRelation"
     * (the enum constant name) and a "values" string array.
     */
    private List<Tripel<String, AttributeRelation, Collection<String>>> serviceValues2;
    
    /**
     * Quads are (service, key, relation, single value); the choice triples below are (service,
     * key, list of values). Both carry their service name under the JSON key "service".
     */
    private List<Quad<String, String, AttributeRelation, String>> addableTextServiceValues;
    private List<Tripel<String, String, Collection<String>>> addableChoiceServiceValues;
    
    private TextSearchDto delivererNumber;
    
    private Long distributionLocationPoiId;
    
    private TextSearchDto poiNumber;
    
    private TextSearchDto customerFirstName;
    
    private TextSearchDto customerLastName;
    
    private TextSearchDto customerCompanyName;
    
    private TextSearchDto areaNumber;
    
    /**
     * Starts out holding ServiceQualityType.NONE rather than being empty or null.
     */
    private Collection<ServiceQualityType> serviceQualityTypes = 
            CollectionUtil.buildHashSet(ServiceQualityType.NONE);
    
    private Long editionId;
    
    /**
     * Calendar-day bounds. JSON keeps only year, month and day of month, so any time of day held
     * in the Date is dropped on the way out, and fromJson rebuilds the day with
     * TimeUtil.createDate.
     */
    private Date lowerTimeWindowDay;
    private Date upperTimeWindowDay;

    private WeekTimeWindow weekTimeWindow;
    
    /**
     * Constants are stored in JSON by name() and parsed with valueOf. Renaming a constant
     * therefore breaks JSON written before the rename, and an unknown name makes fromJson throw
     * IllegalArgumentException.
     */
    public enum AttributeRelation {
        CONTAINS, CONTAINS_ALL, NOT_CONTAINS, NOT_CONTAINS_ALL
    }
    
    public Market2StopSearchDto() {
        super();
    }

    public Market2LocationSearchDto getLocation() {
        return this.location;
    }

    public void setLocation(Market2LocationSearchDto location) {
        this.location = location;
    }

    public TextSearchDto getStopName() {
        return stopName;
    }

    public void setStopName(TextSearchDto stopName) {
        this.stopName = stopName;
    }

    public TextSearchDto getCustomerNumber() {
        return this.customerNumber;
    }

    public void setCustomerNumber(TextSearchDto customerNumber) {
        this.customerNumber = customerNumber;
    }

    public Double getLowerWeight() {
        return this.lowerWeight;
    }

    public void setLowerWeight(Double lowerWeight) {
        this.lowerWeight = lowerWeight;
    }

    public Double getUpperWeight() {
        return this.upperWeight;
    }

    public void setUpperWeight(Double upperWeight) {
        this.upperWeight = upperWeight;
    }

    public Tripel<Integer, Integer, Integer> getTimeWindowTimeStart() {
        return this.timeWindowTimeStart;
    }

    public void setTimeWindowTimeStart(Tripel<Integer, Integer, Integer> timeWindowStart) {
        this.timeWindowTimeStart = timeWindowStart;
    }

    public Tripel<Integer, Integer, Integer> getTimeWindowTimeEnd() {
        return this.timeWindowTimeEnd;
    }

    public void setTimeWindowTimeEnd(Tripel<Integer, Integer, Integer> timeWindowEnd) {
        this.timeWindowTimeEnd = timeWindowEnd;
    }

    public Date getLowerEstimatedTimeOfArrival() {
        return this.lowerEstimatedTimeOfArrival;
    }

    public void setLowerEstimatedTimeOfArrival(Date lowerEstimatedTimeOfArrival) {
        this.lowerEstimatedTimeOfArrival = lowerEstimatedTimeOfArrival;
    }

    public Date getUpperEstimatedTimeOfArrival() {
        return this.upperEstimatedTimeOfArrival;
    }

    public void setUpperEstimatedTimeOfArrival(Date upperEstimatedTimeOfArrival) {
        this.upperEstimatedTimeOfArrival = upperEstimatedTimeOfArrival;
    }

    public Date getLowerCreationTime() {
        return lowerCreationTime;
    }

    public void setLowerCreationTime(Date lowerCreationTime) {
        this.lowerCreationTime = lowerCreationTime;
    }

    public Date getUpperCreationTime() {
        return upperCreationTime;
    }

    public void setUpperCreationTime(Date upperCreationTime) {
        this.upperCreationTime = upperCreationTime;
    }
    
    public Boolean getWithRecurring() {
        return withRecurring;
    }
    
    public void setWithRecurring(Boolean withRecurring) {
        this.withRecurring = withRecurring;
    }

    public TextSearchDto getTourNumber() {
        return this.tourNumber;
    }

    public void setTourNumber(TextSearchDto tourNumber) {
        this.tourNumber = tourNumber;
    }

    public boolean isWithoutTourNumber() {
        return withoutTourNumber;
    }

    public void setWithoutTourNumber(boolean withoutTourNumber) {
        this.withoutTourNumber = withoutTourNumber;
    }

    public Date getLowerTourDate() {
        return lowerTourDate;
    }

    public void setLowerTourDate(Date lowerTourDate) {
        this.lowerTourDate = lowerTourDate;
    }

    public Date getUpperTourDate() {
        return upperTourDate;
    }

    public void setUpperTourDate(Date upperTourDate) {
        this.upperTourDate = upperTourDate;
    }

    public TextSearchDto getDelivererNumber() {
        return delivererNumber;
    }

    public void setDelivererNumber(TextSearchDto delivererNumber) {
        this.delivererNumber = delivererNumber;
    }

    public TextSearchDto getPoiNumber() {
        return poiNumber;
    }

    public void setPoiNumber(TextSearchDto poiNumber) {
        this.poiNumber = poiNumber;
    }

    public TextSearchDto getCustomerFirstName() {
        return customerFirstName;
    }

    public void setCustomerFirstName(TextSearchDto customerFirstName) {
        this.customerFirstName = customerFirstName;
    }

    public TextSearchDto getCustomerLastName() {
        return customerLastName;
    }

    public void setCustomerLastName(TextSearchDto customerLastName) {
        this.customerLastName = customerLastName;
    }

    public TextSearchDto getCustomerCompanyName() {
        return customerCompanyName;
    }

    public void setCustomerCompanyName(TextSearchDto customerCompanyName) {
        this.customerCompanyName = customerCompanyName;
    }

    public TextSearchDto getAreaNumber() {
        return areaNumber;
    }

    public void setAreaNumber(TextSearchDto areaNumber) {
        this.areaNumber = areaNumber;
    }

    public boolean isHasService() {
        return hasService;
    }

    public void setHasService(boolean hasService) {
        this.hasService = hasService;
    }

    public Map<Long, ValueHolder> getServiceValues() {
        return this.serviceValues;
    }

    public void setServiceValues(Map<Long, ValueHolder> serviceValues) {
        this.serviceValues = serviceValues;
    }

    public Integer getLowerDurationInSeconds() {
        return lowerDurationInSeconds;
    }

    public void setLowerDurationInSeconds(Integer lowerDurationInSeconds) {
        this.lowerDurationInSeconds = lowerDurationInSeconds;
    }

    public Integer getUpperDurationInSeconds() {
        return upperDurationInSeconds;
    }

    public void setUpperDurationInSeconds(Integer upperDurationInSeconds) {
        this.upperDurationInSeconds = upperDurationInSeconds;
    }

    public List<Tripel<String, AttributeRelation, Collection<String>>> getServiceValues2() {
        return serviceValues2;
    }

    public void setServiceValues2(
                List<Tripel<String, AttributeRelation, Collection<String>>> serviceValues2) {
        this.serviceValues2 = serviceValues2;
    }

    public boolean isEstimatedTimeWholeDate() {
        return estimatedTimeWholeDate;
    }

    public void setEstimatedTimeWholeDate(boolean estimatedTimeWholeDate) {
        this.estimatedTimeWholeDate = estimatedTimeWholeDate;
    }

    public boolean isCreationTimeWholeDate() {
        return creationTimeWholeDate;
    }

    public void setCreationTimeWholeDate(boolean creationTimeWholeDate) {
        this.creationTimeWholeDate = creationTimeWholeDate;
    }

    public boolean isTourDateWholeDate() {
        return tourDateWholeDate;
    }

    public void setTourDateWholeDate(boolean tourDateWholeDate) {
        this.tourDateWholeDate = tourDateWholeDate;
    }
    
    public List<Tripel<String, String, Collection<String>>> getAddableChoiceServiceValues() {
        return this.addableChoiceServiceValues;
    }

    public void setAddableChoiceServiceValues(
            List<Tripel<String, String, Collection<String>>> addableChoiceServiceValues) {
        this.addableChoiceServiceValues = addableChoiceServiceValues;
    }

    public List<Quad<String, String, AttributeRelation, String>> getAddableTextServiceValues() {
        return this.addableTextServiceValues;
    }

    public void setAddableTextServiceValues(
            List<Quad<String, String,  AttributeRelation, String>> addableTextServiceValues) {
        this.addableTextServiceValues = addableTextServiceValues;
    }

    public Long getDistributionLocationPoiId() {
        return distributionLocationPoiId;
    }

    public void setDistributionLocationPoiId(Long distributionLocationPoiId) {
        this.distributionLocationPoiId = distributionLocationPoiId;
    }

    public Collection<ServiceQualityType> getServiceQualityTypes() {
        return serviceQualityTypes;
    }

    public void setServiceQualityTypes(Collection<ServiceQualityType> serviceQualityTypes) {
        this.serviceQualityTypes = serviceQualityTypes;
    }
    
    public Long getEditionId() {
        return editionId;
    }
    
    public void setEditionId(Long editionId) {
        this.editionId = editionId;
    }
    
    public Date getLowerTimeWindowDay() {
        return lowerTimeWindowDay;
    }
    
    public void setLowerTimeWindowDay(Date lowerTimeWindowDay) {
        this.lowerTimeWindowDay = lowerTimeWindowDay;
    }
    
    public Date getUpperTimeWindowDay() {
        return upperTimeWindowDay;
    }
    
    public void setUpperTimeWindowDay(Date upperTimeWindowDay) {
        this.upperTimeWindowDay = upperTimeWindowDay;
    }
    
    /**
     * Wrapper for one service's string-to-string values. The map may be null: writeJson then
     * writes that service as an empty object, and fromJson leaves it null when the "values" key is
     * missing.
     */
    public static class ValueHolder implements Serializable {
        private static final long serialVersionUID = -6928208796147741465L;

        private Map<String, String> values;

        /**
         * Delegates with null, so a default-built holder has no map until setValues is called;
         * fromJson relies on this for entries without "values".
         */
        public ValueHolder() {
            this(null);
        }

        public ValueHolder(Map<String, String> values) {
            super();

            this.values = values;
        }

        public Map<String, String> getValues() {
            return this.values;
        }

        public void setValues(Map<String, String> values) {
            this.values = values;
        }
    }
    
    /**
     * Builds the JSON text by handing a JSONWriter over a StringWriter to writeJson and then
     * returning whatever text accumulated in the buffer.
     */
    public String toJson() {
        StringWriter sw = new StringWriter();
        JSONWriter jsonWriter = new JSONWriter(sw);
        writeJson(jsonWriter);
        sw.flush();
        // Closing a StringWriter has no effect on its buffer, so toString still returns the full
        // text after this call.
        IOUtils.closeQuietly(sw);
        return sw.toString();
    }
    
    /**
     * Writes one JSON object for all fields of this class in a fixed order. Optional values are
     * guarded by null checks so no key is written without a value. The five boolean flags are
     * written unconditionally.
     */
    private void writeJson(JSONWriter jsonWriter) {
        // JSONWriter requires every key() to be followed by exactly one value, object or array,
        // and every object() or array() to be closed in nesting order; it throws JSONException
        // otherwise.
        jsonWriter.object();
        {
            // Delegates to the nested writer right after the key, so that writer must produce
            // exactly one JSON value.
            Market2LocationSearchDto market2LocationSearchDto = getLocation();
            if (market2LocationSearchDto != null) {
                jsonWriter.key("location");
                market2LocationSearchDto.writeJson(jsonWriter);
            }
            
            TextSearchDto stopName = getStopName();
            if (stopName != null) {
                jsonWriter.key("stopName");
                stopName.writeJson(jsonWriter);
            }
            
            TextSearchDto customerNumber = getCustomerNumber();
            if (customerNumber != null) {
                jsonWriter.key("customerNumber");
                customerNumber.writeJson(jsonWriter);
            }
            
            // Unboxing happens only inside the null check, so an open bound never raises
            // NullPointerException here.
            Double lowerWeight = getLowerWeight();
            if (lowerWeight != null) {
                jsonWriter.key("lowerWeight");
                jsonWriter.value(lowerWeight.doubleValue());
            }
            
            Double upperWeight = getUpperWeight();
            if (upperWeight != null) {
                jsonWriter.key("upperWeight");
                jsonWriter.value(upperWeight.doubleValue());
            }
            
            Integer lowerDurationInSeconds = getLowerDurationInSeconds();
            if (lowerDurationInSeconds != null) {
                jsonWriter.key("lowerDurationInSeconds");
                // Widened to long only for writing; fromJson reads these keys back with getInt.
                jsonWriter.value(lowerDurationInSeconds.longValue());
            }
            
            Integer upperDurationInSeconds = getUpperDurationInSeconds();
            if (upperDurationInSeconds != null) {
                jsonWriter.key("upperDurationInSeconds");
                jsonWriter.value(upperDurationInSeconds.longValue());
            }
            
            // Example: the triple (8, 30, 0) becomes "timeWindowStart": {"hours": 8, "minutes":
            // 30, "seconds": 0}. The JSON key is "timeWindowStart", not the field name, and
            // fromJson reads that same key.
            Tripel<Integer, Integer, Integer> timeWindowStart = getTimeWindowTimeStart();
            if (timeWindowStart != null) {
                jsonWriter.key("timeWindowStart");
                jsonWriter.object();
                jsonWriter.key("hours");
                jsonWriter.value(timeWindowStart.getElement1().longValue());
                jsonWriter.key("minutes");
                jsonWriter.value(timeWindowStart.getElement2().longValue());
                jsonWriter.key("seconds");
                jsonWriter.value(timeWindowStart.getElement3().longValue());
                jsonWriter.endObject();
            }
            
            Tripel<Integer, Integer, Integer> timeWindowEnd = getTimeWindowTimeEnd();
            if (timeWindowEnd != null) {
                jsonWriter.key("timeWindowEnd");
                jsonWriter.object();
                jsonWriter.key("hours");
                jsonWriter.value(timeWindowEnd.getElement1().longValue());
                jsonWriter.key("minutes");
                jsonWriter.value(timeWindowEnd.getElement2().longValue());
                jsonWriter.key("seconds");
                jsonWriter.value(timeWindowEnd.getElement3().longValue());
                jsonWriter.endObject();
            }
            
            // Written as milliseconds since the epoch, which keeps the value free of time zone,
            // while the calendar-day fields further down depend on TimeUtil's calendar.
            Date lowerEstimatedTimeOfArrival = getLowerEstimatedTimeOfArrival();
            if (lowerEstimatedTimeOfArrival != null) {
                jsonWriter.key("lowerEstimatedTimeOfArrival");
                jsonWriter.value(lowerEstimatedTimeOfArrival.getTime());
            }
            
            Date upperEstimatedTimeOfArrival = getUpperEstimatedTimeOfArrival();
            if (upperEstimatedTimeOfArrival != null) {
                jsonWriter.key("upperEstimatedTimeOfArrival");
                jsonWriter.value(upperEstimatedTimeOfArrival.getTime());
            }
            
            // Written even when false, so that fromJson never falls back to its default of true
            // for output produced here.
            jsonWriter.key("estimatedTimeWholeDate");
            jsonWriter.value(isEstimatedTimeWholeDate());
            
            Date lowerCreationTime = getLowerCreationTime();
            if (lowerCreationTime != null) {
                jsonWriter.key("lowerCreationTime");
                jsonWriter.value(lowerCreationTime.getTime());
            }
            
            Date upperCreationTime = getUpperCreationTime();
            if (upperCreationTime != null) {
                jsonWriter.key("upperCreationTime");
                jsonWriter.value(upperCreationTime.getTime());
            }
            
            jsonWriter.key("creationTimeWholeDate");
            jsonWriter.value(isCreationTimeWholeDate());

            TextSearchDto tourNumber = getTourNumber();
            if (tourNumber != null) {
                jsonWriter.key("tourNumber");
                tourNumber.writeJson(jsonWriter);
            }
            
            // Written unconditionally so that the flag survives a round trip whether or not a tour
            // number filter is set.
            boolean withoutTourNumber = isWithoutTourNumber();
            jsonWriter.key("withoutTourNumber");
            jsonWriter.value(withoutTourNumber);

            Date lowerTourDate = getLowerTourDate();
            if (lowerTourDate != null) {
                jsonWriter.key("lowerTourDate");
                jsonWriter.value(lowerTourDate.getTime());
            }
            
            Date upperTourDate = getUpperTourDate();
            if (upperTourDate != null) {
                jsonWriter.key("upperTourDate");
                jsonWriter.value(upperTourDate.getTime());
            }
            
            jsonWriter.key("tourDateWholeDate");
            jsonWriter.value(isTourDateWholeDate());
            
            TextSearchDto delivererNumber = getDelivererNumber();
            if (delivererNumber != null) {
                jsonWriter.key("delivererNumber");
                delivererNumber.writeJson(jsonWriter);
            }
            
            TextSearchDto poiNumber = getPoiNumber();
            if (poiNumber != null) {
                jsonWriter.key("poiNumber");
                poiNumber.writeJson(jsonWriter);
            }
            
            TextSearchDto customerFirstName = getCustomerFirstName();
            if (customerFirstName != null) {
                jsonWriter.key("customerFirstName");
                customerFirstName.writeJson(jsonWriter);
            }
            
            TextSearchDto customerLastName = getCustomerLastName();
            if (customerLastName != null) {
                jsonWriter.key("customerLastName");
                customerLastName.writeJson(jsonWriter);
            }
            
            TextSearchDto customerCompanyName = getCustomerCompanyName();
            if (customerCompanyName != null) {
                jsonWriter.key("customerCompanyName");
                customerCompanyName.writeJson(jsonWriter);
            }
            
            TextSearchDto areaNumber = getAreaNumber();
            if (areaNumber != null) {
                // The area filter is stored under "areaName" even though the field is areaNumber;
                // fromJson reads the same key, so both sides must be changed together.
                jsonWriter.key("areaName");
                areaNumber.writeJson(jsonWriter);
            }
            
            Long distributionLocationPoiId = getDistributionLocationPoiId();
            if (distributionLocationPoiId != null) {
                jsonWriter.key("distributionLocationPoiId");
                jsonWriter.value(distributionLocationPoiId.longValue());
            }
            
            Long editionId = getEditionId();
            if (editionId != null) {
                jsonWriter.key("editionId");
                jsonWriter.value(editionId.longValue());
            }
            
            // Only the date parts are written, as a nested object, so a Date carrying a time of
            // day loses it in JSON.
            Date lowerTimeWindowDay = getLowerTimeWindowDay();
            if (lowerTimeWindowDay != null) {
                jsonWriter.key("lowerTimeWindowDay");
                jsonWriter.object();
                jsonWriter.key("year");
                jsonWriter.value(TimeUtil.get(lowerTimeWindowDay, Calendar.YEAR));
                jsonWriter.key("month");
                // Calendar.MONTH is zero-based, so January (0) is written as 1. fromJson subtracts
                // 1 again before calling TimeUtil.createDate, which keeps the round trip
                // symmetric.
                jsonWriter.value(TimeUtil.get(lowerTimeWindowDay, Calendar.MONTH) + 1);
                jsonWriter.key("day");
                jsonWriter.value(TimeUtil.get(lowerTimeWindowDay, Calendar.DATE));
                jsonWriter.endObject();
            }
            
            Date upperTimeWindowDay = getUpperTimeWindowDay();
            if (upperTimeWindowDay != null) {
                jsonWriter.key("upperTimeWindowDay");
                jsonWriter.object();
                jsonWriter.key("year");
                jsonWriter.value(TimeUtil.get(upperTimeWindowDay, Calendar.YEAR));
                jsonWriter.key("month");
                jsonWriter.value(TimeUtil.get(upperTimeWindowDay, Calendar.MONTH) + 1);
                jsonWriter.key("day");
                jsonWriter.value(TimeUtil.get(upperTimeWindowDay, Calendar.DATE));
                jsonWriter.endObject();
            }
            
            // Always written, so that a false value does not turn into the default true when read
            // back.
            boolean hasService = isHasService();
            jsonWriter.key("hasService");
            jsonWriter.value(hasService);
            
            // Output shape: "serviceValues": {"42": {"values": [{"key": "k", "value": "v"}]}},
            // with one member per map entry keyed by the id's decimal string.
            Map<Long, ValueHolder> serviceValues = getServiceValues();
            if (serviceValues != null) {
                jsonWriter.key("serviceValues");
                jsonWriter.object();
                // JSON member order follows the map's entrySet order, which for a HashMap is not
                // fixed. Consumers must therefore look members up by key.
                for (Map.Entry<Long, ValueHolder> entry : serviceValues.entrySet()) {
                    jsonWriter.key(entry.getKey().toString());
                    jsonWriter.object();

                    ValueHolder valueHolder = entry.getValue();
                    
                    // A holder whose map is null yields an empty object for its id, and fromJson
                    // turns that object back into a holder with a null map.
                    Map<String, String> values = valueHolder.getValues();
                    if (values != null) {
                        jsonWriter.key("values");
                        jsonWriter.array();
                        // Map entries become an array of key/value objects instead of JSON
                        // members. fromJson turns the array back into a map, where a repeated key
                        // keeps its last value.
                        for (Map.Entry<String, String> value : values.entrySet()) {
                            jsonWriter.object();
                            jsonWriter.key("key");
                            jsonWriter.value(value.getKey());
                            jsonWriter.key("value");
                            jsonWriter.value(value.getValue());
                            jsonWriter.endObject();
                        }
                        jsonWriter.endArray();
                    }
                    
                    jsonWriter.endObject();
                }
                jsonWriter.endObject();
            }
            
            // Each entry becomes {"key": ..., "attributeRelation": ..., "values": [...]}. An empty
            // value collection still writes an empty array.
            List<Tripel<String, AttributeRelation, Collection<String>>> serviceValues2 = 
                    getServiceValues2();
            if (serviceValues2 != null) {
                jsonWriter.key("serviceValues2");
                jsonWriter.array();
                for (Tripel<String, AttributeRelation, Collection<String>> tripel 
                        : serviceValues2) {
                    jsonWriter.object();
                    jsonWriter.key("key");
                    jsonWriter.value(tripel.getElement1());
                    jsonWriter.key("attributeRelation");
                    // Writes the enum constant name that fromJson passes to valueOf; the relation
                    // element must be non-null.
                    jsonWriter.value(tripel.getElement2().name());
                    jsonWriter.key("values");
                    jsonWriter.array();
                    // Values stay in the collection's iteration order, which fromJson reproduces
                    // as a list in the same order.
                    for (String value : tripel.getElement3()) {
                        jsonWriter.value(value);
                    }
                    jsonWriter.endArray();
                    jsonWriter.endObject();
                }
                jsonWriter.endArray();
            }
            
            // Each quad becomes {"service", "key", "attributeRelation", "value"} in element order,
            // with a single string value rather than an array.
            List<Quad<String, String, AttributeRelation, String>> addableTextServiceValues = 
                    getAddableTextServiceValues();
            if (addableTextServiceValues != null) {
                jsonWriter.key("addableTextServiceValues");
                jsonWriter.array();
                // The lambda writes through the same jsonWriter as the enclosing method, so each
                // iteration must open and close exactly one object.
                addableTextServiceValues.forEach(tripel -> {
                    jsonWriter.object();
                    jsonWriter.key("service");
                    jsonWriter.value(tripel.getElement1());
                    jsonWriter.key("key");
                    jsonWriter.value(tripel.getElement2());
                    jsonWriter.key("attributeRelation");
                    jsonWriter.value(tripel.getElement3().name());
                    jsonWriter.key("value");
                    jsonWriter.value(tripel.getElement4());
                    jsonWriter.endObject();
                });
                jsonWriter.endArray();
            }
            
            List<Tripel<String, String, Collection<String>>> addableChoiceServiceValues = 
                    getAddableChoiceServiceValues();
            if (addableChoiceServiceValues != null) {
                jsonWriter.key("addableChoiceServiceValues");
                jsonWriter.array();
                // Like the text variant, but the third element is a collection written as a
                // "values" array, and there is no relation.
                addableChoiceServiceValues.forEach(t -> {
                    jsonWriter.object();
                    jsonWriter.key("service");
                    jsonWriter.value(t.getElement1());
                    jsonWriter.key("key");
                    jsonWriter.value(t.getElement2());
                    jsonWriter.key("values");
                    jsonWriter.array();
                    t.getElement3().forEach(v -> jsonWriter.value(v));
                    jsonWriter.endArray();
                    jsonWriter.endObject();
                });
                jsonWriter.endArray();
            }
        }
        // Closes the top-level object opened at the start. After that the JSONWriter accepts no
        // further output.
        jsonWriter.endObject();
    }
    
    
    
    /**
     * Parses text in the shape writeJson produces into a new instance. Missing keys leave the
     * constructor's defaults, except the flags that get explicit defaults below. Malformed JSON, a
     * wrong value type or a missing nested key such as "hours" makes the org.json getters throw
     * JSONException.
     */
    public static Market2StopSearchDto fromJson(String s) {
        Market2StopSearchDto market2StopSearchDto = new Market2StopSearchDto();
        
        
        // Throws JSONException when the text is not a single JSON object.
        JSONObject json = new JSONObject(s);
        
        // Each optional block runs only when its key is present, so the matching setter is never
        // called for absent criteria and those fields keep their defaults.
        if (json.has("location")) {
            JSONObject location = json.getJSONObject("location");
            market2StopSearchDto.setLocation(Market2LocationSearchDto.fromJson(location));
        }
       
        if (json.has("stopName")) {
            market2StopSearchDto.setStopName(TextSearchDto.fromJson(json.getJSONObject("stopName")));
        }
        
        if (json.has("customerNumber")) {
            market2StopSearchDto.setCustomerNumber(
                    TextSearchDto.fromJson(json.getJSONObject("customerNumber")));
        }
        
        if (json.has("lowerWeight")) {
            market2StopSearchDto.setLowerWeight(json.getDouble("lowerWeight"));
        }
        
        if (json.has("upperWeight")) {
            market2StopSearchDto.setUpperWeight(json.getDouble("upperWeight"));
        }
        
        // getInt reads the value written by writeJson as a long.
        if (json.has("lowerDurationInSeconds")) {
            market2StopSearchDto.setLowerDurationInSeconds(json.getInt("lowerDurationInSeconds"));
        }
        
        if (json.has("upperDurationInSeconds")) {
            market2StopSearchDto.setUpperDurationInSeconds(json.getInt("upperDurationInSeconds"));
        }

        // All three of "hours", "minutes" and "seconds" are required once "timeWindowStart" is
        // present; the ints are autoboxed into the triple.
        if (json.has("timeWindowStart")) {
            JSONObject o = json.getJSONObject("timeWindowStart");
            market2StopSearchDto.setTimeWindowTimeStart(new Tripel<>(
                    o.getInt("hours"),
                    o.getInt("minutes"),
                    o.getInt("seconds")));
        }
        
        
        if (json.has("timeWindowEnd")) {
            JSONObject o = json.getJSONObject("timeWindowEnd");
            market2StopSearchDto.setTimeWindowTimeEnd(new Tripel<>(
                    o.getInt("hours"),
                    o.getInt("minutes"),
                    o.getInt("seconds")));
        }
        
        // Rebuilds the instant from epoch milliseconds, the inverse of getTime in writeJson.
        if (json.has("lowerEstimatedTimeOfArrival")) {
            market2StopSearchDto.setLowerEstimatedTimeOfArrival(
                    new Date(json.getLong("lowerEstimatedTimeOfArrival")));
        }
        
        if (json.has("upperEstimatedTimeOfArrival")) {
            market2StopSearchDto.setUpperEstimatedTimeOfArrival(
                    new Date(json.getLong("upperEstimatedTimeOfArrival")));
        }
        
        // When the key is absent this turns whole-date matching on, unlike the field initializer,
        // which is false. Input from toJson always contains the key, so the default only applies
        // to JSON built elsewhere.
        if (json.has("estimatedTimeWholeDate")) {
            market2StopSearchDto.setEstimatedTimeWholeDate(
                    json.getBoolean("estimatedTimeWholeDate"));
        } else {
            market2StopSearchDto.setEstimatedTimeWholeDate(true);
        }
        
        if (json.has("lowerCreationTime")) {
            market2StopSearchDto.setLowerCreationTime(
                    new Date(json.getLong("lowerCreationTime")));
        }
        
        if (json.has("upperCreationTime")) {
            market2StopSearchDto.setUpperCreationTime(
                    new Date(json.getLong("upperCreationTime")));
        }
        
        if (json.has("creationTimeWholeDate")) {
            market2StopSearchDto.setCreationTimeWholeDate(
                    json.getBoolean("creationTimeWholeDate"));
        } else {
            market2StopSearchDto.setCreationTimeWholeDate(true);
        }
        
        if (json.has("tourNumber")) {
            market2StopSearchDto.setTourNumber(
                    TextSearchDto.fromJson(json.getJSONObject("tourNumber")));
        }
        
        // The explicit false here keeps this flag independent of the setter call order and matches
        // the field initializer.
        if (json.has("withoutTourNumber")) {
            market2StopSearchDto.setWithoutTourNumber(json.getBoolean("withoutTourNumber"));
        } else {
            market2StopSearchDto.setWithoutTourNumber(false);
        }
        
        // The default is true, matching both the field initializer and a fresh instance.
        if (json.has("hasService")) {
            market2StopSearchDto.setHasService(json.getBoolean("hasService"));
        } else {
            market2StopSearchDto.setHasService(true);
        }
        
        if (json.has("lowerTourDate")) {
            market2StopSearchDto.setLowerTourDate(new Date(json.getLong("lowerTourDate")));
        }
        
        if (json.has("upperTourDate")) {
            market2StopSearchDto.setUpperTourDate(new Date(json.getLong("upperTourDate")));
        }
        
        if (json.has("tourDateWholeDate")) {
            market2StopSearchDto.setTourDateWholeDate(
                    json.getBoolean("tourDateWholeDate"));
        } else {
            market2StopSearchDto.setTourDateWholeDate(true);
        }
        
        if (json.has("delivererNumber")) {
            market2StopSearchDto.setDelivererNumber(TextSearchDto.fromJson(
                    json.getJSONObject("delivererNumber")));
        }
        
        if (json.has("poiNumber")) {
            market2StopSearchDto.setPoiNumber(TextSearchDto.fromJson(
                    json.getJSONObject("poiNumber")));
        }
        
        if (json.has("customerFirstName")) {
            market2StopSearchDto.setCustomerFirstName(TextSearchDto.fromJson(
                    json.getJSONObject("customerFirstName")));
        }
        
        if (json.has("customerLastName")) {
            market2StopSearchDto.setCustomerLastName(TextSearchDto.fromJson(
                    json.getJSONObject("customerLastName")));
        }
        
        if (json.has("customerCompanyName")) {
            market2StopSearchDto.setCustomerCompanyName(TextSearchDto.fromJson(
                    json.getJSONObject("customerCompanyName")));
        }
        
        // Reads "areaName", the key writeJson uses for the area number filter.
        if (json.has("areaName")) {
            market2StopSearchDto.setAreaNumber(TextSearchDto.fromJson(
                    json.getJSONObject("areaName")));
        }
        
        if (json.has("distributionLocationPoiId")) {
            market2StopSearchDto.setDistributionLocationPoiId(
                    json.getLong("distributionLocationPoiId"));
        }
        
        if (json.has("editionId")) {
            market2StopSearchDto.setEditionId(json.getLong("editionId"));
        }
        
        if (json.has("lowerTimeWindowDay")) {
            JSONObject o = json.getJSONObject("lowerTimeWindowDay");
            // Subtracts 1 from the month to undo the +1 added in writeJson, so a stored month of 1
            // is passed on as 0, Calendar's January.
            Date date = TimeUtil.createDate(o.getInt("year"), 
                    o.getInt("month") - 1, 
                    o.getInt("day"));
            market2StopSearchDto.setLowerTimeWindowDay(date);
        }
        
        if (json.has("upperTimeWindowDay")) {
            JSONObject o = json.getJSONObject("upperTimeWindowDay");
            Date date = TimeUtil.createDate(o.getInt("year"), 
                    o.getInt("month") - 1, 
                    o.getInt("day"));
            market2StopSearchDto.setUpperTimeWindowDay(date);
        }
        
        // Builds a new HashMap, so the order of members in the JSON object is not kept.
        if (json.has("serviceValues")) {
            JSONObject o = json.getJSONObject("serviceValues");
            
            Map<Long, ValueHolder> serviceValues = new HashMap<>();
            
            // Each member name is a service id string. Its value must be a JSON object, otherwise
            // getJSONObject throws.
            for (String key : o.keySet()) {
                JSONObject vh = o.getJSONObject(key);
                
                ValueHolder valueHolder = new ValueHolder();
                
                
                if (vh.has("values")) {
                    JSONArray array = vh.getJSONArray("values");
                    
                    Map<String, String> valueMap = new HashMap<>();
                    
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject entry = array.getJSONObject(i);
                        // Both "key" and "value" must be strings. A key that appears twice in the
                        // array keeps the value of its last occurrence.
                        valueMap.put(entry.getString("key"), 
                                entry.getString("value"));
                    }
                    
                    valueHolder.setValues(valueMap);
                }

                // Long.valueOf throws NumberFormatException for a member name that is not a
                // decimal long, which aborts the whole parse.
                serviceValues.put(Long.valueOf(key), valueHolder);
            }
            
            market2StopSearchDto.setServiceValues(serviceValues);
        }
        
        // Pre-sizes the list to the array length; entries keep the array's order.
        if (json.has("serviceValues2")) {
            JSONArray array = json.getJSONArray("serviceValues2");
            
            int length = array.length();
            
            List<Tripel<String, AttributeRelation, Collection<String>>> serviceValues2 = 
                    new ArrayList<>(length);

            for (int i = 0; i < length; i++) {
                JSONObject o = array.getJSONObject(i);
                
                String key = o.getString("key");
                // valueOf needs the exact constant name and throws IllegalArgumentException for
                // anything else, including different letter case.
                AttributeRelation attributeRelation = 
                        AttributeRelation.valueOf(o.getString("attributeRelation"));
                
                JSONArray valueArray = o.getJSONArray("values");

                int _length = valueArray.length();
                List<String> values = new ArrayList<>(_length);
                
                for (int j = 0; j < _length; j++) {
                    values.add(valueArray.getString(j));
                }

                // Values are stored as an ArrayList, which keeps the JSON order.
                serviceValues2.add(new Tripel(key, attributeRelation, values));
            }
            
            market2StopSearchDto.setServiceValues2(serviceValues2);
        }
        
        // "service", "key", "attributeRelation" and "value" are all required in each element; a
        // missing one throws JSONException.
        if (json.has("addableTextServiceValues")) {
            JSONArray array = json.getJSONArray("addableTextServiceValues");
            
            int length = array.length();
            
            List<Quad<String, String, AttributeRelation, String>> addableTextServiceValues = 
                    new ArrayList<>(length);

            for (int i = 0; i < length; i++) {
                JSONObject o = array.getJSONObject(i);
                
                String service = o.getString("service");
                String key = o.getString("key");
                AttributeRelation attributeRelation = 
                        AttributeRelation.valueOf(o.getString("attributeRelation"));
                String value = o.getString("value");

                addableTextServiceValues.add(new Quad(service, key, 
                        attributeRelation, value));
            }
            
            market2StopSearchDto.setAddableTextServiceValues(addableTextServiceValues);
        }
        
        // Each element needs "service", "key" and a "values" array of strings. An empty array
        // gives an empty list, not null.
        if (json.has("addableChoiceServiceValues")) {
            JSONArray array = json.getJSONArray("addableChoiceServiceValues");
            
            int length = array.length();
            
            List<Tripel<String, String, Collection<String>>> addableChoiceServiceValues = 
                    new ArrayList<>(length);

            for (int i = 0; i < length; i++) {
                JSONObject o = array.getJSONObject(i);
                
                String service = o.getString("service");
                String key = o.getString("key");
                JSONArray sArray = o.getJSONArray("values");
                
                int sLength = sArray.length();
                
                List<String> valueList = new ArrayList<>(sLength);

                for (int j = 0; j < sLength; j++) {
                    valueList.add(sArray.getString(j));
                }
                
                // The list of values is stored as the third element, in the order of the JSON
                // array.
                addableChoiceServiceValues.add(new Tripel(service, key, valueList));
            }
            
            market2StopSearchDto.setAddableChoiceServiceValues(addableChoiceServiceValues);
        }
        
        // Fields without a key in the input keep their constructor defaults, apart from the flags
        // set explicitly above.
        return market2StopSearchDto;
    }

    public WeekTimeWindow getWeekTimeWindow() {
        return weekTimeWindow;
    }

    public void setWeekTimeWindow(WeekTimeWindow weekTimeWindow) {
        this.weekTimeWindow = weekTimeWindow;
    }
}
