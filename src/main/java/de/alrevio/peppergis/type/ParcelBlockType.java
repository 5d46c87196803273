/*
 * Block kinds INCLUSION and EXCLUSION, declared without fields or methods.
 */
package de.alrevio.peppergis.type;

public enum ParcelBlockType {
	INCLUSION, EXCLUSION;
}
