/*
 * Callback taking any number of S arguments and returning a T.
 */
package de.alrevio.util.callback;

public interface CallBack<T, S> {
	@SuppressWarnings("unchecked")
	T execute(S... o);
}
