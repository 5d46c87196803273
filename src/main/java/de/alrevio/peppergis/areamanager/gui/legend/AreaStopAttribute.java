/*
 * Kinds of stop attribute that an AreaStopAttributeNode can show.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

public enum AreaStopAttribute {
	ADDRESS,
	TIME,
	DURATION,
	MILEAGE,
	INFO,
	COMPANY,
	WEIGHT
}
