/*
 * Connects the stop criteria group of a market2 stop search to its GUI filter fields, which are
 * keyed by StopFields, and converts values in both directions. modifyMarket2StopSearchDto reads
 * the current field values through getData and writes text searches, numeric ranges, time-of-day
 * triples and date ranges into a Market2StopSearchDto. applyMarket2StopSearchDto goes the other
 * way and fills missing range ends with wide defaults so that one-sided ranges can still be shown
 * in a field. COLUMN_MAPPING, filled by the static block at the end, links table columns to filter
 * fields and is handed to the superclass through getTypeMapping. getColumnsToShow reports which
 * fields are selected, and applyColumnsToShow sets that selection from a JSON object keyed by enum
 * names.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopColumns;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchFilters.StopFields;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JLayeredPane;

import org.json.JSONObject;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class Market2StopStopSearchFilterButton
        extends
        AbstractMarket2StopSearchFilterButton<StopFields> {

    private static final long serialVersionUID = 5903231761558423496L;

    /**
     * Shared by all instances and filled only by the static block below; this initializer must
     * stay above that block, because static initializers run in textual order.
     */
    public final static Map<Market2StopColumns, StopFields> COLUMN_MAPPING = new EnumMap<>(
            Market2StopColumns.class);

    public Market2StopStopSearchFilterButton(JLayeredPane jLayeredPane,
            Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2stopTableModel,
            ModelEnviroment modelEnviroment) {
        // The button title comes from the message key, so it follows the active message resolver.
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.stop.stop"), jLayeredPane, market2stopTableModel,
                modelEnviroment);
    }

    @Override
    protected Map<Market2StopColumns, StopFields> getTypeMapping() {
        return COLUMN_MAPPING;
    }

    @Override
    public void modifyMarket2StopSearchDto(
            Market2StopSearchDto market2StopSearchDto) {
        // Each field's value is read from this map; a field without a value yields null, and each
        // section below then leaves its DTO properties unset.
        Map<StopFields, Object> data = getData(StopFields.class);
        market2StopSearchDto.setStopName(createTextSearchDto(data
                .get(StopFields.NAME)));
        market2StopSearchDto.setCustomerNumber(createTextSearchDto(data
                .get(StopFields.CUSTOMER_NUMBER)));

        // Weight is a lower/upper pair; when the pair is null, neither weight bound on the DTO is
        // written.
        @SuppressWarnings("unchecked")
        Tupel<Double, Double> tupel = (Tupel<Double, Double>) data
                .get(StopFields.WEIGHT);

        if (tupel != null) {
            market2StopSearchDto.setLowerWeight(tupel.getElement1());
            market2StopSearchDto.setUpperWeight(tupel.getElement2());
        }

        // The duration bounds are copied unchanged as seconds; either element may itself be null.
        @SuppressWarnings("unchecked")
        Tupel<Integer, Integer> timeTupel = (Tupel<Integer, Integer>) data
                .get(StopFields.DURATION_TIME);

        if (timeTupel != null) {
            market2StopSearchDto.setLowerDurationInSeconds(timeTupel
                    .getElement1());
            market2StopSearchDto.setUpperDurationInSeconds(timeTupel
                    .getElement2());
        }

        @SuppressWarnings("unchecked")
        Tupel<Integer, Integer> timeWindowTupel = (Tupel<Integer, Integer>) data
                .get(StopFields.TIME_WINDOW);

        // Time-window bounds arrive as seconds since midnight and are split into (hour, minute,
        // second); for example, 30600 gives hour 8, rest 1800, minute 30, second 0, so the triple
        // is (8, 30, 0).
        if (timeWindowTupel != null) {
            Integer start = timeWindowTupel.getElement1();
            if (start != null) {
                int hour = start / 60 / 60;
                int rest = start % (60 * 60);
                int min = rest / 60;
                rest = rest % 60;
                market2StopSearchDto
                        .setTimeWindowTimeStart(new Tripel<Integer, Integer, Integer>(
                                hour, min, rest));
            }
            // The end bound is converted the same way and independently, so a window can have only
            // a start or only an end.
            Integer stop = timeWindowTupel.getElement2();
            if (stop != null) {
                int hour = stop / 60 / 60;
                int rest = stop % (60 * 60);
                int min = rest / 60;
                rest = rest % 60;
                market2StopSearchDto
                        .setTimeWindowTimeEnd(new Tripel<Integer, Integer, Integer>(
                                hour, min, rest));
            }
        }

        @SuppressWarnings("unchecked")
        Tupel<Date, Date> tupelEstimatedTimeOfArrival = (Tupel<Date, Date>) data
                .get(StopFields.ESTIMATED_TIME_OF_ARRIVAL);

        @SuppressWarnings("unchecked")
        Tupel<Date, Date> tupelEstimatedTimeOfArrivalCalenderWeek = (Tupel<Date, Date>) data
                .get(StopFields.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK);

        // The exact date range and the calendar-week range of the estimated time of arrival are
        // merged by unifyDateRange into one range; a null result leaves both ETA bounds unset.
        Tupel<Date, Date> rangeDate = unifyDateRange(
                tupelEstimatedTimeOfArrival,
                tupelEstimatedTimeOfArrivalCalenderWeek);

        if (rangeDate != null) {
            market2StopSearchDto.setLowerEstimatedTimeOfArrival((rangeDate.getElement1()));
            market2StopSearchDto.setUpperEstimatedTimeOfArrival((rangeDate.getElement2()));
        }

        // The whole-date flag is set to true even when no arrival range was given.
        market2StopSearchDto
                .setEstimatedTimeWholeDate(true);

        @SuppressWarnings("unchecked")
        Tupel<Date, Date> tupelCreationDate = (Tupel<Date, Date>) data
                .get(StopFields.CREATION_DATE);

        @SuppressWarnings("unchecked")
        Tupel<Date, Date> tupelCreationDateCalenderWeek = (Tupel<Date, Date>) data
                .get(StopFields.CREATION_DATE_CALENDAR_WEEK);

        // The same merge is applied to the creation date and its calendar-week variant, reusing
        // rangeDate.
        rangeDate = unifyDateRange(
                tupelCreationDate,
                tupelCreationDateCalenderWeek);

        if (rangeDate != null) {
            market2StopSearchDto.setLowerCreationTime(rangeDate.getElement1());
            market2StopSearchDto.setUpperCreationTime(rangeDate.getElement2());
        }

        market2StopSearchDto
                .setCreationTimeWholeDate(true);

        // This is passed through as a Boolean and may be null when the recurring field has no
        // value.
        market2StopSearchDto.setWithRecurring((Boolean) data
                .get(StopFields.RECURRING_STOP));


        market2StopSearchDto.setAreaNumber(createTextSearchDto(data
                .get(StopFields.AREA_NUMBER)));

    }

    /**
     * Only DURATION_TIME and TIME_WINDOW get time settings; they differ only in the third flag,
     * and every other field gets null.
     */
    @Override
    protected Tripel<Boolean, Boolean, Boolean> getTimeSettingsForDuration(
            StopFields e) {
        switch (e) {
        case DURATION_TIME:
            return new Tripel<>(true, true, true);
        case TIME_WINDOW:
            return new Tripel<>(true, true, false);
        default:
            return null;
        }
    }

    /**
     * When the only applied entry is RECURRING_STOP set to false, the group counts as not set, so
     * an unchecked recurring box alone does not mark the filter as active; every other case is
     * decided by the superclass.
     */
    @Override
    protected boolean isDataSet() {
        Map<StopFields, Object> appliedDataMap = getBody()
                .getAppliedDataMap();

        if (appliedDataMap.size() == 1) {
            Boolean withRecurring = (Boolean) appliedDataMap
                    .get(StopFields.RECURRING_STOP);
            if (withRecurring != null && !withRecurring) {
                return false;
            }
        }

        return super.isDataSet();
    }

    @Override
    protected boolean setApply() {
        return true;
    }

    @Override
    protected boolean withCheckBoxes() {
        return true;
    }

    /**
     * Ties this button to the STOP group of the search filters.
     */
    @Override
    protected Market2StopSearchFilters getCriteriaGroup() {
        return Market2StopSearchFilters.STOP;
    }

    /**
     * Inverse of modifyMarket2StopSearchDto: text fields default to empty strings and ranges
     * default to null, so a DTO without a criterion clears the matching field.
     */
    @Override
    public void applyMarket2StopSearchDto(Market2StopSearchDto stopSearchDto) {
		String stopNameText = "";
		String customerNumberText = "";
		Tupel<Double, Double> weightValues = null;
		Tupel<Integer, Integer> timeWindowValues = null;
		Tupel<Date, Date> estimatedTimeOfArrivalValues = null;
		Tupel<Date, Date> creationDateValues = null;

		TextSearchDto stopName = stopSearchDto.getStopName();
		if (stopName != null) {
			stopNameText = stopName.getSearchText();
		}
		TextSearchDto customerNumber = stopSearchDto.getCustomerNumber();
		if (customerNumber != null) {
			customerNumberText = customerNumber.getSearchText();
		}

		Double lowerWeight = stopSearchDto.getLowerWeight();
		Double upperWeight = stopSearchDto.getUpperWeight();
		// Open weight bounds are widened: for example, lower 5.0 with no upper becomes (5.0,
		// Double.MAX_VALUE), and no lower with upper 10.0 becomes (0, 10.0).
		if (lowerWeight != null || upperWeight != null) {
			weightValues = new Tupel<Double, Double>(
					lowerWeight == null ? 0 : lowerWeight,
					upperWeight == null ? Double.MAX_VALUE : upperWeight);
		}

		Tripel<Integer, Integer, Integer> timeWindowStart = stopSearchDto
				.getTimeWindowTimeStart();
		Tripel<Integer, Integer, Integer> timeWindowEnd = stopSearchDto
				.getTimeWindowTimeEnd();
		// Triples are turned back into seconds since midnight; (8, 30, 0) gives 8*3600 + 30*60 + 0
		// = 30600, a missing start becomes 0 and a missing end becomes 86400.
		if (timeWindowStart != null || timeWindowEnd != null) {
			int tws = 0;
			int twe = 24 * 60 * 60;
			if (timeWindowStart != null) {
				tws = timeWindowStart.getElement1() * 60 * 60
						+ timeWindowStart.getElement2() * 60
						+ timeWindowStart.getElement3();
			}
			if (timeWindowEnd != null) {
				twe = timeWindowEnd.getElement1() * 60 * 60
						+ timeWindowEnd.getElement2() * 60
						+ timeWindowEnd.getElement3();
			}
			timeWindowValues = new Tupel<Integer, Integer>(tws, twe);
		}

		Date lowerEstimatedTimeOfArrival = stopSearchDto
				.getLowerEstimatedTimeOfArrival();
		Date upperEstimatedTimeOfArrival = stopSearchDto
				.getUpperEstimatedTimeOfArrival();
		// A missing lower date becomes the epoch, Date(0), and a missing upper date becomes
		// Date(Long.MAX_VALUE), so a one-sided range stays a closed pair.
		if (lowerEstimatedTimeOfArrival != null
				|| upperEstimatedTimeOfArrival != null) {
			if (lowerEstimatedTimeOfArrival == null) {
				lowerEstimatedTimeOfArrival = new Date(0);
			}
			if (upperEstimatedTimeOfArrival == null) {
				upperEstimatedTimeOfArrival = new Date(Long.MAX_VALUE);
			}
			estimatedTimeOfArrivalValues = new Tupel<Date, Date>(
					lowerEstimatedTimeOfArrival, upperEstimatedTimeOfArrival);
		}

		Date lowerCreationTime = stopSearchDto.getLowerCreationTime();
		Date upperCreationTime = stopSearchDto.getUpperCreationTime();
		// Creation-time bounds are widened with the same epoch and Long.MAX_VALUE defaults as the
		// arrival bounds.
		if (lowerCreationTime != null || upperCreationTime != null) {
			if (lowerCreationTime == null) {
				lowerCreationTime = new Date(0);
			}
			if (upperCreationTime == null) {
				upperCreationTime = new Date(Long.MAX_VALUE);
			}
			creationDateValues = new Tupel<Date, Date>(lowerCreationTime,
					upperCreationTime);
		}

		// Kept as Object because it is only handed to the recurring field's setValue.
		Object withRecurring = stopSearchDto.getWithRecurring();

		String areaText = "";
        TextSearchDto area = stopSearchDto.getAreaNumber();
       if (area != null) {
               areaText = area.getSearchText();
       }

		// write to gui filters
		getFilterField(StopFields.NAME).setValue(stopNameText);

		getFilterField(StopFields.CUSTOMER_NUMBER).setValue(
				customerNumberText);

		getFilterField(StopFields.WEIGHT).setValue(weightValues);

		getFilterField(StopFields.TIME_WINDOW).setValue(timeWindowValues);

		getFilterField(StopFields.ESTIMATED_TIME_OF_ARRIVAL)
				.setValue(estimatedTimeOfArrivalValues);

		getFilterField(StopFields.CREATION_DATE).setValue(creationDateValues);

		getFilterField(StopFields.RECURRING_STOP).setValue(withRecurring);

        // The calendar-week field gets the same arrival range as the exact-date field, because the
        // DTO stores only one merged range for the pair.
        getFilterField(StopFields.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK)
        .setValue(estimatedTimeOfArrivalValues);

        // The creation calendar-week field likewise reuses the merged creation range.
        getFilterField(StopFields.CREATION_DATE_CALENDAR_WEEK).setValue(creationDateValues);

        getFilterField(StopFields.AREA_NUMBER).setValue(areaText);
    }

    /**
     * Returns an entry for every StopFields constant, so callers see unselected fields as false
     * rather than as missing keys.
     */
    @Override
    public Map<StopFields, Boolean> getColumnsToShow() {
        Map<StopFields, Boolean> map = new EnumMap<>(
                StopFields.class);

        for (StopFields e : StopFields.values()) {
            map.put(e, isFilterFieldSelected(e));
        }

        return map;
    }

    /**
     * Selection flags are read from a nested object stored under the simple class name of
     * StopFields, with one boolean per constant name.
     */
    @Override
    public void applyColumnsToShow(JSONObject jsonObject) {
        Map<StopFields, Boolean> bMap = new EnumMap<>(
                StopFields.class);

        if (jsonObject.has(StopFields.class.getSimpleName())) {
            JSONObject json = jsonObject.getJSONObject(StopFields.class
                    .getSimpleName());
            for (StopFields e : StopFields.values()) {
                // Keys that are absent leave no map entry, so the lookup below gets null for those
                // fields.
                if (json.has(e.name())) {
                    bMap.put(e, json.getBoolean(e.name()));
                }
            }
        }

        // Every field is set, including those with no entry, so a missing JSON object or key does
        // not keep an earlier selection.
        for (StopFields e : StopFields.values()) {
            Boolean b = bMap.get(e);
            setFilterFieldSelected(e, PrimitiveUtil.nullToFalse(b));
        }
    }

    /**
     * Each exact date range is linked with its calendar-week variant, one set for the estimated
     * time of arrival and one for the creation date.
     */
    @Override
    protected Collection<Set<StopFields>> getTimeRangeCheckBoxLinkings() {
        return Arrays.asList(EnumSet.of(
                StopFields.ESTIMATED_TIME_OF_ARRIVAL,
                StopFields.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK),
                EnumSet.of(
                        StopFields.CREATION_DATE,
                        StopFields.CREATION_DATE_CALENDAR_WEEK));
    }

    static {
        // Eleven table columns are mapped, each to the filter field of the same meaning; a column
        // not listed here has no filter field in this group.
        COLUMN_MAPPING
        .put(Market2StopColumns.STOP_NAME, StopFields.NAME);
        COLUMN_MAPPING.put(Market2StopColumns.CUSTOMER_NUMBER,
                StopFields.CUSTOMER_NUMBER);
        COLUMN_MAPPING.put(Market2StopColumns.WEIGHT, StopFields.WEIGHT);
        COLUMN_MAPPING.put(Market2StopColumns.DURATION_TIME,
                StopFields.DURATION_TIME);
        COLUMN_MAPPING.put(Market2StopColumns.ESTIMATED_TIME_OF_ARRIVAL,
                StopFields.ESTIMATED_TIME_OF_ARRIVAL);
        COLUMN_MAPPING.put(Market2StopColumns.CREATION_DATE,
                StopFields.CREATION_DATE);
        COLUMN_MAPPING.put(Market2StopColumns.TIME_WINDOW,
                StopFields.TIME_WINDOW);
        COLUMN_MAPPING.put(Market2StopColumns.RECURRING_STOP,
                StopFields.RECURRING_STOP);
        COLUMN_MAPPING.put(Market2StopColumns.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK,
                StopFields.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK);
        COLUMN_MAPPING.put(Market2StopColumns.CREATION_DATE_CALENDAR_WEEK,
                StopFields.CREATION_DATE_CALENDAR_WEEK);
        COLUMN_MAPPING.put(Market2StopColumns.AREA_NUMBER,
                StopFields.AREA_NUMBER);
    }
}
