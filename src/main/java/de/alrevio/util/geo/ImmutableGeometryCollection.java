/*
 * Wraps a JTS GeometryCollection and converts its members on first use into wrappers through the
 * factory's type dispatch. Point listing, filtering by type and the polygon union all work on that
 * lazily built part list. A member that is an empty collection is converted to null, so the list
 * can hold nulls and the methods here skip them.
 */
package de.alrevio.util.geo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.GeometryCollection;

public class ImmutableGeometryCollection
		extends
		AbstractImmutableValidGeoObject<ImmutableGeometryCollection, GeometryCollection> {

	/**
	 * Transient, so it is not serialized; after deserialization it is null and getParts rebuilds
	 * it from the geometry.
	 */
	private transient List<ImmutableGeoObject> parts;

	protected ImmutableGeometryCollection(GeometryCollection geometry,
			CoordinateFactory coordinateFactory) {
		super(geometry, coordinateFactory);
	}

	/**
	 * Converts every member in index order; nested collections recurse through the factory, and
	 * empty ones become null entries.
	 */
	private void init() {
		parts = new LinkedList<ImmutableGeoObject>();
		GeometryCollection geometry = getGeometry();
		for (int i = 0; i < geometry.getNumGeometries(); i++) {
			parts.add(ImmutableGeoObjectFactory.createImmutableGeoObject(
					geometry.getGeometryN(i), getCoordinateFactory()));
		}
	}

	public List<ImmutableGeoObject> getParts() {
		// Lazy build on first call; later calls return the same list object.
		if (parts == null) {
			init();
		}
		return parts;
	}

	@Override
	public List<ImmutablePoint> getCoordinates() {
		// Concatenates the points of all non-null parts in part order.
		List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();
		List<ImmutableGeoObject> parts = getParts();
		for (ImmutableGeoObject immutableGeoObject : parts) {
			if (immutableGeoObject != null) {
				points.addAll(immutableGeoObject.getCoordinates());
			}
		}
		return points;
	}

	@Override
	public ImmutablePoint getAnyPoint() {
		List<ImmutableGeoObject> parts = getParts();
		for (ImmutableGeoObject immutableGeoObject : parts) {
			if (immutableGeoObject == null) {
				continue;
			}
			List<ImmutablePoint> points = immutableGeoObject.getCoordinates();
			if (!points.isEmpty()) {
				return points.get(0);
			}
		}
		return null;
	}

	/** filter parts to given class */
	public <T extends ImmutableGeoObject> List<T> filter(Class<T> clazz) {
		List<ImmutableGeoObject> parts = getParts();
		List<T> result = new LinkedList<T>();
		for (ImmutableGeoObject part : parts) {
			// isInstance is false for null, so null parts never appear in the result.
			if (clazz.isInstance(part)) {
				result.add((T) part);
			}
		}
		return result;
	}

	/**
	 * aggregate the geometry collection objects which are instances of
	 * ImmutablePolygon to MultiPolygon by union
	 */
	public ImmutablePolygonKind unionPolygonsToOneMultiPolygon() {
		// Folds the polygonal parts pairwise with union, left to right, and returns null if there
		// are none.
		List<ImmutablePolygonKind> polygons = filter(ImmutablePolygonKind.class);
		if(polygons.isEmpty()) {
			return null;
		}
		Iterator<ImmutablePolygonKind> iter = polygons.iterator();
		ImmutablePolygonKind result = iter.next();
		while (iter.hasNext()) {
			ImmutablePolygonKind next = iter.next();
			ImmutableGeoObject union = result.union(next);
			// When a union comes back as a collection, its polygonal parts are merged again
			// recursively so that result stays a polygon kind.
			if (union instanceof ImmutableGeometryCollection) {
				result = ((ImmutableGeometryCollection) union)
						.unionPolygonsToOneMultiPolygon();
			} else {
				// union returns ImmutablePolygon or ImmutableMultiPolygon
				result = (ImmutablePolygonKind) union;
			}
		}
		return result;
	}

}
