/*
 * Builds the immutable geo wrappers from JTS geometries, from WKB or WKT text, and from points,
 * coordinates or other wrappers. The builders taking points or coordinates convert them to JTS
 * coordinates, drop consecutive duplicates and hand the result to a fresh GeometryFactory per
 * call. Polygon builders all funnel into createImmutablePolygon, which closes each ring in
 * createLinearRing and rejects rings with too few points. The coordinate factory of a result is
 * taken from the caller or from the first input element, so an empty input fails there.
 */
package de.alrevio.util.geo;

import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.exception.IllegalPointCountException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;
import org.locationtech.jts.io.WKTReader;

/**
 * fabric to create geoObjects
 * 
 */
public class ImmutableGeoObjectFactory {

	/**
	 * Maps a JTS geometry to the matching wrapper by checking types in a fixed order. MultiPolygon
	 * is a GeometryCollection subtype in JTS, so it must be tested before the collection branch or
	 * it would become a plain collection. A LinearRing passes the LineString test, and MultiPoint
	 * or MultiLineString fall into the collection branch. An empty collection yields null, not a
	 * wrapper, and a null geometry fails with a NullPointerException at getClass.
	 */
	public static AbstractImmutableGeoObject createImmutableGeoObject(
			Geometry geometry, CoordinateFactory coordinateFactory) {
		if (geometry instanceof Point) {
			return new ImmutablePoint((Point) geometry, coordinateFactory);
		}
		if (geometry instanceof LineString) {
			return new ImmutableLineString((LineString) geometry,
					coordinateFactory);
		}
		if (geometry instanceof Polygon) {
			return new ImmutablePolygon((Polygon) geometry,
					coordinateFactory);
		}
		if (geometry instanceof MultiPolygon) {
			return new ImmutableMultiPolygon((MultiPolygon) geometry,
					coordinateFactory);
		}
		if (geometry instanceof GeometryCollection) {
			GeometryCollection geometryCollection = (GeometryCollection) geometry;
			if (geometryCollection.isEmpty()) {
				return null;
			}
			return new ImmutableGeometryCollection(geometryCollection,
					coordinateFactory);
		}
		throw new IllegalArgumentException(geometry.getClass()
				+ " currently not supported");
	}

	/** create Point with given coordinate */
	public static ImmutablePoint createImmutablePoint(Coordinate coordinate) {
		// A new factory with JTS defaults; only x and y are copied into the JTS coordinate, while
		// the original coordinate is kept in the wrapper.
		GeometryFactory geometryFactory = new GeometryFactory();
		org.locationtech.jts.geom.Coordinate coord = new org.locationtech.jts.geom.Coordinate(
				coordinate.getX(), coordinate.getY());
		Point point = geometryFactory.createPoint(coord);
		return new ImmutablePoint(point, coordinate);
	}

	/**
	 * creates a ImmutableLineString by given points
	 * 
	 * @throws IllegalArgumentException
	 *             if too few points or points are equal
	 */
	public static ImmutableLineString createImmutableLineStringFromPoints(
			ImmutablePoint... points) throws IllegalArgumentException {
		// Collects each point's coordinate in order, so duplicate removal and the factory lookup
		// happen in the list overload.
		List<Coordinate> coordinates = new LinkedList<Coordinate>();
		for (ImmutablePoint point : points) {
			coordinates.add(point.getCoordinate());
		}
		return createImmutableLineString(coordinates);
	}
	
	public static ImmutableLineString createImmutableLineStringFromPoints(
			List<ImmutablePoint> points) throws IllegalArgumentException {
		// Same conversion as the varargs overload, for a list.
		List<Coordinate> coordinates = new LinkedList<Coordinate>();
		for (ImmutablePoint point : points) {
			coordinates.add(point.getCoordinate());
		}
		return createImmutableLineString(coordinates);
	}
	/**
	 * creates a ImmutableLineString by given points
	 * 
	 * @throws IllegalArgumentException
	 *             if too few points or points are equal
	 */
	public static ImmutableLineString createImmutableLineString(
			Coordinate[] coords) throws IllegalArgumentException {
		// Arrays.asList wraps the array without copying, so the list overload sees the caller's
		// order.
		return createImmutableLineString(Arrays.asList(coords));
	}

