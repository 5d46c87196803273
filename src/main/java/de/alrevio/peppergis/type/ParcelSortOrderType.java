/*
 * Sort modes MANUAL and OPTIMAL_ALL, declared without fields or methods.
 */
package de.alrevio.peppergis.type;

public enum ParcelSortOrderType {
	MANUAL, OPTIMAL_ALL;
}
