/*
 * A segmented polygon with Double coordinates whose factories accept either linestrings or lists
 * of points; point lists are first turned into linestrings, then joined by the constructor. Its
 * ccw and isDirected use the same arithmetic as the plain Double polygon but read points through
 * the linestring walk.
 */
package org.ralsarix.math.geom.types.doubletype;

import java.util.ArrayList;
import java.util.List;

public class SegmentedPolygon extends org.ralsarix.math.geom.types.SegmentedPolygon<Double> {

	public SegmentedPolygon(List<org.ralsarix.math.geom.types.Linestring<Double>> linestrings) {
		super(linestrings);
	}
	public static SegmentedPolygon createInstance(List<?> list)
	{
		if(list.isEmpty())
		{
			// Empty input gives a polygon with no linestrings and zero points.
			return new SegmentedPolygon(new ArrayList<>());
		}
		if(list.get(0) instanceof org.ralsarix.math.geom.types.Linestring<?>)
		{
			return createInstanceFromLines((List<? extends org.ralsarix.math.geom.types.Linestring<Double>>)list);
		}
		else
		{
			return createInstanceFromPoints((List<List<? extends org.ralsarix.math.geom.types.Point<Double>>>)list);			
		}
	}
	public static SegmentedPolygon createInstanceFromLines(List<? extends org.ralsarix.math.geom.types.Linestring<Double>> list)
	{
		List<org.ralsarix.math.geom.types.Linestring<Double>> result=new ArrayList<>();
		for(org.ralsarix.math.geom.types.Linestring<Double> linestring : list)
		{
			result.add(linestring);
		}
		return new SegmentedPolygon(result);
	}
	public static SegmentedPolygon createInstanceFromPoints(List<List<? extends org.ralsarix.math.geom.types.Point<Double>>> points)
	{
		// Inner lists may repeat the joint point or leave it out, because the constructor either
		// replaces or prepends it, and both give the same ring.
		List<Linestring> lines=new ArrayList<>();
		for(List<? extends org.ralsarix.math.geom.types.Point<Double>> subpoints : points)
		{
			lines.add(Linestring.createInstance(subpoints));
		}
		return createInstanceFromLines(lines);
	}

	public boolean ccw(Double p1x,Double p1y,Double p2x,Double p2y,Double p3x,Double p3y)
	{
		double dx1 = p2x - p1x;
		double dy1 = p2y - p1y;
		double dx2 = p3x - p2x;
		double dy2 = p3y - p2y;
		return dy1 * dx2 < dy2 * dx1;
	}
	// sign of the shoelace sum gives the orientation of the point order
	public boolean isDirected()
	{
		double area=0;
		// Each getPointAt call walks the linestrings, so this loop's cost grows with the number of
		// points times the number of linestrings.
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
