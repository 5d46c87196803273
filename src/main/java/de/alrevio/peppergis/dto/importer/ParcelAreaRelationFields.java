/*
 * Names the fields a parcel-to-area relation import can read, including four sort orders.
 */
package de.alrevio.peppergis.dto.importer;

public enum ParcelAreaRelationFields {
	AREA_LAYER, AREA_NAME, AREA_SHORTCUT, PARCEL_KEY, OPTIMAL_SORT_ORDER, MOTOR_SORT_ORDER, BIKE_SORT_ORDER, FOOT_SORT_ORDER
}
