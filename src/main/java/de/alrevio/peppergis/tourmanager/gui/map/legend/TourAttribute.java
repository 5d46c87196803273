/*
 * Lists the tour figures a TourAttributeNode can ask the legend to show.
 */
package de.alrevio.peppergis.tourmanager.gui.map.legend;

public enum TourAttribute {
	TIME, DURATION, DISTANCE, WEIGHT, COST, WEIGHT_PEAK
}