	/**
	 * creates a ImmutableLineString by given points
	 * 
	 * equal points will be filtered out
	 * 
	 * @throws IllegalArgumentException
	 *             if too few points or points are equal
	 */
	public static ImmutableLineString createImmutableLineString(
			List<Coordinate> coords) throws IllegalArgumentException {
		GeometryFactory geometryFactory = new GeometryFactory();
		// Only consecutive duplicates are removed: A,A,B,A becomes A,B,A, so a repeat that is not
		// adjacent stays.
		List<Coordinate> unredundantCoords = new LinkedList<Coordinate>();
		Coordinate lastCoord = null;
		for (Coordinate coordinate : coords) {
			if (!coordinate.equals(lastCoord)) {
				unredundantCoords.add(coordinate);
				lastCoord = coordinate;
			}
		}
		// The coordinates are converted before the factory lookup below, so an empty input still
		// builds an empty JTS line and then fails at coords.get(0) with IndexOutOfBoundsException.
		org.locationtech.jts.geom.Coordinate[] coordinates = convertCoordinates(unredundantCoords);
		return new ImmutableLineString(
				geometryFactory.createLineString(coordinates), coords.get(0)
						.getFactory());
	}

	/**
	 * creates a ImmutableLineString by given points
	 * 
	 * equal points will be filtered out
	 * 
	 * @throws IllegalArgumentException
	 *             if too few points or points are equal
	 */
	public static ImmutableLineString createImmutableLineString(
			Coordinate coord1, Coordinate coord2, Coordinate... coord3)
			throws IllegalArgumentException {
		// Signature forces at least two coordinates; the list overload then removes adjacent
		// duplicates.
		List<Coordinate> coords = new LinkedList<Coordinate>();
		coords.add(coord1);
		coords.add(coord2);
		for (Coordinate c : coord3) {
			coords.add(c);
		}
		return createImmutableLineString(coords);
	}

	public static ImmutableLineString createImmutableLineStringByPoints(
			final ImmutablePoint point1, final ImmutablePoint point2,
			final ImmutablePoint... points) {
		// Sized for the two fixed points plus the varargs.
		List<ImmutablePoint> pointList = new ArrayList<ImmutablePoint>(
				2 + points.length);
		pointList.add(point1);
		pointList.add(point2);
		pointList.addAll(Arrays.asList(points));
		return createImmutableLineStringByPoints(pointList);
	}

	public static ImmutableLineString createImmutableLineStringByPoints(
			final List<ImmutablePoint> points) {
		// Each point is mapped to its coordinate by the transformer before delegating to the
		// coordinate list builder.
		List<Coordinate> coords = new ArrayList<Coordinate>(points.size());
		CollectionUtil.transform(points, coords,
				new Transformer<ImmutablePoint, Coordinate>() {
					@Override
					public Coordinate transform(ImmutablePoint t) {
						return t.getCoordinate();
					}
				});
		return createImmutableLineString(coords);
	}

	public static ImmutableInvalidGeoObject createInvalidGeoObject(String wkb, CoordinateFactory factory) {
		return new ImmutableInvalidGeoObject(factory, wkb);
	}
	
	/**
	 * Shorthand with concatenate off: the first line string is the shell and the rest become
	 * holes.
	 */
	public static ImmutablePolygon createImmutablePolygonByLineStrings(
			List<ImmutableLineString> lineStrings)
			throws IllegalPointCountException {
		return createImmutablePolygonByLineStrings(lineStrings, false);
	}

	public static ImmutablePolygon createImmutablePolygonByLineStrings(
			List<ImmutableLineString> lineStrings, boolean concatenate)
			throws IllegalPointCountException {
		// The first element becomes the shell and every later one a hole; an empty list fails at
		// iter.next() with NoSuchElementException.
		List<ImmutableLineString> holeLineStrings = new LinkedList<ImmutableLineString>();
		Iterator<ImmutableLineString> iter = lineStrings.iterator();
		ImmutableLineString lineString = iter.next();
		while (iter.hasNext()) {
			holeLineStrings.add(iter.next());
		}
		return createImmutablePolygonByLineStrings(lineString, concatenate,
				holeLineStrings);
	}

	/**
	 * Varargs form without concatenation and with broken holes rejected.
	 */
	public static ImmutablePolygon createImmutablePolygonByLineStrings(
			ImmutableLineString lineString,
			ImmutableLineString... holeLineStrings)
			throws IllegalPointCountException {
		return createImmutablePolygonByLineStrings(lineString, false,
				Arrays.asList(holeLineStrings));
	}

	/**
	 * List form without concatenation and with broken holes rejected.
	 */
	public static ImmutablePolygon createImmutablePolygonByLineStrings(
			ImmutableLineString lineString,
			List<ImmutableLineString> holeLineStrings)
			throws IllegalPointCountException {
		return createImmutablePolygonByLineStrings(lineString, false,
				holeLineStrings);
	}

