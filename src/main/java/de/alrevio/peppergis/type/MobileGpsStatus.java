/*
 * Three GPS states, NONE, OK and DONE, with no behaviour.
 */
package de.alrevio.peppergis.type;

public enum MobileGpsStatus {
	NONE, OK, DONE;
}
