package de.alrevio.peppergis.client.util.common;

import java.util.Collection;

/**
 * Decides whether an object S of the row T stays in a filtered bucket. Only active filters are
 * asked.
 */
public interface Filter<S, T> {

	boolean inFilter(S s, T t);

	boolean isActive();

	/**
	 * Called with all candidate rows before inFilter, so a filter can load what it needs for them
	 * at once. The default does nothing.
	 */
	default void prepare(Collection<T> allTs) {
	}
}