	/**
	 * Broken holes are rejected here, because ignoreBrokenHoles is passed as false.
	 */
	public static ImmutablePolygon createImmutablePolygonByLineStrings(
			ImmutableLineString lineString, boolean concatenate,
			List<ImmutableLineString> holeLineStrings)
			throws IllegalPointCountException {
		return createImmutablePolygonByLineStrings(lineString, concatenate,
				holeLineStrings, false);
	}
	public static ImmutablePolygon createImmutablePolygonByLineStrings(
			ImmutableLineString lineString, boolean concatenate,
			List<ImmutableLineString> holeLineStrings, boolean ignoreBrokenHoles)
			throws IllegalPointCountException {
		// The shell's points are copied into a new list so that concatenation can append to it.
		List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();
		points.addAll(lineString.getCoordinates());
		List<List<ImmutablePoint>> holePoints;
		// With concatenate, each hole's points are appended to the shell in order, producing one
		// ring and no holes; for shell A,B,C and hole D,E,F the ring is A,B,C,D,E,F closed back to
		// A.
		if (concatenate) {
			holePoints = Collections.emptyList();
			for (ImmutableLineString holeLineString : holeLineStrings) {
				points.addAll(holeLineString.getCoordinates());
			}
		} else {
			// Without concatenation each hole keeps its own point list and later becomes its own
			// ring.
			holePoints = new ArrayList<List<ImmutablePoint>>(
					holeLineStrings.size());
			for (ImmutableLineString holeLineString : holeLineStrings) {
				holePoints.add(new ArrayList<ImmutablePoint>(holeLineString
						.getCoordinates()));
			}
		}
		return createImmutablePolygon(points, holePoints, ignoreBrokenHoles);
	}

	public static ImmutablePolygon createImmutablePolygon(
			List<ImmutablePoint> points) throws IllegalPointCountException {
		// No holes; the typed local avoids a generic warning when passing the empty list.
		List<List<ImmutablePoint>> emptyList = Collections.emptyList();
		return createImmutablePolygon(points, emptyList);
	}

	public static ImmutablePolygon createImmutablePolygon(
			List<ImmutablePoint> points, List<ImmutablePoint>... holePoints)
			throws IllegalPointCountException {
		return createImmutablePolygon(points, Arrays.asList(holePoints));
	}

	/**
	 * Wraps each coordinate, of the shell and of each hole, as a point and then builds the polygon
	 * with broken holes rejected.
	 */
	public static ImmutablePolygon createImmutablePolygonByCoordinates(
			List<Coordinate> coords, List<List<Coordinate>> holeCoords)
			throws IllegalPointCountException {
		List<ImmutablePoint> points = new ArrayList<ImmutablePoint>(
				coords.size());
		List<List<ImmutablePoint>> holePoints = new ArrayList<List<ImmutablePoint>>(
				holeCoords.size());
		for (Coordinate coord : coords) {
			points.add(createImmutablePoint(coord));
		}
		for (List<Coordinate> hole : holeCoords) {
			List<ImmutablePoint> sHolePoints = new ArrayList<ImmutablePoint>(
					hole.size());
			for (Coordinate coord : hole) {
				sHolePoints.add(createImmutablePoint(coord));
			}
			holePoints.add(sHolePoints);
		}
		return createImmutablePolygon(points, holePoints);
	}

	public static ImmutablePolygon createImmutablePolygon(
			List<ImmutablePoint> points, List<List<ImmutablePoint>> holePoints)
			throws IllegalPointCountException {
		return createImmutablePolygon(points, holePoints, false);
	}
	
	public static ImmutablePolygon createImmutablePolygon(
			List<ImmutablePoint> points, List<List<ImmutablePoint>> holePoints, boolean ignoreBrokenHoles) throws IllegalPointCountException {
		// The shell is built first, so a shell with too few points throws
		// IllegalPointCountException regardless of ignoreBrokenHoles.
		GeometryFactory geometryFactory = new GeometryFactory();
		LinearRing shell = createLinearRing(points, geometryFactory);
		List<LinearRing> holes = new ArrayList<LinearRing>(
				holePoints.size());
		int i = 0;
		// holes with not enough points are skipped only if ignoreBrokenHoles is set
		for (List<ImmutablePoint> hole : holePoints) {
			try {
				LinearRing linearRingHole = createLinearRing(hole,
						geometryFactory);
				holes.add(linearRingHole);
			} catch (IllegalPointCountException ex) {
				if (!ignoreBrokenHoles) {
					throw ex;
				}
			}
		}
		LinearRing[] holeArray = new LinearRing[holes.size()];
		holeArray = holes.toArray(holeArray);
		// The coordinate factory comes from the first shell point; since the shell passed its
		// point count check, that element exists.
		return new ImmutablePolygon(geometryFactory.createPolygon(shell,
				holeArray), points.get(0).getCoordinateFactory());
	}

