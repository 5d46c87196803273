/*
 * Three matching modes, FUZZY, EXACT and ALIAS_EXACT, with no behaviour.
 */
package de.alrevio.logistic.type;

public enum SearchType {
	FUZZY, EXACT, ALIAS_EXACT;
}
