/*
 * Records a reference point together with its base point on a base line string, its distance to
 * that line, its Relation to the line's interval and its distance along the line. The line from
 * base point to reference point and the base-line segment that holds the base point are built on
 * first request and then cached. compareTo puts INTERVAL_BEFORE points first, then points with
 * other relations by distance along the line, then INTERVAL_AFTER points. Ties are broken by the
 * angle at the base point and then by distance to the line.
 */
package de.alrevio.util.geo.util;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Iterator;
import java.util.List;

import org.ralsarix.math.helper.ComputeTrigonometrics;
import org.ralsarix.math.projection.Coordinate;

public class BasedPoint implements Comparable<BasedPoint> {

	private ImmutablePoint refPoint;
	private ImmutablePoint basePoint;
	private ImmutableLineString baseLine;
	private double distanceToBaseLine;
	private GeoUtils.Relation relation;
	private double distanceOnBaseline;
	/**
	 * Built lazily by their getters and reused on later calls.
	 */
	private ImmutableLineString baseToRefLine;
	private ImmutableLineString basePointContainingPart;

	public BasedPoint(final ImmutablePoint refPoint, final ImmutablePoint basePoint,
			final ImmutableLineString baseLine, final double distanceToBaseLine,
			final GeoUtils.Relation relation, final double distanceOnBaseline) {
		this.refPoint = refPoint;
		this.basePoint = basePoint;
		this.baseLine = baseLine;
		this.distanceToBaseLine = distanceToBaseLine;
		this.relation = relation;
		this.distanceOnBaseline = distanceOnBaseline;

	}

	public ImmutablePoint getRefPoint() {
		return this.refPoint;
	}

	public ImmutablePoint getBasePoint() {
		return this.basePoint;
	}

	public ImmutableLineString getBaseLine() {
		return this.baseLine;
	}

	public double getDistanceToBaseLine() {
		return this.distanceToBaseLine;
	}

	public GeoUtils.Relation getRelation() {
		return this.relation;
	}

	public double getDistanceOnBaseline() {
		return this.distanceOnBaseline;
	}

	public ImmutableLineString getBaseToRefLine() {
		if (this.baseToRefLine == null) {
			this.baseToRefLine = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(
					this.basePoint, this.refPoint);
		}
		return this.baseToRefLine;
	}

	/**
	 * Walks the base line's segments and adds up their lengths until the sum reaches
	 * distanceOnBaseline, then returns that segment. If the sum never reaches it, the last segment
	 * is used. Example: points (0,0), (3,0), (3,4) have segment lengths 3 and 4. With
	 * distanceOnBaseline 5, the first sum of 3 falls short, while 3 + 4 = 7 reaches 5, so
	 * (3,0)-(3,4) is chosen. The base line needs at least one point or the first next() fails.
	 * With a single point the result runs from that point to itself.
	 */
	public ImmutableLineString getBasePointContainingPart() {
		if (this.basePointContainingPart == null) {
			double walkedDistance = 0.0;
			final Iterator<ImmutablePoint> iter = this.baseLine.getCoordinates().iterator();
			ImmutablePoint succ = iter.next();
			ImmutablePoint succSucc = succ;
			while (iter.hasNext()) {
				final ImmutablePoint pred = iter.next();
				final double distance = succ.distance(pred);
				if (walkedDistance + distance >= this.distanceOnBaseline) {
					this.basePointContainingPart = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(
							succ, pred);
					break;
				}
				walkedDistance += distance;
				// succSucc stays one point behind succ, so the fallback after the loop can form
				// the last segment.
				succSucc = succ;
				succ = pred;
			}
			if (this.basePointContainingPart == null) {
				this.basePointContainingPart = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(
						succSucc, succ);
			}
		}
		return this.basePointContainingPart;
	}

