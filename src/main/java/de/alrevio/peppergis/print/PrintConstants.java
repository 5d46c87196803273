/*
 * Groups print command strings and a PrintType enum. The private constructor keeps the class to
 * static use.
 */
package de.alrevio.peppergis.print;

public final class PrintConstants {

	private PrintConstants() {
		//private constructor to prevent instantiation
	}
	
	/**
	 * This enum's constants are separate from the String constants below, even where the names
	 * match, such as PRINT_AREA_TOUR_PARAMETER_COMMAND and the "areatour_parameter" string.
	 */
	public static enum PrintType {
		PRINT_AREA_TOUR_PARAMETER_COMMAND,
		PRINT_AREA_TOUR_PARAMETER_ID_COMMAND
	}
	
	/**
	 * Fixed command keys. Anything that compares against them must use exactly these literals.
	 */
	public static final String PRINT_AREA_TOUR_COMMAND = "areatour";
	public static final String PRINT_PARCELS = "parcels";
	public static final String PRINT_AREA_TOUR_PARAMETER_COMMAND = "areatour_parameter";
	public static final String PRINT_LOGISTIC_TOUR = "logistic_tour";
	public static final String PRINT_MERGED_AREAS = "merged_areas";
	public static final String PRINT_FERAG_DELIVERY_TOUR = "ferag_delivery_tour";
	public static final String PRINT_DISTRIBUTION_ORDER = "print_distribution_order";
	public static final String PRINT_PARTNER_INTERN_DISTRIBUTION_ORDER_OVERVIEW = "partner_intern_distribution_order_overview";
	public static final String PRINT_FERAG_SUMMARY_OF_EQUIPMENT_SERVICE_LIST = "ferag_summary_of_equipment_service_list";
	public static final String PRINT_AREA_CURRENT_STREET_RANGE = "print_area_current_street_range";

}
