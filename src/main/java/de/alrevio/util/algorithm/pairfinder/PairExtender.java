/*
 * Adds one point to an existing net of point pairs that lies within a set of polygons. The
 * constructors fix the point, either directly or as GeoUtils.getPointOnLine of a line and a
 * percentage, and record whether any polygon contains it. perform first looks for an existing net
 * endpoint near the point; if one is found the point is snapped to it and no pairs are produced.
 * Otherwise new pairs come either from an AllPairInPolygonFinder over the polygon shells or from
 * linking the point to each net endpoint whose segment stays covered by the polygons. getNewPairs,
 * getNewPoint and getIsSimilarPoint are read after the run.
 */
package de.alrevio.util.algorithm.pairfinder;

import de.alrevio.util.algorithm.pairfinder.allinpolygon.AllPairInPolygonFinder;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.ralsarix.util.datatypes.Tupel;

public class PairExtender extends Algorithm {

	private Collection<ImmutablePolygon> polygons;

	private Collection<Tupel<ImmutablePoint, ImmutablePoint>> net;

	private Double tolerance;

	/**
	 * Null until perform runs; empty when the point was snapped to an existing endpoint.
	 */
	private Set<Tupel<ImmutablePoint, ImmutablePoint>> newPairs;

	private ImmutablePoint newPoint;

	/**
	 * Null before perform, then true exactly when newPoint was replaced by a nearby net endpoint.
	 */
	private Boolean isSimilarPoint;

	/**
	 * True when no polygon contains the point; in that case perform takes the
	 * AllPairInPolygonFinder branch.
	 */
	private boolean newNetMode;

	public PairExtender(Collection<ImmutablePolygon> polygons,
			Collection<Tupel<ImmutablePoint, ImmutablePoint>> net,
			ImmutablePoint newPoint, Double tolerance) {
		super();
		this.polygons = polygons;
		this.net = net;
		// Evaluated once here, so later changes to the polygons collection do not update the mode.
		this.newNetMode = !contains(polygons, newPoint);
		this.newPoint = newPoint;
		this.tolerance = tolerance;
	}

	private boolean contains(Collection<ImmutablePolygon> polygons,
			ImmutablePoint newPoint) {
		for (ImmutablePolygon poly : this.polygons) {
			if (poly.contains(newPoint)) {
				return true;
			}
		}
		return false;
	}

	public PairExtender(Collection<ImmutablePolygon> polygons,
			Collection<Tupel<ImmutablePoint, ImmutablePoint>> net,
			List<ImmutablePoint> pointList, double percentage, Double tolerance) {
		this(polygons, net, GeoUtils.getPointOnLine(pointList, percentage),
				tolerance);
	}

	public PairExtender(Collection<ImmutablePolygon> polygons,
			Collection<Tupel<ImmutablePoint, ImmutablePoint>> net,
			ImmutablePoint a, ImmutablePoint b, double percentage,
			Double tolerance) {
		this(polygons, net, GeoUtils.getPointOnLine(a, b, percentage),
				tolerance);
	}

	@Override
	protected void perform() {
		finishStep();
		// Searches the net endpoints near newPoint through GeoUtils.findNearestPoint with the
		// tolerance; a null result means no existing endpoint is reused.
		ImmutablePoint nearPoint = getNearPoint(newPoint);
		finishStep();
		if (nearPoint == null) {
			if (newNetMode == true) {
				Collection<List<ImmutablePoint>> polygonPoints = new LinkedList<>();
				for (ImmutablePolygon poly : polygons) {
					// Only each polygon's shell is handed on, so interior rings play no part in
					// this branch.
					polygonPoints.add(poly.getShell().getCoordinates());
				}
				// This constructor also inserts newPoint into the first shell edge it lies on, so
				// the finder can pair it with the shell points.
				AbstractPairFinder pairFinder = new AllPairInPolygonFinder(
						polygonPoints, newPoint);
				pairFinder.start(false);
				newPairs = new HashSet<>();
				List<Tupel<ImmutablePoint, ImmutablePoint>> netA = pairFinder
						.getResult();
				// Pairs already in net in either orientation are dropped, as Tupel equality
				// decides; with net holding (A,B), both (A,B) and (B,A) from the finder are
				// skipped.
				for (Tupel<ImmutablePoint, ImmutablePoint> tupel : netA) {
					Tupel<ImmutablePoint, ImmutablePoint> tupelI = tupel
							.reverse();
					if (net.contains(tupel) || net.contains(tupelI)) {
						continue;
					}
					newPairs.add(tupel);
				}
			} else {
				calculateNewNetTupels(newPoint);
			}
			isSimilarPoint = false;
		} else {
			// Snaps to the existing endpoint rather than adding a near-duplicate; finishTotal is
			// called here since the per-pair steps of calculateNewNetTupels never happen on this
			// path.
			newPoint = nearPoint;
			isSimilarPoint = true;
			newPairs = Collections.emptySet();
			finishTotal();
		}
	}

