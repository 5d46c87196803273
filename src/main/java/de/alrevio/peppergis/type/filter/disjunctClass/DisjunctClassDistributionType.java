/*
 * Lists how a disjunct class distribution can be set: equal, weighted or manual.
 */
package de.alrevio.peppergis.type.filter.disjunctClass;

public enum DisjunctClassDistributionType {

	EQUAL,

	WEIGHTED,

	MANUAL
}
