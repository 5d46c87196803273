/*
 * Three choices of range: BOTH, EVEN or ODD.
 */
package de.alrevio.peppergis.dto.location;

public enum RangeType {
	BOTH, EVEN, ODD;
}
