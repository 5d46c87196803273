/*
 * Enumerates the application modules and answers for each one which data selections it needs
 * (layers, branches, delivery rounds, distribution-order POIs, postcodes) and whether it can be
 * selected. Each needs method switches over the constants by name, and any constant a switch
 * leaves out, such as TOUR_PLANNING and DASHBOARD, reaches the trailing return false.
 */
package de.alrevio.peppergis.type.user;

public enum PeppergisModule {
	
	AREA_ADMIN,
	
	AREA_MANAGER,
	
	AREA_POI_MANAGER,
	
	DATE_MANAGER,
	
	MARKET_1,

	TOUR_MANAGER,
	
	TOUR_PLANNING,

	WAGE_DELTA,

	STAFF,

	SUBSCRIPTION_MANAGER,
	
	LETTER_MANAGER,

	OBJECTIONS,
	
	CUSTOMER,

	CRM,
	
	STOP,

	DISTRIBUTION_ORDER,

	STATISTICS,

	DASHBOARD,

	TIME_TRACKER,
	
	GOODS_CONTROL;

	

	/**
	 * Only DATE_MANAGER, STAFF and GOODS_CONTROL return false in the switch; TOUR_PLANNING and
	 * DASHBOARD get false from the final return.
	 */
	public boolean needsLayers() {
		switch (this) {
			case MARKET_1: 
			case CUSTOMER: 
			case CRM:
			case STOP:
			case DISTRIBUTION_ORDER: 
			case AREA_MANAGER:
			case AREA_POI_MANAGER: 
			case WAGE_DELTA:
			case AREA_ADMIN:
			case OBJECTIONS:
			case STATISTICS:
			case TIME_TRACKER:
			case LETTER_MANAGER:
			case SUBSCRIPTION_MANAGER:
			case TOUR_MANAGER:
				return true;
			case DATE_MANAGER:
			case STAFF:
			case GOODS_CONTROL:
				return false;
		}
		// Reached by TOUR_PLANNING, DASHBOARD and any constant not yet added to the switch, so a
		// new module needs no layers until it is listed here.
		return false;
	}
	
	/**
	 * Nine modules need branches; STAFF is the only one that needs branches without needing
	 * layers.
	 */
	public boolean needsBranches() {
		switch (this) {
			case MARKET_1: 
			case STOP:
			case AREA_MANAGER:
			case WAGE_DELTA:
			case OBJECTIONS:
			case STATISTICS:
			case TIME_TRACKER:
			case TOUR_MANAGER:
			case STAFF:
				return true;
			case CUSTOMER: 
			case CRM:
			case DISTRIBUTION_ORDER: 
			case AREA_POI_MANAGER:
			case AREA_ADMIN:
			case LETTER_MANAGER:
			case SUBSCRIPTION_MANAGER:
			case DATE_MANAGER:
			case GOODS_CONTROL:
				return false;
		}
		return false;
	}
	
	/**
	 * GOODS_CONTROL is the only module that returns true here.
	 */
	public boolean needsDistributionOrderPois() {
		switch (this) {
		case MARKET_1: 
		case CUSTOMER: 
		case CRM:
		case STOP:
		case DISTRIBUTION_ORDER: 
		case AREA_MANAGER:
		case AREA_POI_MANAGER: 
		case WAGE_DELTA:
		case AREA_ADMIN:
		case OBJECTIONS:
		case STATISTICS:
		case TIME_TRACKER:
		case LETTER_MANAGER:
		case SUBSCRIPTION_MANAGER:
		case TOUR_MANAGER:
		case DATE_MANAGER:
		case STAFF:
			return false;
		case GOODS_CONTROL:
			return true;
		}
		return false;
	}
	
	/**
	 * Every module returning true here also returns true from needsLayers.
	 */
	public boolean needsDeliveryRounds() {
		switch (this) {
			case MARKET_1: 
			case DISTRIBUTION_ORDER: 
			case AREA_MANAGER:
			case AREA_POI_MANAGER: 
			case WAGE_DELTA:
			case AREA_ADMIN:
			case OBJECTIONS:
			case STATISTICS:
			case TIME_TRACKER:
				return true;
			case CUSTOMER: 
			case CRM:
			case STOP:
			case LETTER_MANAGER:
			case SUBSCRIPTION_MANAGER:
			case TOUR_MANAGER:
			case DATE_MANAGER:
			case STAFF:
			case GOODS_CONTROL:
				return false;
		}
		return false;
	}
	
	/**
	 * Only OBJECTIONS and DATE_MANAGER need postcodes.
	 */
	public boolean needsPostcodes() {
		switch (this) {
			case MARKET_1: 
			case CUSTOMER: 
			case CRM:
			case STOP:
			case DISTRIBUTION_ORDER: 
			case AREA_MANAGER:
			case AREA_POI_MANAGER: 
			case WAGE_DELTA:
			case AREA_ADMIN:
			case STATISTICS:
			case TIME_TRACKER:
			case LETTER_MANAGER:
			case SUBSCRIPTION_MANAGER:
			case TOUR_MANAGER:
			case STAFF:
			case GOODS_CONTROL:
				return false;
			case OBJECTIONS:
			case DATE_MANAGER:
				return true;
		}
		return false;
	}

	public boolean isEditableAllowed(boolean allAreaLayers, boolean allBranches, boolean allDeliveryRounds, boolean allDistributionOrderPois, boolean allPostcodes) {
		switch (this) {
			default:
				return true;
		}
	}

	/**
	 * The default is the opposite of the needs methods: any constant not listed, including a new
	 * one, is selectable.
	 */
	public boolean isSelectable() {
		switch (this) {
			case TOUR_PLANNING:
			case DASHBOARD:
				return false;
		}
		return true;
	}

}
