/*
 * Search targets for points of interest, with a lookup from PoiType.
 */
package de.alrevio.peppergis.type;

public enum PoiSearchType {
	MAIN_DELIVERER_LOCATION,
	BRANCH_DELIVERER_LOCATION,
	DELIVERER_LOCATION,
	AREA_DELIVERER_LOCATION,
	DISTRIBUTION_ORDER_LOCATION,
	AREAOBJECT_LOCATION,
	PICK_POINT;
	
	/**
	 * Only three PoiType values map, each to the constant of the same name; any other value
	 * returns null, and a null poiType throws NullPointerException at the switch.
	 */
	public static PoiSearchType get(PoiType poiType) {
		PoiSearchType result = null;
		switch(poiType) {
		case AREA_DELIVERER_LOCATION:
			result = AREA_DELIVERER_LOCATION;
			break;
		case DELIVERER_LOCATION:
			result = DELIVERER_LOCATION;
			break;
		case DISTRIBUTION_ORDER_LOCATION:
			result = DISTRIBUTION_ORDER_LOCATION;
			break;
		default:
			break;
		}
		return result;
	}
}
