/*
 * Calculation variants for area tours, with two switch-based predicates that classify each
 * variant.
 */
package de.alrevio.peppergis.type.areatourtype;

public enum AreaCalculationType {
	DEFAULT,
	CALCULATION,
	SIDE,
	GROUP,
	SIDE_GROUP,
	LINK,
	SIDE_LINK,
	ORIGINAL_CALCULATION,
	PARCEL_SORT_ORDER;

	/**
	 * @return true, falls die AreaTourType auf mehreren Polygonen bestehen
	 */
	public boolean isMultiArea() {
		// All nine constants have an explicit case, so this initial false only matters for a
		// constant added later without one.
		boolean result = false;
		switch (this) {
		case DEFAULT:
		case CALCULATION:
		case SIDE:
		case ORIGINAL_CALCULATION:
		case PARCEL_SORT_ORDER:
			result = false;
			break;
		case GROUP:
		case SIDE_GROUP:
		case LINK:
		case SIDE_LINK:
			result = true;
			break;
		}

		return result;
	}

	/**
	 * @return true fuer GROUP und SIDE_GROUP, sonst false
	 */
	public boolean needSamedPoi() {
		// Unlike isMultiArea, LINK and SIDE_LINK give false here, so only the two group variants
		// return true.
		boolean result = false;
		switch (this) {
		case DEFAULT:
		case CALCULATION:
		case SIDE:
		case ORIGINAL_CALCULATION:
		case PARCEL_SORT_ORDER:
		case LINK:
		case SIDE_LINK:
			result = false;
			break;
		case GROUP:
		case SIDE_GROUP:
			result = true;
			break;
		}

		return result;
	}
	
}
