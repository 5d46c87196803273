/*
 * Holds a search result: the matching objects, a flag that the result needs refreshing, and the
 * objects found without a geometry.
 */
package de.alrevio.util.geo.model;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class Geometries<S> {

	private Collection<S> geometries;
	private boolean needsRefresh;
	private Set<S> withoutGeom;

	public Geometries(Collection<S> geometries, boolean needsRefresh) {
		this(geometries, needsRefresh, Collections.emptySet());
	}

	public Geometries(Collection<S> geometries, boolean needsRefresh, Set<S> withoutGeom) {
		// The collection and set are stored as given, without copying.
		this.geometries = geometries;
		this.needsRefresh = needsRefresh;
		this.withoutGeom = withoutGeom;
	}

	public Geometries(Collection<S> geometries) {
		this(geometries, false);
	}

	/**
	 * An empty result has an empty list, no refresh needed and an empty set of objects without
	 * geometry.
	 */
	public Geometries() {
		this(Collections.emptyList());
	}

	public Collection<S> getGeometries() {
		return geometries;
	}

	public boolean isNeedsRefresh() {
		return needsRefresh;
	}

	public Set<S> getWithoutGeom() {
		return withoutGeom;
	}

}
