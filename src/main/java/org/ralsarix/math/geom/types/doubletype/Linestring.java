/*
 * A linestring with Double coordinates whose factories copy the points into a new list;
 * newInstance builds the results that unshift and replaceFirst return.
 */
package org.ralsarix.math.geom.types.doubletype;

import java.util.ArrayList;
import java.util.List;

public class Linestring extends org.ralsarix.math.geom.types.Linestring<Double>
{
	public Linestring(List<org.ralsarix.math.geom.types.Point<Double>> points) {
		super(points);
	}
	public static Linestring createInstance(List<? extends org.ralsarix.math.geom.types.Point<Double>> points)
	{
		List<org.ralsarix.math.geom.types.Point<Double>> result=new ArrayList<>();
		for(org.ralsarix.math.geom.types.Point<Double> point : points)
		{
			result.add(point);
		}
		return new Linestring(result);
	}
	public org.ralsarix.math.geom.types.Linestring<?> newInstance(List<? extends org.ralsarix.math.geom.types.Point<?>> points)
	{
		List<org.ralsarix.math.geom.types.Point<Double>> result=new ArrayList<>();
		for(org.ralsarix.math.geom.types.Point<?> point : points)
		{
			// The cast is unchecked because of erasure, so callers must pass points with Double
			// coordinates; a wrong element fails only when a coordinate is read.
			result.add((org.ralsarix.math.geom.types.Point<Double>)point);
		}
		return new Linestring(result);
	}
}
