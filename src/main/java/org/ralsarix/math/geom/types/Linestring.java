/*
 * An ordered list of points with access to its ends and edits that build copies: unshift and
 * replaceFirst fill a new list and pass it to the subclass's newInstance, leaving this
 * linestring's list unchanged.
 */
package org.ralsarix.math.geom.types;

import java.util.ArrayList;
import java.util.List;

public abstract class Linestring<T> {
	private List<Point<T>> points;
	public Linestring(List<Point<T>> points)
	{
		// The list is stored as given, so later changes by the caller show through.
		this.points=points;
	}
	public Point<T> getPointAt(int index)
	{
		return points.get(index);
	}
	public int getPointCount()
	{
		return points.size();
	}
	public Point<T> getFirstPoint()
	{
		// Both end accessors throw IndexOutOfBoundsException on an empty list.
		return points.get(0);
	}
	public Point<T> getLastPoint()
	{
		return points.get(points.size()-1);
	}
	public abstract Linestring<?> newInstance(List<? extends Point<?>> points);
	public Linestring<?> unshift(Point<T> p)
	{
		List<Point<T>> clone=new ArrayList<>();
		clone.add(p);
		clone.addAll(points);
		return newInstance(clone);
	}
	public Linestring<?> replaceFirst(Point<T> p)
	{
		List<Point<T>> clone=new ArrayList<>();
		clone.addAll(points);
		// Throws IndexOutOfBoundsException if the linestring has no points.
		clone.set(0,p);
		return newInstance(clone);
	}
	public List<Point<T>> getPointsAsList()
	{
		ArrayList<Point<T>> clone=new ArrayList<>(points.size());
		clone.addAll(points);
		return clone;
	}
}
