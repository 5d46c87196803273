/*
 * A straight line given by a base point and a direction vector (vx, vy). cut intersects two such
 * lines in this line's coordinate system.
 */
package de.alrevio.util.geo.util;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class Straight {

	public ImmutablePoint basePoint;

	public double vx;

	public double vy;

	public Straight(final ImmutablePoint basePoint, final double vx, final double vy) {
		this.basePoint = basePoint;
		this.vx = vx;
		this.vy = vy;
	}

	/**
	 * @param other the other straight, which should be cut
	 * @return if both are not parallel we get the intersection point, otherwise
	 *         true if both are the same straight, else false
	 */
	public Tupel<ImmutablePoint, Boolean> cut(final Straight other) {
		final CoordinateFactory coordinateFactory = this.basePoint.getCoordinateFactory();
		final ImmutablePoint otherBasePoint = other.basePoint.getTransformed(coordinateFactory);
		// n is the cross product of the two directions, and zero means the lines are parallel.
		// They are then reported equal when the other base point lies, within 1e-12, on the line
		// through the base point and the base point plus one direction step.
		final double n = other.vx * this.vy - other.vy * this.vx;
		if (n == 0d) {
			final boolean equal = GeoUtils.isPointOnLine(otherBasePoint, this.basePoint, ImmutableGeoObjectFactory
					.createImmutablePoint(coordinateFactory.createCoordinate(this.basePoint.getX()
							+ this.vx, this.basePoint.getY() + this.vy)),
					Double.valueOf(1e-12));
			return new Tupel<ImmutablePoint, Boolean>(null, equal);
		}
		// s is the step along the other direction that lands on this line. Example: this line has
		// base (0,0) and direction (1,0), the other has base (2,3) and direction (0,1). Then n =
		// -1 and s = 3 / -1 = -3, which gives the point (2, 0).
		double s = (this.vx * otherBasePoint.getY()) - (this.basePoint.getY() * this.vx) - (this.vy * otherBasePoint.getX())
				+ (this.vy * this.basePoint.getX());
		s = s / n;
		return new Tupel<ImmutablePoint, Boolean>(ImmutableGeoObjectFactory
				.createImmutablePoint(coordinateFactory.createCoordinate(otherBasePoint.getX() + other.vx
						* s, otherBasePoint.getY() + other.vy * s)), null);
	}

}
