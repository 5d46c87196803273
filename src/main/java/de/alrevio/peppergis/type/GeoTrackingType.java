/*
 * Two tracking kinds, GPS and NETWORK, declared without fields or methods.
 */
package de.alrevio.peppergis.type;

public enum GeoTrackingType {
	GPS, NETWORK;
}
