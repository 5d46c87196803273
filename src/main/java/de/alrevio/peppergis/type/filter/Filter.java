/*
 * Declares only a name accessor, which ObjectFilter overrides and pairs with a setter.
 */
package de.alrevio.peppergis.type.filter;

public interface Filter {
	String getName();
}