	/**
	 * Turns a point list into a closed JTS ring. Consecutive equal points are dropped, and if the
	 * first and last remaining coordinates differ, the first is appended to close the ring. JTS
	 * requires at least four coordinates, which means at least three distinct points plus the
	 * closing one.
	 */
	private static LinearRing createLinearRing(List<ImmutablePoint> points,
			GeometryFactory geometryFactory) throws IllegalPointCountException {
		List<Coordinate> coordinates = new ArrayList<Coordinate>(points.size());
		ImmutablePoint before = null;
		for (ImmutablePoint point : points) {
			// Comparison is with the previous kept point only, so a repeat that is not adjacent is
			// kept.
			if (!point.equals(before)) {
				coordinates.add(point.getCoordinate());
				before = point;
			}
		}
		org.locationtech.jts.geom.Coordinate[] coords;
		// An empty list gives a zero-length array, which then fails the count check below with a
		// reported count of -1.
		if (coordinates.isEmpty()) {
			coords = new org.locationtech.jts.geom.Coordinate[0];
		} else if (!coordinates.get(0).equals(
				coordinates.get(coordinates.size() - 1))) {
			// One extra slot is reserved at the end and filled with the first coordinate: for
			// A,B,C the array becomes A,B,C,A, length 4, which passes.
			coords = convertCoordinates(coordinates, 0, 1);
			coords[coords.length - 1] = coords[0];
		} else {
			coords = convertCoordinates(coordinates);
		}
		// Example: A,B,A is already closed, stays length 3 and throws with count 2; A,B alone
		// becomes A,B,A and throws the same way.
		if (coords.length < 4) {
			throw new IllegalPointCountException(
					"Polygon must contain of at least 3 different points",
					coords.length - 1);
		}
		return geometryFactory.createLinearRing(coords);
	}

	/**
	 * Plain conversion with no reserved slots.
	 */
	private static org.locationtech.jts.geom.Coordinate[] convertCoordinates(
			Collection<Coordinate> coords) {
		return convertCoordinates(coords, 0, 0);
	}

	/**
	 * Allocates size plus the requested empty slots and fills from index emptyPlacesStart. The
	 * reserved slots stay null and must be filled by the caller; for 3 coordinates with (0,1) the
	 * array has length 4 and index 3 is null.
	 */
	private static org.locationtech.jts.geom.Coordinate[] convertCoordinates(
			Collection<Coordinate> coords, int emptyPlacesStart,
			int emptyPlacesEnd) {
		org.locationtech.jts.geom.Coordinate[] coordinates = new org.locationtech.jts.geom.Coordinate[coords
				.size() + emptyPlacesStart + emptyPlacesEnd];
		int i = emptyPlacesStart;
		for (Coordinate c : coords) {
			org.locationtech.jts.geom.Coordinate coord = new org.locationtech.jts.geom.Coordinate(
					c.getX(), c.getY());
			coordinates[i++] = coord;
		}
		return coordinates;
	}

	/**
	 * The string is hex-encoded WKB; WKBReader.hexToBytes decodes it before parsing, and the
	 * result goes through the type dispatch above, so an empty collection gives null.
	 */
	public static ImmutableGeoObject createImmutableGeoObject(String wkb,
			CoordinateFactory coordinateFactory) throws ParseException {
		return createImmutableGeoObject(
				new WKBReader().read(WKBReader.hexToBytes(wkb)),
				coordinateFactory);
	}

	/**
	 * WKT text is parsed and dispatched the same way as WKB.
	 */
	public static ImmutableGeoObject createImmutableGeoObjectFromWkt(String wkt, CoordinateFactory coordinateFactory) throws ParseException {
		return createImmutableGeoObject(
				new WKTReader().read(wkt),
				coordinateFactory);
	}
	
	/**
	 * Serializes the geometry to hex WKB, so the invalid object keeps a string that the WKB reader
	 * above can parse back.
	 */
	public static<T extends Geometry> ImmutableInvalidGeoObject createInvalidGeoObject(AbstractImmutableValidGeoObject<?,T> geom) {
		T geometry = geom.getGeometry();
		String wkb = WKBWriter.toHex(new WKBWriter().write(geometry));
		return createInvalidGeoObject(wkb, geom.getCoordinateFactory());
	}
	
