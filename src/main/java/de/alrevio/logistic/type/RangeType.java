/*
 * Three constants, BOTH, EVEN and ODD, with no extra behaviour.
 */
package de.alrevio.logistic.type;

public enum RangeType {
	BOTH, EVEN, ODD;
}
