/*
 * Lists the stop details a StopAttributeNode can ask the legend to show.
 */
package de.alrevio.peppergis.tourmanager.gui.map.legend;

public enum StopAttribute {
	ADDRESS, TIME, DURATION, MILEAGE, INFO, COMPANY, WEIGHT
}
