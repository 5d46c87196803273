package de.alrevio.peppergis.client.manager.legend;

/**
 * Kind of objects a map filter of the legend shows.
 */
public enum LegendType {
	STOP, UNSORTEDSTOP, SUBSCRIPTION, PARCEL, LETTER, MIXED;
}
