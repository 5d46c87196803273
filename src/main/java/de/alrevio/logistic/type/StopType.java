/*
 * Stop kinds with three queries. POI and pick-point stops count as POIs, and their start or end
 * variants mark a fixed route end, as do FIX_START and FIX_END. LOCATION_* and NORMAL stops
 * satisfy none of the three queries.
 */
package de.alrevio.logistic.type;

public enum StopType {

	POI_START, POI_END, LOCATION_BREAK, LOCATION_SERVICE, LOCATION_DELIVERER, PICK_POINT_START, PICK_POINT_END, NORMAL, FIX_START, FIX_END;

	public boolean isPoi() {
		boolean b = false;
		switch (this) {
		case POI_START:
		case POI_END:
		case PICK_POINT_START:
		case PICK_POINT_END:
			b = true;
			break;
		default:
			break;
		}

		return b;
	}

	public boolean isStartFix() {
		boolean b = false;
		switch (this) {
		case POI_START:
		case PICK_POINT_START:
		case FIX_START:
			b = true;
			break;
		default:
			break;
		}

		return b;
	}
	public boolean isEndFix() {
		boolean b = false;
		switch (this) {
		case POI_END:
		case PICK_POINT_END:
		case FIX_END:
			b = true;
			break;
		default:
			break;
		}

		return b;
	}
}