	/**
	 * An object that is already invalid is returned as is; any other object must be an
	 * AbstractImmutableValidGeoObject, or the unchecked cast fails with ClassCastException.
	 */
	public static<T extends Geometry> ImmutableInvalidGeoObject createInvalidGeoObject(ImmutableGeoObject geom) {
		if(geom instanceof ImmutableInvalidGeoObject) {
			return (ImmutableInvalidGeoObject) geom;
		}
		return createInvalidGeoObject((AbstractImmutableValidGeoObject<?, T>) geom);
	}

	/**
	 * The polygons' JTS geometries are placed in a new MultiPolygon in list order, under the given
	 * coordinate factory.
	 */
	public static ImmutableMultiPolygon createImmutableMultiPolygonByParts(
			CoordinateFactory coordinateFactory, List<ImmutablePolygon> parts) {
		GeometryFactory geometryFactory = new GeometryFactory();
		Polygon[] polygons = new Polygon[parts.size()];
		int i = 0;
		for (ImmutablePolygon polygon : parts) {
			polygons[i++] = polygon.getGeometry();
		}
		return new ImmutableMultiPolygon(
				geometryFactory.createMultiPolygon(polygons), coordinateFactory);
	}
	
	
	/**
	 * The coordinate factory is read from the first part, so an empty collection fails with
	 * NoSuchElementException before any building.
	 */
	public static ImmutableMultiLineString createImmutableMultiLinestring(
			Collection<? extends GeomAccess<ImmutableLineString>> parts) {
		CoordinateFactory coordinateFactory = parts.iterator().next().getGeom().getCoordinateFactory();
		Collection<ImmutableLineString> collection = new LinkedList<ImmutableLineString>();
		for (GeomAccess<ImmutableLineString> part : parts) {
			collection.add(part.getGeom());
		}
		return createImmutableMultiLinestring(coordinateFactory, collection);
	}
	
	/**
	 * The parts' JTS line strings are placed in a new MultiLineString in iteration order.
	 */
	public static ImmutableMultiLineString createImmutableMultiLinestring(
			CoordinateFactory coordinateFactory, Collection<ImmutableLineString> parts) {
		GeometryFactory geometryFactory = new GeometryFactory();
		LineString[] lineStrings = new LineString[parts.size()];
		int i = 0;
		for (ImmutableLineString linestring : parts) {
			lineStrings[i++] = linestring.getGeometry();
		}
		return new ImmutableMultiLineString(
				geometryFactory.createMultiLineString(lineStrings), coordinateFactory);
	}

	/**
	 * Wraps the given MultiPolygon as is, with no copying or validation here.
	 */
	public static ImmutablePolygonKind createImmutableMultiPolygon(
			CoordinateFactory coordinateFactory, MultiPolygon multiPolygon) {
		return new ImmutableMultiPolygon(multiPolygon, coordinateFactory);
	}

	public static ImmutableGeometryCollection createImmutableGeometryCollection(
			List<ImmutableGeoObject> geoms, CoordinateFactory coordinateFactory) {
		GeometryFactory geometryFactory = new GeometryFactory();
		Geometry[] geometries = new Geometry[geoms.size()];
		int i = 0;
		for (ImmutableGeoObject immutableGeoObject : geoms) {
			// Each part supplies its geometry through getGeometryClone with the target factory
			// rather than through its own geometry.
			geometries[i] = immutableGeoObject.getGeometryClone(coordinateFactory);
			i++;
		}
		return new ImmutableGeometryCollection(geometryFactory.createGeometryCollection(geometries), coordinateFactory);
	}

	/**
	 * Builds the rectangle from two opposite corners, going counterclockwise from bottomLeft; the
	 * ring is closed by createLinearRing. Example: bottomLeft (0,0) and topRight (2,1) give
	 * topLeft (0,1), bottomRight (2,0) and the ring (0,0),(0,1),(2,1),(2,0),(0,0). Corners that
	 * share an x or y collapse to repeated points and raise IllegalPointCountException.
	 */
	public static ImmutablePolygon createImmutablePolygonRectangle(ImmutablePoint bottomLeft, ImmutablePoint topRight) throws IllegalPointCountException {
		ImmutablePoint topLeft = createImmutablePoint(bottomLeft.getCoordinateFactory().createCoordinate(bottomLeft.getX(), topRight.getY()));
		ImmutablePoint bottomRight = createImmutablePoint(bottomLeft.getCoordinateFactory().createCoordinate(topRight.getX(), bottomLeft.getY()));
		return createImmutablePolygon(Arrays.asList(bottomLeft, topLeft, topRight, bottomRight));
	}
	
}
