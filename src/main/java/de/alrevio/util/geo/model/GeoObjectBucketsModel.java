/*
 * Declares a spatial index of model objects whose geometries come from a GeomExtractor, which it
 * also is. Searches by two corners, envelope, polygon or point plus radius in meters return a
 * Geometries wrapper. The WithDist searches instead pair each hit with a Double. Contents change
 * through addGeom, addAll, remove and clear, and change listeners can be added and removed.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.swing.blocking.BusyHandler;

import java.util.Collection;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

public interface GeoObjectBucketsModel<S extends ValueChangeObservable, T extends ImmutableGeoObject> extends GeomExtractor<S, T> {

	/**
	 * Each search exists in an ImmutablePoint and a Coordinate form, and the overloads differ only
	 * in the optional marker mode and flags they take.
	 */
	Geometries<S> findObjects(ImmutablePoint p1, ImmutablePoint p2);

	Geometries<S> findObjects(Coordinate p1, Coordinate p2);

	Geometries<S> findObjects(Coordinate p1, Coordinate p2, boolean skipGeomVerification);

	Geometries<S> findObjects(ImmutablePoint p1, ImmutablePoint p2, MarkerMode markerMode);

	Geometries<S> findObjects(Coordinate c1, Coordinate c2, MarkerMode markerMode, boolean skipGeomVerification);

	Geometries<S> findObjects(Coordinate p1, Coordinate p2, MarkerMode markerMode);

	Geometries<S> findObjects(Coordinate p1, Coordinate p2, List<Coordinate> polygon, MarkerMode markerMode);

	Geometries<S> findObjects(ImmutableEnvelope env);

	Geometries<S> findObjects(ImmutablePoint point, double radiusInMeters);

	/**
	 * The precise flag exists only on the radius searches, and exactWithDist only on the
	 * four-argument Coordinate form.
	 */
	Geometries<S> findObjects(ImmutablePoint point, double radiusInMeters, boolean precise);

	Geometries<S> findObjects(Coordinate point, double radiusInMeters);

	Geometries<S> findObjects(Coordinate point, double radiusInMeters, boolean precise);

	/**
	 * Returns pairs, not a Geometries, so callers get no refresh flag and no set of objects
	 * lacking geometry.
	 */
	Collection<Tupel<S, Double>> findObjectsWithDist(Coordinate point, double radiusInMeters, boolean precise);

	Geometries<S> findObjects(Coordinate point, double radiusInMeters, boolean precise, boolean exactWithDist);

	Geometries<S> findObjects(ImmutablePolygonKind polygon);

	void removeGeoObjectBucketsChangeListener(GeoObjectBucketsChangeListener geoObjectBucketsChangeListener);

	void addGeoObjectBucketsChangeListener(GeoObjectBucketsChangeListener geoObjectBucketsChangeListener);

	boolean contains(S model);

	/**
	 * Both extractGeom and the inherited getGeom map a model to its geometry, and getGeomExtractor
	 * hands out the extractor itself.
	 */
	T extractGeom(S model);

	GeomExtractor<S, T> getGeomExtractor();

	void setBusyHandler(BusyHandler busyHandler);

	void addGeom(S model);

	void addAll(Collection<? extends S> models);

	void clear();

	void remove(S area);
	
	Collection<Tupel<S, Double>> findObjectsWithDist(Coordinate point, double radiusInMeters);

	ImmutableEnvelope getEnvelope();

}
