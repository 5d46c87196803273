/*
 * Lists the kinds of tour attribute a legend node can show.
 */
package de.alrevio.peppergis.tourmanager.gui.map.legend;

public enum GeoTrackingAttribute {
	DISTANCE,
	DURATION,
	TIME,
	COORDINATE,
	TYPE,
}
