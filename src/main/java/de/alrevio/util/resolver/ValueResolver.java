/*
 * Turns a string into a T, guided either by one typed hint or by several string hints.
 */
package de.alrevio.util.resolver;

public interface ValueResolver<T, U> {
	T resolve(String value, U hint);

	T resolve(String value, String... hint);
}
