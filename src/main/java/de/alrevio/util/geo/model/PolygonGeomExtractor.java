/*
 * Geometry extractor for polygon geometries with a settable reduceOverlappings flag.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.geo.ImmutablePolygonKind;

public interface PolygonGeomExtractor<S> extends GeomExtractor<S, ImmutablePolygonKind> {

	void setReduceOverlappings(boolean reduceOverlappings);
	boolean isReduceOverlappings();
}
