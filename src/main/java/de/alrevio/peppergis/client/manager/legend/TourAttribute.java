/*
 * Names the tour properties a tour attribute leaf can display.
 */
package de.alrevio.peppergis.client.manager.legend;

public enum TourAttribute {
	TIME, DURATION, DISTANCE, WEIGHT, COST, WEIGHT_PEAK, SUM
}
