/*
 * A mutable point with Double coordinates that reuses the static distance and matching helpers of
 * the Double-coordinate Point.
 */
package org.ralsarix.math.geom.types.doubletype;

public class MutablePoint extends org.ralsarix.math.geom.types.MutablePoint<Double> {
	public MutablePoint() {
		this(0.0,0.0);
	}
	public MutablePoint(double x, double y){
		super(x,y);
	}
	public Double distance(org.ralsarix.math.geom.types.Point<Double> other)
	{
		return Point.distance(this,other);
	}
	public boolean matches(org.ralsarix.math.geom.types.Point<Double> other, Double maxDistance)
	{
		return Point.matches(this,other,maxDistance);
	}
	/**
	 * Returns a plain Double-coordinate Point holding the current coordinates, not a MutablePoint.
	 */
	public Object clone()
	{
		return new Point(getX().doubleValue(),getY().doubleValue());
	}
}