	@Override
	public int preCalcSteps() {
		// Two steps for the finishStep calls around the near-point search plus one per net pair,
		// matching the loop in calculateNewNetTupels.
		return 2 + net.size();
	}

	@Override
	protected void validateInput() throws InputDataValidationException {
	}

	private ImmutablePoint getNearPoint(ImmutablePoint newPoint) {
		ImmutablePoint nearPoint = GeoUtils.findNearestPoint(newPoint,
				new Iterator<ImmutablePoint>() {
					private Iterator<Tupel<ImmutablePoint, ImmutablePoint>> iterator = net
							.iterator();

					// True while element2 of current is still due, which is why hasNext can be
					// true after the tuple iterator is exhausted.
					private boolean second = false;

					private Tupel<ImmutablePoint, ImmutablePoint> current;

					@Override
					public void remove() {
						throw new UnsupportedOperationException();
					}

					@Override
					public ImmutablePoint next() {
						ImmutablePoint point;
						if (second) {
							point = current.getElement2();
							second = false;
						} else {
							current = iterator.next();
							point = current.getElement1();
							second = true;
						}
						return point;
					}

					@Override
					public boolean hasNext() {
						return second || iterator.hasNext();
					}
				}, tolerance);
		return nearPoint;
	}

	private void calculateNewNetTupels(ImmutablePoint newPoint) {
		// Each endpoint is tried once, with alreadyDone skipping repeats; net (A,B),(B,C) tests A,
		// B and C and may yield (P,A),(P,B),(P,C) in that order, kept by the LinkedHashSet.
		Set<ImmutablePoint> alreadyDone = new HashSet<>();
		Set<Tupel<ImmutablePoint, ImmutablePoint>> newPairTemp = new LinkedHashSet<>();
		for (Tupel<ImmutablePoint, ImmutablePoint> tupel : net) {
			calculatePoint(newPoint, tupel.getElement1(), alreadyDone,
					newPairTemp);
			calculatePoint(newPoint, tupel.getElement2(), alreadyDone,
					newPairTemp);
			finishStep();
		}
		newPairs = newPairTemp;
	}

	private void calculatePoint(ImmutablePoint newPoint,
			ImmutablePoint netPoint, Set<ImmutablePoint> alreadyDone,
			Set<Tupel<ImmutablePoint, ImmutablePoint>> newPairTemp) {
		if (alreadyDone.contains(netPoint)) {
			return;
		}
		alreadyDone.add(netPoint);
		ImmutableLineString lineString = ImmutableGeoObjectFactory
				.createImmutableLineString(new Coordinate[] {
						newPoint.getCoordinate(), netPoint.getCoordinate() });
		boolean crosses = false;
		for (ImmutablePolygon holePolygon : polygons) {
			// A segment is rejected if it crosses any polygon or is not covered by every one of
			// them, so with several polygons it must lie within all of them.
			if (lineString.crosses(holePolygon)
					|| !holePolygon.covers(lineString)) {
				crosses = true;
				break;
			}
		}
		if (!crosses) {
			// Pairs always carry the new point first.
			newPairTemp.add(new Tupel<>(newPoint, netPoint));
		}
	}

	public Set<Tupel<ImmutablePoint, ImmutablePoint>> getNewPairs() {
		return newPairs;
	}

	public ImmutablePoint getNewPoint() {
		return newPoint;
	}

	public Boolean getIsSimilarPoint() {
		return isSimilarPoint;
	}


}
