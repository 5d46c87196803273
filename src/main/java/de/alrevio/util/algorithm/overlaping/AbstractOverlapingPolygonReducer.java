/*
 * Reduces the overlaps between keyed polygons by repeatedly finding pairs whose intersection is a
 * valid polygon and handing that overlap to one side, based on which polygon's own source points
 * lie inside it. The constructor converts every point to GeoDecimal100Factory coordinates and
 * records a factory for converting back. perform then builds any missing polygons through the
 * abstract createPolygon and compares all unordered pairs in passes until a pass changes nothing.
 * Finally it converts the results back to the recorded factory. depthMap caps how often a single
 * pair can be reworked, and result stays null until perform has run.
 */
package de.alrevio.util.algorithm.overlaping;

import de.alrevio.util.algorithm.selfintersection.PolygonSelfIntersectionKiller;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.TopologyException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractOverlapingPolygonReducer<T> extends Algorithm {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOverlapingPolygonReducer.class);
	/**
	 * Holds each key's points in GeoDecimal100Factory coordinates, plus an optional precomputed
	 * polygon; a null polygon means perform builds one with createPolygon.
	 */
	private Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> input = new HashMap<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>>();
	private Map<T, ImmutablePolygonKind> result;
	/**
	 * Sets how many successful reductions one unordered pair may receive; with 0, no pair is ever
	 * examined and the polygons come out unchanged.
	 */
	private int maxDepth;
	private boolean ignoreZeroCoords;
	/**
	 * Set from the input points and used to convert results back; it stays null if the input holds
	 * no points at all, and then the results are returned in GeoDecimal100Factory coordinates.
	 */
	private CoordinateFactory targetFactory;

	protected AbstractOverlapingPolygonReducer(Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> input,
			int maxDepth, boolean ignoreZeroCoords) {
		for (Map.Entry<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> entry : input.entrySet()) {
			Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind> value = entry.getValue();
			Collection<ImmutablePoint> points = value.getElement1();
			List<ImmutablePoint> l = new ArrayList<ImmutablePoint>(points.size());
			for (ImmutablePoint p : points) {
				// This is overwritten for every point, so if points use different factories, only
				// the last point's factory is used for the conversion back.
				targetFactory = p.getCoordinateFactory();
				l.add(p.getTransformed(GeoDecimal100Factory.INSTANCE));
			}
			// Only the points are converted; a precomputed polygon in the second element is stored
			// as given.
			this.input.put(entry.getKey(), new Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>(l,
					value.getElement2()));
		}
		this.maxDepth = maxDepth;
		this.ignoreZeroCoords = ignoreZeroCoords;

	}

	@Override
	protected void perform() throws AlgorithmException {
		LOGGER.info("Starting to reduce overlappings");
		Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> i;
		if (ignoreZeroCoords) {
			// Filtering runs on the converted points, so the test is for an exact 0/0 in
			// GeoDecimal100Factory coordinates.
			i = filterZeroCoords(input);
		} else {
			i = input;
		}
		// alle Polygon erzeugen
		Map<T, ImmutablePolygonKind> polygonMap = new HashMap<T, ImmutablePolygonKind>();
		Map<Key, Integer> depthMap = new HashMap<Key, Integer>();
		for (Map.Entry<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> entry : i.entrySet()) {
			T key = entry.getKey();
			Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind> value = entry.getValue();
			ImmutablePolygonKind polygon = value.getElement2();
			if (polygon == null) {
				// If createPolygon returns null, the key is left out of polygonMap, so it never
				// takes part and is absent from the result.
				polygon = createPolygon(key, value.getElement1());
			}
			if (polygon != null) {
				polygonMap.put(key, polygon);
			}
		}
		// jetzt nach Überlappungen suchen
		boolean found = true;
		// Each change raises that pair's depth, and a pair at maxDepth is skipped, so the passes
		// end once no pair below the cap can still be reduced.
		while (found) {
			// The snapshot fixes the order and set of pairs for this pass, so the puts made during
			// the pass do not disturb iteration.
			List<Map.Entry<T, ImmutablePolygonKind>> entries = new ArrayList<Map.Entry<T, ImmutablePolygonKind>>(
					polygonMap.entrySet());
			found = false;
			int outerCount = 0;
			for (Map.Entry<T, ImmutablePolygonKind> entry1 : entries) {
				T key1 = entry1.getKey();
				ImmutablePolygonKind polygon1 = entry1.getValue();
				// Starting one past the outer index visits each unordered pair once per pass; for
				// [A, B, C] that gives A–B, A–C and B–C.
				for (Iterator<Map.Entry<T, ImmutablePolygonKind>> iter = entries.listIterator(outerCount + 1); iter
						.hasNext();) {
					Map.Entry<T, ImmutablePolygonKind> entry2 = iter.next();
					T key2 = entry2.getKey();
					Key key = new Key(key1, key2);
					Integer depth = depthMap.get(key);
					if (depth == null) {
						depth = 0;
					}
					if (depth < maxDepth) {
						ImmutablePolygonKind polygon2 = entry2.getValue();
						// These repairs touch only local variables; they reach polygonMap only if
						// the pair is actually reduced below.
						if (!polygon1.isValid()) {
							polygon1 = clearSelfIntersections(polygon1);
						}
						if (!polygon2.isValid()) {
							polygon2 = clearSelfIntersections(polygon2);
						}
						ImmutableGeoObject intersection = null;
						try {
							// A TopologyException leaves intersection null, and the instanceof
							// test below then skips the pair.
							intersection = polygon1.intersection(polygon2);
						} catch (TopologyException ex) {
							// hier aufgetretene Exceptions ignorieren
						}
						if (intersection instanceof ImmutablePolygonKind && intersection.isValid()) {
							LOGGER.info("Reducing between " + key1 + " and " + key2);
							Tupel<ImmutablePolygonKind, ImmutablePolygonKind> tupel = handleIntersection(i, key1,
									polygon1, key2, polygon2, intersection);
							if (tupel != null) {
								found = true;
								// polygon1 is updated so the remaining inner iterations compare
								// against the reduced shape of key1.
								polygon1 = tupel.getElement1();
								polygonMap.put(key1, polygon1);
								polygonMap.put(key2, tupel.getElement2());
								// The depth rises only on success; failed attempts do not count
								// toward maxDepth.
								depthMap.put(key, depth + 1);
							}
						}
					}
				}
				outerCount++;
			}
		}
		if (targetFactory != null) {
			result = new HashMap<T, ImmutablePolygonKind>();
			for (Map.Entry<T, ImmutablePolygonKind> entry : polygonMap.entrySet()) {
				result.put(entry.getKey(), (ImmutablePolygonKind) entry.getValue().getTransformed(targetFactory));
			}
		} else {
			result = polygonMap;
		}
	}

	/**
	 * Drops points whose x and y are both exactly 0 and keeps the polygon element; a key stays in
	 * the map even if all of its points are removed.
	 */
	private Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> filterZeroCoords(
			Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> map) {
		Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> filtered = new HashMap<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>>();
		for (Map.Entry<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> entry : map.entrySet()) {
			Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind> tupel = entry.getValue();
			Collection<ImmutablePoint> points = tupel.getElement1();
			List<ImmutablePoint> filteredPoints = new ArrayList<ImmutablePoint>(points.size());
			for (ImmutablePoint point : points) {
				Coordinate c = point.getCoordinate();
				if (c.getX() == 0 && c.getY() == 0) {
					continue;
				}
				filteredPoints.add(point);
			}
			filtered.put(entry.getKey(), new Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>(filteredPoints,
					tupel.getElement2()));
		}
		return filtered;
	}

	private Tupel<ImmutablePolygonKind, ImmutablePolygonKind> handleIntersection(
			Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> input, T key1, ImmutablePolygonKind polygon1,
			T key2, ImmutablePolygonKind polygon2, ImmutableGeoObject intersection) throws AlgorithmException {
		// Passes in the point collections of the map perform actually uses (filtered or not), so
		// the ownership tests run on the same points that built the polygons.
		return resolveIntersection(key1, key2, polygon1, polygon2,
				input.get(key1).getElement1(), input.get(key2).getElement1(), (ImmutablePolygonKind) intersection);
	}

	private Tupel<ImmutablePolygonKind, ImmutablePolygonKind> resolveIntersection(T key1, T key2,
			ImmutablePolygonKind polygon1, ImmutablePolygonKind polygon2, Collection<ImmutablePoint> points1,
			Collection<ImmutablePoint> points2, ImmutablePolygonKind intersection) throws AlgorithmException {
		// die in diesem Polygon liegenden Punkte herausfiltern
		// TODO jeden Punkt einzeln mit intersection auf enthalten testen ist
		// wahrscheinlich sehr langsam
		try {
			Collection<ImmutablePoint> iPoints1 = filterPointsInPolygon(intersection, points1);
			Collection<ImmutablePoint> iPoints2 = filterPointsInPolygon(intersection, points2);
			ImmutablePolygonKind newPolygon1;
			ImmutablePolygonKind newPolygon2;
			boolean empty1 = iPoints1.isEmpty();
			boolean empty2 = iPoints2.isEmpty();
			// With no source points in the overlap, area decides: the smaller polygon keeps the
			// overlap, and a tie favours polygon1. For example, areas 3 and 5 leave polygon1
			// intact and give polygon2 minus polygon1.
			if (empty1 && empty2) {
				// in diesem Fall behält das kleinere Polygon die Überlappung,
				// sie wird vom größeren abgezogen
				double area1 = polygon1.getArea();
				double area2 = polygon2.getArea();
				if (area1 <= area2) {
					newPolygon1 = polygon1;
					newPolygon2 = (ImmutablePolygonKind) polygon2.difference(polygon1);
				} else {
					newPolygon2 = polygon2;
					newPolygon1 = (ImmutablePolygonKind) polygon1.difference(polygon2);
				}
			} else if (empty1) {
				// Only polygon2 has points inside the overlap, so the overlap goes to polygon2 and
				// is removed from polygon1.
				newPolygon1 = (ImmutablePolygonKind) polygon1.difference(polygon2);
				newPolygon2 = polygon2;
			} else if (empty2) {
				newPolygon1 = polygon1;
				newPolygon2 = (ImmutablePolygonKind) polygon2.difference(polygon1);
			} else {
				// alle Punkte auf einer Geraden?
				boolean areOnStraight1 = GeoUtils.areAllPointsOnStraight(iPoints1);
				boolean areOnStraight2 = GeoUtils.areAllPointsOnStraight(iPoints2);
				if (areOnStraight1 && areOnStraight2) {
					// in diesem Fall behält das kleinere Polygon die Überlappung,
					// sie wird vom größeren abgezogen
					double area1 = polygon1.getArea();
					double area2 = polygon2.getArea();
					if (area1 <= area2) {
						newPolygon1 = polygon1;
						newPolygon2 = (ImmutablePolygonKind) polygon2.difference(polygon1);
					} else {
						newPolygon2 = polygon2;
						newPolygon1 = (ImmutablePolygonKind) polygon1.difference(polygon2);
					}
				} else if (areOnStraight1) {
					newPolygon1 = (ImmutablePolygonKind) polygon1.difference(polygon2);
					newPolygon2 = polygon2;
				} else if (areOnStraight2) {
					newPolygon1 = polygon1;
					newPolygon2 = (ImmutablePolygonKind) polygon2.difference(polygon1);
				} else {
					// neue Polygone bilden
					ImmutablePolygonKind subPolygon1 = createPolygon(key1, iPoints1);
					ImmutablePolygonKind subPolygon2 = createPolygon(key2, iPoints2);
					// jetzt die Flächen der neuen Polygone mit den bisherigen
					// Flächen vergleichen
					double area1 = polygon1.getArea() + subPolygon1.getArea();
					double area2 = polygon2.getArea() + subPolygon2.getArea();
					if (area1 <= area2) {
						newPolygon1 = (ImmutablePolygonKind) polygon1.difference(subPolygon2);
						newPolygon1 = (ImmutablePolygonKind) newPolygon1.union(subPolygon1);
						newPolygon2 = (ImmutablePolygonKind) polygon2.difference(polygon1);
						newPolygon2 = (ImmutablePolygonKind) newPolygon2.union(subPolygon2);
					} else {
						newPolygon1 = (ImmutablePolygonKind) polygon1.difference(polygon2);
						newPolygon1 = (ImmutablePolygonKind) newPolygon1.union(subPolygon1);
						newPolygon2 = (ImmutablePolygonKind) polygon2.difference(subPolygon1);
						newPolygon2 = (ImmutablePolygonKind) newPolygon2.union(subPolygon2);
					}
				}
			}
			// A null or still invalid result, after repair, makes the method return null, so the
			// caller keeps both polygons and leaves depthMap unchanged.
			newPolygon1 = clearSelfIntersections(newPolygon1);
			newPolygon2 = clearSelfIntersections(newPolygon2);
			if (newPolygon1 == null || !newPolygon1.isValid() || newPolygon2 == null || !newPolygon2.isValid()) {
				return null;
			}
			return new Tupel<ImmutablePolygonKind, ImmutablePolygonKind>(newPolygon1, newPolygon2);
		} catch (Exception ex) {
			// Any failure here, including a ClassCastException when a difference or union is not a
			// polygon kind, or a null sub-polygon, is treated as "no change" for this pair.
			return null;
		}

	}

	/**
	 * Returns null for null input; otherwise runs PolygonSelfIntersectionKiller synchronously when
	 * the polygon self-intersects or is invalid, and returns its result.
	 */
	private ImmutablePolygonKind clearSelfIntersections(ImmutablePolygonKind polygon) {
		if (polygon == null) {
			return null;
		}
		if (GeoUtils.isSelfIntersecting(polygon) || !polygon.isValid()) {
			PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(polygon);
			polygonSelfIntersectionKiller.start(false);
			polygon = polygonSelfIntersectionKiller.getResult();
		}
		return polygon;
	}

	/**
	 * Tests each point against the overlap one by one and keeps their order.
	 */
	private Collection<ImmutablePoint> filterPointsInPolygon(ImmutablePolygonKind intersection,
			Collection<ImmutablePoint> points) {
		List<ImmutablePoint> list = new LinkedList<ImmutablePoint>();
		for (ImmutablePoint p : points) {
			if (intersection.contains(p)) {
				list.add(p);
			}
		}
		return list;
	}

	@Override
	public int preCalcSteps() {
		return 0;
	}

	@Override
	protected void validateInput() throws InputDataValidationException {
	}

	/**
	 * null before perform has run; keys whose polygon could not be built are absent.
	 */
	public Map<T, ImmutablePolygonKind> getResult() {
		return result;
	}

	/**
	 * May return null to drop a key in perform; during a pair reduction, a null makes that
	 * reduction fail, leaving the pair unchanged.
	 */
	protected abstract ImmutablePolygonKind createPolygon(Object key, Collection<ImmutablePoint> points)
			throws AlgorithmException;

	// Schlüssel für ein ungeordnetes Paar: (a, b) und (b, a) sind gleich
	private static class Key {
		private Object key1;
		private Object key2;

		public Key(Object key1, Object key2) {
			this.key1 = key1;
			this.key2 = key2;
		}

		@Override

		public boolean equals(Object obj) {
			if (obj instanceof Key) {
				Key other = (Key) obj;
				// Compares in both orders, so Key(a, b) equals Key(b, a).
				return new EqualsBuilder().append(key1, other.key1).append(key2, other.key2).isEquals()
						|| new EqualsBuilder().append(key1, other.key2).append(key2, other.key1).isEquals();
			}
			return super.equals(obj);
		}

		@Override

		public int hashCode() {
			// Adding the two hashes is symmetric, so swapped pairs land in the same bucket,
			// matching equals.
			return new HashCodeBuilder().append(key1).toHashCode() + new HashCodeBuilder().append(key2).toHashCode();
		}
	}

}
