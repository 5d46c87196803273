/*
 * Two import process states, OPEN and INPROGRESS, without further behaviour.
 */
package de.alrevio.peppergis.type;

public enum ImportParcelProcess {
	OPEN, INPROGRESS;
}
