/*
 * A polygon with Double coordinates that supplies the turn test and winding direction used by the
 * inherited intersection and validity checks.
 */
package org.ralsarix.math.geom.types.doubletype;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends org.ralsarix.math.geom.types.Polygon<Double> {
	public Polygon(List<org.ralsarix.math.geom.types.Point<Double>> points) {
		super(points);
	}
	public static Polygon createInstance(List<? extends org.ralsarix.math.geom.types.Point<Double>> result)
	{
		List<org.ralsarix.math.geom.types.Point<Double>> convlist=new ArrayList<>();
		for(org.ralsarix.math.geom.types.Point<Double> point : result)
		{
			convlist.add( point);
		}
		return new Polygon(convlist);
	}
	public boolean ccw(Double p1x,Double p1y,Double p2x,Double p2y,Double p3x,Double p3y)
	{
		// Compares the slopes of p1→p2 and p2→p3 by cross-multiplying: for (0,0),(1,0),(1,1), 0*0
		// < 1*1, so it is true for this left turn; collinear points give false.
		double dx1 = p2x - p1x;
		double dy1 = p2y - p1y;
		double dx2 = p3x - p2x;
		double dy2 = p3y - p2y;
		return dy1 * dx2 < dy2 * dx1;
	}
	// sign of the shoelace sum gives the orientation of the point order
	public boolean isDirected()
	{
		// For the square (0,0),(1,0),(1,1),(0,1) the terms are 0, 1, 1 and 0, which sum to 2, so
		// this counterclockwise order gives true; with no points the loop is skipped and the
		// result is false.
		double area=0;
		for(int i=1;i<getPointCount()+1;i++)
		{
			double x1=getPointAt(i-1).getX();
			double y1=getPointAt(i-1).getY();
			double x2=getPointAt(i%getPointCount()).getX();
			double y2=getPointAt(i%getPointCount()).getY();
			double d=(x1*y2)-(x2*y1);
			area+=d;
		}
		return area>0;
	}
}
