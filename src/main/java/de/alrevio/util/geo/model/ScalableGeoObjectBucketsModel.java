/*
 * Adds variants to the bucket model that take a scale, for the corner, polygon, envelope and
 * radius searches. Unlike the inherited overloads, these return a plain Collection, so callers get
 * no refresh flag and no set of objects lacking geometry.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.MarkerMode;

import java.util.Collection;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;

public interface ScalableGeoObjectBucketsModel<S extends ValueChangeObservable, T extends ImmutableGeoObject>
		extends GeoObjectBucketsModel<S, T> {

	Collection<S> findObjects(ImmutablePoint p1, ImmutablePoint p2, double scale);

	Collection<S> findObjects(Coordinate p1, Coordinate p2, double scale);
	
	Collection<S> findObjects(ImmutablePoint p1, ImmutablePoint p2, MarkerMode markerMode, double scale);

	Collection<S> findObjects(Coordinate p1, Coordinate p2, MarkerMode markerMode, double scale);

	Collection<S> findObjects(Coordinate p1, Coordinate p2, List<Coordinate> polygon, MarkerMode markerMode, double scale);

	Collection<S> findObjects(ImmutableEnvelope env, double scale);
	
	/**
	 * These radius searches take the radius in meters and the scale, but no precise flag like the
	 * inherited radius searches.
	 */
	Collection<S> findObjects(ImmutablePoint point, double radiusInMeters, double scale);

	Collection<S> findObjects(Coordinate point, double radiusInMeters, double scale);

}
