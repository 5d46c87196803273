/*
 * Four sources of a mobile change, declared without fields or methods.
 */
package de.alrevio.peppergis.type;

public enum MobileChangeSource {
	IMPORT, USER, ACCOUNT, RECURRING;
}