	@Override
	public int compareTo(final BasedPoint o) {
		switch (this.getRelation()) {
			case INTERVAL_AFTER:
				if (o.getRelation() == GeoUtils.Relation.INTERVAL_AFTER) {
					final Coordinate baseCoordinate = this.getBasePoint().getCoordinate();
					final List<ImmutablePoint> coords = this.getBaseLine().getCoordinates();
					// Uses the second-to-last coordinate, so the base line needs at least two
					// points here.
					final Coordinate lastCoordinate = coords.get(coords.size() - 2).getCoordinate();
					final Coordinate refCoordinate = this.getRefPoint().getCoordinate();
					final double thisAngle = ComputeTrigonometrics.angleBetween(baseCoordinate.getX(),
							baseCoordinate.getY(), lastCoordinate.getX(), lastCoordinate.getY(),
							refCoordinate.getX(), refCoordinate.getY());
					final Coordinate otherRefCoordinate = o.getRefPoint().getCoordinate();
					final double otherAngle = ComputeTrigonometrics.angleBetween(baseCoordinate.getX(),
							baseCoordinate.getY(), lastCoordinate.getX(), lastCoordinate.getY(),
							otherRefCoordinate.getX(), otherRefCoordinate.getY());
					// The larger angle sorts first. For equal angles, the larger distance to the
					// base line sorts first, because both comparisons put the other object's value
					// first.
					final int d = Double.compare(otherAngle, thisAngle);
					return (d == 0) ? Double.compare(o.getDistanceToBaseLine(),
							this.getDistanceToBaseLine()) : d;
				} else {
					return 1;
				}
			case INTERVAL_BEFORE:
				if (o.getRelation() == GeoUtils.Relation.INTERVAL_BEFORE) {
					final Coordinate baseCoordinate = this.getBasePoint().getCoordinate();
					// The angle is measured against the line's second coordinate, the far end of
					// its first segment.
					final Coordinate firstCoordinate = this.getBaseLine().getCoordinates().get(1)
							.getCoordinate();
					final Coordinate refCoordinate = this.getRefPoint().getCoordinate();
					final double thisAngle = ComputeTrigonometrics.angleBetween(baseCoordinate.getX(),
							baseCoordinate.getY(), firstCoordinate.getX(), firstCoordinate.getY(),
							refCoordinate.getX(), refCoordinate.getY());
					final Coordinate otherRefCoordinate = o.getRefPoint().getCoordinate();
					final double otherAngle = ComputeTrigonometrics.angleBetween(baseCoordinate.getX(),
							baseCoordinate.getY(), firstCoordinate.getX(), firstCoordinate.getY(),
							otherRefCoordinate.getX(), otherRefCoordinate.getY());
					final int d = Double.compare(otherAngle, thisAngle);
					return (d == 0) ? Double.compare(o.getDistanceToBaseLine(),
							this.getDistanceToBaseLine()) : d;
				} else {
					return -1;
				}
			default: {
				if (o.getRelation() == GeoUtils.Relation.INTERVAL_AFTER) {
					return -1;
				}
				if (o.getRelation() == GeoUtils.Relation.INTERVAL_BEFORE) {
					return 1;
				}
				// Points with other relations sort by distance along the line. Equal distances
				// fall back to the same angle and distance rule as INTERVAL_AFTER.
				final int d = Double.compare(this.getDistanceOnBaseline(), o.getDistanceOnBaseline());
				if (d == 0) {
					final Coordinate baseCoordinate = this.getBasePoint().getCoordinate();
					final List<ImmutablePoint> coords = this.getBaseLine().getCoordinates();
					final Coordinate lastCoordinate = coords.get(coords.size() - 2).getCoordinate();
					final Coordinate refCoordinate = this.getRefPoint().getCoordinate();
					final double thisAngle = ComputeTrigonometrics.angleBetween(baseCoordinate.getX(),
							baseCoordinate.getY(), lastCoordinate.getX(), lastCoordinate.getY(),
							refCoordinate.getX(), refCoordinate.getY());
					final Coordinate otherRefCoordinate = o.getRefPoint().getCoordinate();
					final double otherAngle = ComputeTrigonometrics.angleBetween(baseCoordinate.getX(),
							baseCoordinate.getY(), lastCoordinate.getX(), lastCoordinate.getY(),
							otherRefCoordinate.getX(), otherRefCoordinate.getY());
					final int sd = Double.compare(otherAngle, thisAngle);
					return (sd == 0) ? Double.compare(o.getDistanceToBaseLine(),
							this.getDistanceToBaseLine()) : sd;
				} else {
					return d;
				}
			}
		}
	}

}
