/*
 * Two constants, REAL and VIRTUAL, with no behaviour of their own.
 */
package de.alrevio.logistic.type;

public enum ParcelType {
	REAL, VIRTUAL;
}
