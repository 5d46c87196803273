/*
 * Defines the four filter groups of the market2 service order search and the field enum of each
 * group. It also holds the static maps that tell the filter buttons which fields of a group are
 * date ranges, duration ranges, float ranges, booleans, choices or calendar weeks.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.type.data.FiltersBodyEnum;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Top-level filter groups of the market2 service order search. Each group has its own field enum
 * below, and createBody builds the filter body over that enum.
 */
public enum Market2ServiceOrderSearchFilters {

	ADDRESS, STOP, TOUR, DETAIL;

	// @formatter:off
	public enum StopFields {NAME, CUSTOMER_NUMBER, DURATION_TIME, TIME_WINDOW, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY, ESTIMATED_TIME_OF_ARRIVAL, ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK, CREATION_DATE, CREATION_DATE_CALENDAR_WEEK, RECURRING_STOP}
	public enum AddressFields {POSTCODE, CITY, DISTRICT, STREET,HOUSE_NUMBER,HOUSE_NUMBER_EXTENSION }
	public enum TourFields{ WITHOUT_TOUR, TOUR_NUMBER, PLANNED_START_TIME,PLANNED_START_TIME_CALENDAR_WEEK, DELIVERER_NUMBER, POI_NUMBER}
	public enum DetailFields{ FIRST_NAME, LAST_NAME, COMPANY_NAME, AREA_NUMBER, TOUR_WEIGHT_LOADING, TOUR_WEIGHT_UNLOADING, DISTRIBUTION_ORDER_LOCATION, EDITION}

	
	/**
	 * Values are typed Set<?> because each group's set holds a different field enum. A group
	 * absent from a map, such as ADDRESS here, has no fields of that kind.
	 */
	public static final Map<Market2ServiceOrderSearchFilters, Set<?>> DATE_RANGE_FIELD_MAP = new EnumMap<>(Market2ServiceOrderSearchFilters.class);	
	static{
		DATE_RANGE_FIELD_MAP.put(STOP, EnumSet.of(StopFields.ESTIMATED_TIME_OF_ARRIVAL, StopFields.CREATION_DATE));
		DATE_RANGE_FIELD_MAP.put(TOUR, EnumSet.of(TourFields.PLANNED_START_TIME));
	}
	/**
	 * Duration fields exist only in STOP, including one for each weekday.
	 */
	public static final Map<Market2ServiceOrderSearchFilters, Set<?>> DURATION_RANGE_FIELD_MAP = new EnumMap<>(Market2ServiceOrderSearchFilters.class);	
	static{
		DURATION_RANGE_FIELD_MAP.put(STOP, EnumSet.of(StopFields.DURATION_TIME, StopFields.TIME_WINDOW, StopFields.MONDAY, StopFields.TUESDAY,
				StopFields.WEDNESDAY, StopFields.THURSDAY, StopFields.FRIDAY, StopFields.SATURDAY, StopFields.SUNDAY));
	}
	/**
	 * Left empty, so no group has float range fields.
	 */
	public static final Map<Market2ServiceOrderSearchFilters, Set<?>> FLOAT_RANGE_FIELD_MAP = new EnumMap<>(Market2ServiceOrderSearchFilters.class);	
	public static final EnumMap<Market2ServiceOrderSearchFilters, Set<?>> BOOLEAN_FIELD_MAP = new EnumMap<>(Market2ServiceOrderSearchFilters.class);
	static{
		BOOLEAN_FIELD_MAP.put(STOP,EnumSet.of(StopFields.RECURRING_STOP));
		BOOLEAN_FIELD_MAP.put(TOUR,EnumSet.of(TourFields.WITHOUT_TOUR));		
		BOOLEAN_FIELD_MAP.put(DETAIL,EnumSet.of(DetailFields.TOUR_WEIGHT_LOADING, DetailFields.TOUR_WEIGHT_UNLOADING));
	}
	public static final EnumMap<Market2ServiceOrderSearchFilters, Set<?>> CHOICE_FIELD_MAP = new EnumMap<>(Market2ServiceOrderSearchFilters.class);
	static{
		// These two DETAIL choice fields are the ones for which the detail filter button builds
		// its own combo boxes.
		CHOICE_FIELD_MAP.put(DETAIL,EnumSet.of(DetailFields.DISTRIBUTION_ORDER_LOCATION, DetailFields.EDITION));
	}
	public static final EnumMap<Market2ServiceOrderSearchFilters, Set<?>> CALENDAR_WEEK_FIELD_MAP = new EnumMap<>(Market2ServiceOrderSearchFilters.class);
	static{
		CALENDAR_WEEK_FIELD_MAP.put(STOP, EnumSet.of(StopFields.ESTIMATED_TIME_OF_ARRIVAL_CALENDAR_WEEK, StopFields.CREATION_DATE_CALENDAR_WEEK));
		CALENDAR_WEEK_FIELD_MAP.put(TOUR, EnumSet.of(TourFields.PLANNED_START_TIME_CALENDAR_WEEK));
	}


	// @formatter:on

	public FiltersBodyEnum<? extends Enum<?>> createBody() {
		// Returns a new body on each call; AbstractMarket2ServiceOrderSearchFilterButton caches
		// one per group. The default branch is reached only for a constant not listed here.
		switch (this) {
		case ADDRESS:
			return new FiltersBodyEnum<Market2ServiceOrderSearchFilters.AddressFields>(AddressFields.class);
		case DETAIL:
			return new FiltersBodyEnum<Market2ServiceOrderSearchFilters.DetailFields>(DetailFields.class);
		case STOP:
			return new FiltersBodyEnum<Market2ServiceOrderSearchFilters.StopFields>(StopFields.class);
		case TOUR:
			return new FiltersBodyEnum<Market2ServiceOrderSearchFilters.TourFields>(TourFields.class);
		default:
			return null;
		}
	}

}
