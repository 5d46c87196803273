/*
 * Translates between the stop-criteria filter panel of the service-order market view and a
 * Market2StopSearchDto, in both directions. modifyMarket2StopSearchDto reads the panel's values,
 * keyed by StopFields, and writes them into the DTO as text searches, numeric ranges, time-of-day
 * triples, a week time window and date ranges. applyMarket2StopSearchDto goes the other way: it
 * rebuilds those panel values from a DTO and pushes them into the filter fields. Table columns are
 * tied to filter fields through COLUMN_MAPPING, and field selection is read out per field and
 * restored from a JSON object. Each date field is linked to its calendar-week variant, and the two
 * are merged when a DTO is built.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderColumns;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderModelObject;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2ServiceOrderSearchFilters.StopFields;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.tour.WeekTimeWindow;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLayeredPane;

import org.json.JSONObject;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class Market2ServiceOrderStopSearchFilterButton
	extends
	AbstractMarket2ServiceOrderSearchFilterButton<StopFields>
{
	
	private static final long									serialVersionUID	= 5903231761558423496L;
	/**
	 * Column-to-field lookup handed to the base class through getTypeMapping; a column without an
	 * entry here has no stop filter field.
	 */
	public static final Map<Market2ServiceOrderColumns, StopFields>	COLUMN_MAPPING;
	static
	{
		COLUMN_MAPPING = new EnumMap<Market2ServiceOrderColumns, StopFields>(Market2ServiceOrderColumns.class);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.STOP_NAME, StopFields.NAME);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.CUSTOMER_NUMBER, StopFields.CUSTOMER_NUMBER);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.DURATION_TIME, StopFields.DURATION_TIME);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.ESTIMATED_TIME_OF_ARRIVAL, StopFields.ESTIMATED_TIME_OF_ARRIVAL);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.CREATION_DATE, StopFields.CREATION_DATE);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.TIME_WINDOW, StopFields.TIME_WINDOW);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.MONDAY, StopFields.MONDAY);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.TUESDAY, StopFields.TUESDAY);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.WEDNESDAY, StopFields.WEDNESDAY);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.THURSDAY, StopFields.THURSDAY);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.FRIDAY, StopFields.FRIDAY);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.SATURDAY, StopFields.SATURDAY);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.SUNDAY, StopFields.SUNDAY);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.RECURRING_STOP, StopFields.RECURRING_STOP);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK, StopFields.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.CREATION_DATE_CALENDAR_WEEK, StopFields.CREATION_DATE_CALENDAR_WEEK);
	}
	
	public Market2ServiceOrderStopSearchFilterButton(	JLayeredPane layeredPane,
														Market2TableModel<Market2ServiceOrderModelObject, Market2ServiceOrderColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2stopTableModel,
														ModelEnviroment modelEnviroment)
	{
		
		// The button caption is resolved from the message key "messages.stop.stop"; the table
		// model and pane are passed on unchanged.
		super(	ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.stop"),
				layeredPane,
				market2stopTableModel,
				modelEnviroment);
	}
	
	@Override
	protected Map<Market2ServiceOrderColumns, StopFields> getTypeMapping()
	{
		
		return COLUMN_MAPPING;
	}
	
	@Override
	public void modifyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto)
	{
		
		// The values are raw Objects whose type depends on the field: text for the name and
		// customer number, Tupel<Integer, Integer> of seconds for duration and time windows,
		// Tupel<Date, Date> for dates. The casts below are unchecked, so a value of another type
		// would throw ClassCastException.
		Map<StopFields, Object> data = getData(StopFields.class);
		
		market2StopSearchDto.setStopName(createTextSearchDto(data.get(StopFields.NAME)));
		market2StopSearchDto.setCustomerNumber(createTextSearchDto(data.get(StopFields.CUSTOMER_NUMBER)));
		
		Tupel<Integer, Integer> duration = (Tupel<Integer, Integer>) data.get(StopFields.DURATION_TIME);
		// Without a duration tuple the DTO's duration bounds stay as they were; with one, both
		// bounds are copied as they are, and either may be null.
		if (duration != null)
		{
			market2StopSearchDto.setLowerDurationInSeconds(duration.getElement1());
			market2StopSearchDto.setUpperDurationInSeconds(duration.getElement2());
		}
		
		Tupel<Integer, Integer> timeWindow = (Tupel<Integer, Integer>) data.get(StopFields.TIME_WINDOW);
		if (timeWindow != null)
		{
			// seconds of day -> (hours, minutes, seconds)
			Integer start = timeWindow.getElement1();
			if (start != null)
			{
				// Splits seconds of day by integer division: 30600 gives 8 h, remainder 1800, 30
				// min, 0 s, so (8, 30, 0); 45296 gives 12 h, 1096, 18 min, 16 s.
				int hours = start / 3600;
				int r = start % 3600;
				int minutes = r / 60;
				r %= 60;
				market2StopSearchDto.setTimeWindowTimeStart(new Tripel<Integer, Integer, Integer>(hours, minutes, r));
			}
			
			Integer end = timeWindow.getElement2();
			if (end != null)
			{
				int hours = end / 3600;
				int r = end % 3600;
				int minutes = r / 60;
				r %= 60;
				market2StopSearchDto.setTimeWindowTimeEnd(new Tripel<Integer, Integer, Integer>(hours, minutes, r));
			}
		}
		
		Tupel<Integer, Integer> monday = (Tupel<Integer, Integer>) data.get(StopFields.MONDAY);
		Tupel<Integer, Integer> tuesday = (Tupel<Integer, Integer>) data.get(StopFields.TUESDAY);
		Tupel<Integer, Integer> wednesday = (Tupel<Integer, Integer>) data.get(StopFields.WEDNESDAY);
		Tupel<Integer, Integer> thursday = (Tupel<Integer, Integer>) data.get(StopFields.THURSDAY);
		Tupel<Integer, Integer> friday = (Tupel<Integer, Integer>) data.get(StopFields.FRIDAY);
		Tupel<Integer, Integer> saturday = (Tupel<Integer, Integer>) data.get(StopFields.SATURDAY);
		Tupel<Integer, Integer> sunday = (Tupel<Integer, Integer>) data.get(StopFields.SUNDAY);
		// A WeekTimeWindow is created only when at least one day has a value; otherwise the DTO's
		// week window is left untouched rather than replaced by an empty one.
		if (monday != null || tuesday != null || wednesday != null || thursday != null ||
			friday != null || saturday != null || sunday != null)
		{
			WeekTimeWindow wtw = new WeekTimeWindow();
			addWeekdayTimeWindow(wtw, WeekDay.MONDAY, monday);
			addWeekdayTimeWindow(wtw, WeekDay.TUESDAY, tuesday);
			addWeekdayTimeWindow(wtw, WeekDay.WEDNESDAY, wednesday);
			addWeekdayTimeWindow(wtw, WeekDay.THURSDAY, thursday);
			addWeekdayTimeWindow(wtw, WeekDay.FRIDAY, friday);
			addWeekdayTimeWindow(wtw, WeekDay.SATURDAY, saturday);
			addWeekdayTimeWindow(wtw, WeekDay.SUNDAY, sunday);
			market2StopSearchDto.setWeekTimeWindow(wtw);
		}
		
		Tupel<Date, Date> estimatedTimeOfArrival1 = (Tupel<Date, Date>) data.get(StopFields.ESTIMATED_TIME_OF_ARRIVAL);
		Tupel<Date, Date> estimatedTimeOfArrival2 = (Tupel<Date, Date>) data.get(StopFields.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK);
		// The exact date range and its calendar-week variant are both passed to unifyDateRange;
		// only a non-null result sets the arrival bounds.
		Tupel<Date, Date> estimatedTimeOfArrival = unifyDateRange(estimatedTimeOfArrival1, estimatedTimeOfArrival2);
		if (estimatedTimeOfArrival != null)
		{
			market2StopSearchDto.setLowerEstimatedTimeOfArrival(estimatedTimeOfArrival.getElement1());
			market2StopSearchDto.setUpperEstimatedTimeOfArrival(estimatedTimeOfArrival.getElement2());
		}
		// The whole-date flag is set even when no arrival range was given.
		market2StopSearchDto.setEstimatedTimeWholeDate(true);
		
		Tupel<Date, Date> creationDate1 = (Tupel<Date, Date>) data.get(StopFields.CREATION_DATE);
		Tupel<Date, Date> creationDate2 = (Tupel<Date, Date>) data.get(StopFields.CREATION_DATE_CALENDAR_WEEK);
		Tupel<Date, Date> creationDate = unifyDateRange(creationDate1, creationDate2);
		if (creationDate != null)
		{
			market2StopSearchDto.setLowerCreationTime(creationDate.getElement1());
			market2StopSearchDto.setUpperCreationTime(creationDate.getElement2());
		}
		// As with arrival, the whole-date flag for creation time is set whether or not a range was
		// found.
		market2StopSearchDto.setCreationTimeWholeDate(true);
	}
	
	private void addWeekdayTimeWindow(	WeekTimeWindow weekTimeWindow,
										WeekDay weekDay,
										Tupel<Integer, Integer> timeWindow)
	{
		
		// The null check lets days without a filter be skipped, so such days get no entry in the
		// week window; a set day gets a one-element list holding its interval.
		if (weekTimeWindow != null && weekDay != null && timeWindow != null)
		{
			weekTimeWindow.put(weekDay, CollectionUtil.buildArrayList(timeWindow));
		}
	}
	
	@Override
	protected Tripel<Boolean, Boolean, Boolean> getTimeSettingsForDuration(StopFields e)
	{
		// TIME_WINDOW falls through to the weekday cases, so the plain time window and all seven
		// days share the flags (true, true, false), while only DURATION_TIME gets all three true
		// and every other field gets null.
		switch (e)
		{
		case DURATION_TIME:
			return new Tripel<Boolean, Boolean, Boolean>(true, true, true);
		case TIME_WINDOW:
			
		case MONDAY:
		case TUESDAY:
		case WEDNESDAY:
		case THURSDAY:
		case FRIDAY:
		case SATURDAY:
		case SUNDAY:
			return new Tripel<Boolean, Boolean, Boolean>(true, true, false);
		default:
			return null;
		}
	}
	
	@Override
	protected boolean isDataSet()
	{
		
		Map<StopFields, Object> appliedDataMap = getBody().getAppliedDataMap();
		// a lone unchecked recurring-stop filter does not count as a set filter
		if (appliedDataMap.size() == 1)
		{
			// Example: an applied map of {RECURRING_STOP=false} returns false;
			// {RECURRING_STOP=true}, or that entry next to any other field, goes on to the base
			// check.
			Boolean b = (Boolean) appliedDataMap.get(StopFields.RECURRING_STOP);
			if (b != null && !b)
			{
				return false;
			}
		}
		return super.isDataSet();
	}
	
	@Override
	protected boolean setApply()
	{
		
		return true;
	}
	
	@Override
	protected boolean withCheckBoxes()
	{
		
		return true;
	}
	
	@Override
	protected Market2ServiceOrderSearchFilters getCriteriaGroup()
	{
		
		// Ties this button to the STOP group, matching the StopFields type argument.
		return Market2ServiceOrderSearchFilters.STOP;
	}
	
	@Override
	public void applyMarket2StopSearchDto(Market2StopSearchDto stopSearchDto)
	{
		
		// Empty strings and null tuples are the defaults, so applying a DTO that lacks a criterion
		// clears the matching field instead of keeping its old value.
		String stopNameText = "";
		String customerNumberText = "";
		Tupel<Double, Double> weightValues = null;
		Tupel<Integer, Integer> timeWindowValues = null;
		Tupel<Date, Date> estimatedTimeOfArrivalValues = null;
		Tupel<Date, Date> creationDateValues = null;
		
		TextSearchDto stopName = stopSearchDto.getStopName();
		if (stopName != null)
		{
			stopNameText = stopName.getSearchText();
		}
		
		TextSearchDto customerNumber = stopSearchDto.getCustomerNumber();
		if (customerNumber != null)
		{
			customerNumberText = customerNumber.getSearchText();
		}
		
		Double lowerWeight = stopSearchDto.getLowerWeight();
		Double upperWeight = stopSearchDto.getUpperWeight();
		if (lowerWeight != null || upperWeight != null)
		{
			weightValues = new Tupel<Double, Double>(	lowerWeight == null ? 0. : lowerWeight,
														upperWeight == null ? Double.MAX_VALUE : upperWeight);
		}
		
		Tripel<Integer, Integer, Integer> timeWindowStart = stopSearchDto.getTimeWindowTimeStart();
		Tripel<Integer, Integer, Integer> timeWindowEnd = stopSearchDto.getTimeWindowTimeEnd();
		// An open end is closed with 0 for the start and 86400 (seconds in a day) for the end.
		// Example: start (8, 30, 0) and no end gives (30600, 86400), the inverse of the split done
		// in modifyMarket2StopSearchDto.
		if (timeWindowStart != null || timeWindowEnd != null)
		{
			int timeWindowStartInt = 0;
			int timeWindowEndInt = 86400;
			if (timeWindowStart != null)
			{
				timeWindowStartInt = timeWindowStart.getElement1() * 60 * 60 + timeWindowStart.getElement2() * 60 +
										timeWindowStart.getElement3();
			}
			if (timeWindowEnd != null)
			{
				timeWindowEndInt = timeWindowEnd.getElement1() * 60 * 60 + timeWindowEnd.getElement2() * 60 +
									timeWindowEnd.getElement3();
			}
			timeWindowValues = new Tupel<Integer, Integer>(timeWindowStartInt, timeWindowEndInt);
		}
		// Each day's value is extracted later through getWeekdayTimeWindow.
		WeekTimeWindow weekTimeWindow = stopSearchDto.getWeekTimeWindow();
		
		Date lowerEstimatedTimeOfArrival = stopSearchDto.getLowerEstimatedTimeOfArrival();
		Date upperEstimatedTimeOfArrival = stopSearchDto.getUpperEstimatedTimeOfArrival();
		if (lowerEstimatedTimeOfArrival != null || upperEstimatedTimeOfArrival != null)
		{
			// A missing bound becomes the epoch or Date(Long.MAX_VALUE), so the field always
			// receives a pair with both ends set whenever either end was given.
			if (lowerEstimatedTimeOfArrival == null)
			{
				lowerEstimatedTimeOfArrival = new Date(0);
			}
			if (upperEstimatedTimeOfArrival == null)
			{
				upperEstimatedTimeOfArrival = new Date(Long.MAX_VALUE);
			}
			estimatedTimeOfArrivalValues = new Tupel<Date, Date>(	lowerEstimatedTimeOfArrival,
																	upperEstimatedTimeOfArrival);
		}
		
		Date lowerCreationTime = stopSearchDto.getLowerCreationTime();
		Date upperCreationTime = stopSearchDto.getUpperCreationTime();
		if (lowerCreationTime != null || upperCreationTime != null)
		{
			if (lowerCreationTime == null)
			{
				lowerCreationTime = new Date(0);
			}
			if (upperCreationTime == null)
			{
				upperCreationTime = new Date(Long.MAX_VALUE);
			}
			creationDateValues = new Tupel<Date, Date>(lowerCreationTime, upperCreationTime);
		}
		
		// Passed on as it is, null included; isDataSet treats a lone false here as no filter.
		Object withRecurring = stopSearchDto.getWithRecurring();
		
		getFilterField(StopFields.NAME).setValue(stopNameText);
		getFilterField(StopFields.CUSTOMER_NUMBER).setValue(customerNumberText);
		getFilterField(StopFields.TIME_WINDOW).setValue(timeWindowValues);
		getFilterField(StopFields.MONDAY).setValue(getWeekdayTimeWindow(weekTimeWindow, WeekDay.MONDAY));
		getFilterField(StopFields.TUESDAY).setValue(getWeekdayTimeWindow(weekTimeWindow, WeekDay.TUESDAY));
		getFilterField(StopFields.WEDNESDAY).setValue(getWeekdayTimeWindow(weekTimeWindow, WeekDay.WEDNESDAY));
		getFilterField(StopFields.THURSDAY).setValue(getWeekdayTimeWindow(weekTimeWindow, WeekDay.THURSDAY));
		getFilterField(StopFields.FRIDAY).setValue(getWeekdayTimeWindow(weekTimeWindow, WeekDay.FRIDAY));
		getFilterField(StopFields.SATURDAY).setValue(getWeekdayTimeWindow(weekTimeWindow, WeekDay.SATURDAY));
		getFilterField(StopFields.SUNDAY).setValue(getWeekdayTimeWindow(weekTimeWindow, WeekDay.SUNDAY));
		getFilterField(StopFields.ESTIMATED_TIME_OF_ARRIVAL).setValue(estimatedTimeOfArrivalValues);
		getFilterField(StopFields.CREATION_DATE).setValue(creationDateValues);
		getFilterField(StopFields.RECURRING_STOP).setValue(withRecurring);
		// The calendar-week fields get the same tuples as their exact-date partners, matching the
		// pairs linked in getTimeRangeCheckBoxLinkings.
		getFilterField(StopFields.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK).setValue(estimatedTimeOfArrivalValues);
		getFilterField(StopFields.CREATION_DATE_CALENDAR_WEEK).setValue(creationDateValues);
	}
	
	private Tupel<Integer, Integer> getWeekdayTimeWindow(	WeekTimeWindow weekTimeWindow,
															WeekDay weekDay)
	{
		
		// Returns null when either argument is null, so days are cleared when the DTO has no week
		// window.
		if (weekTimeWindow == null || weekDay == null)
		{
			return null;
		}
		List<Tupel<Integer, Integer>> list = weekTimeWindow.get(weekDay);
		// Only the first interval of a day is shown; further intervals in that day's list are not
		// carried into the field, and an empty list yields null.
		return list.isEmpty() ? null : list.get(0);
	}
	
	@Override
	public Map<StopFields, Boolean> getColumnsToShow()
	{
		
		// Holds one entry for every StopFields constant, true or false from the field's selection
		// state, so the result lists unselected fields too.
		Map<StopFields, Boolean> map = new EnumMap<Market2ServiceOrderSearchFilters.StopFields, Boolean>(StopFields.class);
		for (StopFields e : StopFields.values())
		{
			map.put(e, isFilterFieldSelected(e));
		}
		return map;
	}
	
	@Override
	public void applyColumnsToShow(JSONObject jsonObject)
	{
		
		Map<StopFields, Boolean> bMap = new EnumMap<Market2ServiceOrderSearchFilters.StopFields, Boolean>(StopFields.class);
		// Field states sit in a nested object named after the enum's simple name, "StopFields",
		// with one boolean per constant name.
		if (jsonObject.has(StopFields.class.getSimpleName()))
		{
			JSONObject json = jsonObject.getJSONObject(StopFields.class.getSimpleName());
			for (StopFields e : StopFields.values())
			{
				if (json.has(e.name()))
				{
					bMap.put(e, json.getBoolean(e.name()));
				}
			}
		}
		
		// Every field is set here, not just those in the JSON: a missing object or key maps to
		// null and nullToFalse turns it into false. Example: {"StopFields":{"NAME":true}} selects
		// NAME and deselects all the others.
		for (StopFields e : StopFields.values())
		{
			Boolean b = bMap.get(e);
			setFilterFieldSelected(e, PrimitiveUtil.nullToFalse(b));
		}
		
	}
	
	@Override
	protected Collection<Set<StopFields>> getTimeRangeCheckBoxLinkings()
	{
		
		// Two linked groups: estimated arrival with its calendar-week variant, and creation date
		// with its calendar-week variant; these are the same pairs merged in
		// modifyMarket2StopSearchDto.
		return Arrays.asList(	EnumSet.of(	StopFields.ESTIMATED_TIME_OF_ARRIVAL,
											StopFields.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK),
								EnumSet.of(StopFields.CREATION_DATE, StopFields.CREATION_DATE_CALENDAR_WEEK));
	}
}
