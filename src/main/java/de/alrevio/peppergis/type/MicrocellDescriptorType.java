/*
 * Five descriptor kinds, DISTANCE to PARCELWEIGHT, declared without fields or methods.
 */
package de.alrevio.peppergis.type;

public enum MicrocellDescriptorType {
	DISTANCE, DURATION, WEIGHT, PARCELS, PARCELWEIGHT
}
