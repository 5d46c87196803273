/*
 * A point with Double coordinates, Euclidean distance and a tolerance test; the static forms are
 * shared with MutablePoint.
 */
package org.ralsarix.math.geom.types.doubletype;

public class Point extends org.ralsarix.math.geom.types.Point<Double>
{
	public Point() {
		this(0.0,0.0);
	}

	public Point(double x, double y){
		super(x,y);
	}
	public Double distance(org.ralsarix.math.geom.types.Point<Double> other)
	{
		return distance(this,other);
	}
	public boolean matches(org.ralsarix.math.geom.types.Point<Double> other, Double maxDistance)
	{
		return matches(this,other,maxDistance);
	}
	public static Double distance(org.ralsarix.math.geom.types.Point<Double> one, org.ralsarix.math.geom.types.Point<Double> other)
	{
		// Example: (0,0) and (3,4) give sqrt(9+16)=5.
		return Math.sqrt(Math.pow(one.getX()-other.getX(), 2) + Math.pow(one.getY()-other.getY(), 2));
	}
	public static boolean matches(org.ralsarix.math.geom.types.Point<Double> one, org.ralsarix.math.geom.types.Point<Double> other, Double maxDistance)
	{
		// The bound is strict: at distance 5 with maxDistance 5 the points do not match.
		return distance(one,other) < maxDistance;
	}
	public Object clone()
	{
		return new Point(getX().doubleValue(),getY().doubleValue());
	}
}
