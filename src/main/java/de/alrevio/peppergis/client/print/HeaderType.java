/*
 * Five header kinds, declared as plain constants with no fields or methods.
 */
package de.alrevio.peppergis.client.print;

public enum HeaderType {
	STOP,
	SUBSCRIPTION,
	PARCEL,
	LETTER,
	MIXED
}
