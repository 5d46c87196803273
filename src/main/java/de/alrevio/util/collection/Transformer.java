/*
 * Single-method function mapping a value of type T to a U.
 */
package de.alrevio.util.collection;

@FunctionalInterface
public interface Transformer<T, U> {
	public U transform(T t);
}
