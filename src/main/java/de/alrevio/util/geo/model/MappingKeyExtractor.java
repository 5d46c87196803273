/*
 * Maps an object to a long key.
 */
package de.alrevio.util.geo.model;

public interface MappingKeyExtractor<S> {
	long getKey(S s);
}
