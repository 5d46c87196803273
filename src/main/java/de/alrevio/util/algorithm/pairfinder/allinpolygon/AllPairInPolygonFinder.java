/*
 * Finds every pair of points that can be joined by a straight segment covered by the polygon they
 * belong to, boundary included. The boundary lists come either from a PlainComponentFinder run
 * over the flat point list or directly from the constructors, one of which first inserts a new
 * point into the boundary edge it lies on. calculatePairs turns two-point lists into a single pair
 * and tests all other lists point against point with covers; a geometry exception sends the whole
 * run to the parent BoundLinePairFinder instead.
 */
package de.alrevio.util.algorithm.pairfinder.allinpolygon;

import de.alrevio.util.algorithm.componentfinder.PlainComponentFinder;
import de.alrevio.util.algorithm.pairfinder.boundline.BoundLinePairFinder;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.AbstractGeoException;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.math.MathUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.ralsarix.util.conversions.IteratorIterable;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.TopologyException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllPairInPolygonFinder extends BoundLinePairFinder {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(AllPairInPolygonFinder.class);

	/**
	 * Only set by the single-list constructor, where boundPolygons stays null until calculatePairs
	 * fills it from this finder.
	 */
	private PlainComponentFinder plainHoleFinder;

	private Collection<List<ImmutablePoint>> boundPolygons;

	public AllPairInPolygonFinder(List<ImmutablePoint> points) {
		super(points);
		plainHoleFinder = new PlainComponentFinder(points);
	}

	public AllPairInPolygonFinder(Collection<List<ImmutablePoint>> boundPolygons) {
		// All polygon points also go into the flat list, so the parent's fallback and the step
		// estimate see them.
		super(new LinkedList<ImmutablePoint>());
		for (List<ImmutablePoint> points : boundPolygons) {
			this.addAll(points);
		}
		this.boundPolygons = new LinkedList<>(boundPolygons);
	}

	public AllPairInPolygonFinder(
			Collection<List<ImmutablePoint>> boundPolygons,
			ImmutablePoint newPoint) {
		super(new LinkedList<ImmutablePoint>());
		this.boundPolygons = new LinkedList<>();
		for (List<ImmutablePoint> points : boundPolygons) {
			this.addAll(points);
			this.boundPolygons.add(new LinkedList<>(points));
		}
		// The tolerance scales with the coordinate factory's reference scale.
		Double tolerance = 0.0001 * newPoint.getCoordinateFactory()
				.getRefScale();
		for (List<ImmutablePoint> polygon : this.boundPolygons) {
			ListIterator<ImmutablePoint> iter = polygon.listIterator();
			ImmutablePoint o = iter.next();
			while (iter.hasNext()) {
				ImmutablePoint p = iter.next();
				// Walks the edges o–p; on the first edge the point lies on, previous() steps back
				// before p so add places it between o and p, e.g. [A,B,C] with the point on B–C
				// becomes [A,B,N,C], and return stops after that single insertion; if no edge
				// matches, the point is not added.
				if (GeoUtils.isPointOnLine(newPoint, o, p, tolerance)) {
					iter.previous();
					iter.add(newPoint);
					return;
				}
				o = p;
			}
		}

	}

	@Override
	protected int preCalcSteps(List<ImmutablePoint> points) {
		// Estimate from MathUtil.littleGauss over 1 to size-1 of the flat list, plus the component
		// finder's own steps when one exists.
		return MathUtil.littleGauss(1, points.size() - 1)
				+ (plainHoleFinder == null ? 0 : plainHoleFinder.preCalcSteps());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected List<Tupel<ImmutablePoint, ImmutablePoint>> calculatePairs(
			List<ImmutablePoint> points) {
		// Boundary lists are derived from the component finder only when no constructor supplied
		// them; the raw cast treats its result as point lists.
		if (boundPolygons == null) {
			plainHoleFinder.start(false);
			boundPolygons = (Collection) plainHoleFinder.getResult();
		}
		List<Tupel<ImmutablePoint, ImmutablePoint>> result = new LinkedList<>();
		try {
			for (List<ImmutablePoint> sPoints : boundPolygons) {
				if (sPoints.size() == 2) {
					Iterator<ImmutablePoint> iter = sPoints.iterator();
					result.add(new Tupel<>(iter.next(), iter.next()));
				} else if (sPoints.size() > 1000) {
					throw new IllegalArgumentException("Too many points: "
							+ sPoints.size());
				} else {
					result.addAll(calculateSinglePolygon(sPoints));
				}
			}
		} catch (AbstractGeoException e) {
			// Any partial result is discarded and the parent's pair search over the flat list is
			// used instead.
			result = super.calculatePairs(points);
		}
		return result;
	}

	private List<Tupel<ImmutablePoint, ImmutablePoint>> calculateSinglePolygon(
			List<ImmutablePoint> points) throws IllegalPointCountException {
		ImmutablePolygon polygon = ImmutableGeoObjectFactory
				.createImmutablePolygon(points);
		List<Tupel<ImmutablePoint, ImmutablePoint>> result = new LinkedList<>();
		Iterator<ImmutablePoint> pointsIter = points.iterator();
		int index = 0;
		// For a closed ring the first point is skipped since the last repeats it; [A,B,C,A] then
		// tests B–C, B–A and C–A, each unordered pair once.
		if (points.get(0).equals(points.get(points.size() - 1))) {
			index++;
			pointsIter.next();
		}
		for (ImmutablePoint point : new IteratorIterable<>(pointsIter)) {
			ListIterator<ImmutablePoint> subIterator = points
					.listIterator(index + 1);
			while (subIterator.hasNext()) {
				ImmutablePoint subPoint = subIterator.next();
				ImmutableLineString lineString = ImmutableGeoObjectFactory
						.createImmutableLineString(point.getCoordinate(),
								subPoint.getCoordinate());
				try {
					if (polygon.covers(lineString)) {
						result.add(new Tupel<>(point, subPoint));
					}
				} catch (TopologyException ex) {
					ex.printStackTrace();
				}
				// One step per tested pair.
				finishStep();
			}
			index++;
			if ((index % 50) == 0) {
				LOGGER.debug("Index of AllPairPolygonFinder: " + index + "/"
						+ points.size());
			}
		}
		return result;
	}
}
