/*
 * Enumerates two constants, UPDATE and REPLACE, with no further behaviour.
 */
package de.alrevio.peppergis.type;

public enum UpdateType {
	UPDATE,
	REPLACE,
}
