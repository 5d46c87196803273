/*
 * Variant of a T-to-U mapping whose transform may throw the checked exception E.
 */
package de.alrevio.util.collection;

public interface TransformerWithException<T, U, E extends Exception> {
	public U transform(T t) throws E;
}
