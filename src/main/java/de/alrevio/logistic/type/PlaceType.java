/*
 * Four place levels, STATE to VILLAGE, with no behaviour attached.
 */
package de.alrevio.logistic.type;

public enum PlaceType {
	STATE, CITY, TOWN, VILLAGE;
}
