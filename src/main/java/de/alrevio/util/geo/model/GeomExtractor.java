/*
 * Maps a model object to its geometry, and every default method is built on getGeom alone.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.geo.ImmutableGeoObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public interface GeomExtractor<S, T extends ImmutableGeoObject> {

	T getGeom(S model);

	default Map<S, T> getGeoms(Collection<S> models) {
		// Keyed by model in a HashMap, so equal models in the input give one entry.
		Map<S, T> result = new HashMap<>();

		for (S s : models) {
			result.put(s, getGeom(s));
		}

		return result;
	}

	default void unset(S area) {
		// NOP
	}

	default T getGeom(S object, boolean allowIncomplete) {
		return getGeom(object);
	}

	/**
	 * The default ignores allowIncomplete and reports, as an empty set, that no model lacks a
	 * geometry.
	 */
	default Tupel<Map<S, T>, Set<S>> getGeoms(Collection<S> result, boolean allowIncomplete) {
		return new Tupel<>(getGeoms(result), Collections.emptySet());
	}
}
