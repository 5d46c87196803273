/*
 * A polygon built from linestrings joined end to start, with each point index found by walking the
 * linestrings. The constructor makes each stored linestring begin with its predecessor's last
 * point. getPointAt and getPointCount then skip the last point of every linestring, so each joint
 * counts once and the ring closes back to point 0.
 */
package org.ralsarix.math.geom.types;

import java.util.ArrayList;
import java.util.List;

public abstract class SegmentedPolygon<T> extends Polygon<T>
{
	private List<Linestring<T>> linestrings=new ArrayList<>();
	public SegmentedPolygon(List<Linestring<T>> linestrings)
	{
		// The parent's list stays null; getPointAt and getPointCount are overridden, so the
		// inherited edge tests read points through them.
		super(null);
		if(linestrings.isEmpty())
		{
			return;
		}
		// each linestring is made to start at the last point of its predecessor
		Linestring<T> lastlinestring=linestrings.get(linestrings.size()-1);
		for(Linestring<T> linestring : linestrings)
		{
			if(!linestring.getFirstPoint().equals(lastlinestring.getLastPoint()))
			{
				// A different first point gets the joint prepended; an equal one is replaced by
				// the predecessor's instance.
				this.linestrings.add((Linestring<T>)linestring.unshift(lastlinestring.getLastPoint()));
			}
			else
			{
				this.linestrings.add((Linestring<T>)linestring.replaceFirst(lastlinestring.getLastPoint()));
			}
			// The original is kept here, not the stored copy, since only its last point is needed.
			lastlinestring=linestring;
		}
	}
	public Point<T> getPointAt(int index)
	{
		int i=index;
		for(Linestring<T> linestring:linestrings)
		{
			int size=linestring.getPointCount();
			// Linestrings of 3 and 4 points give indices 0–1 from the first; index 2 becomes 0 of
			// the second, and the total is 5.
			if(size-1>i)
			{
				return linestring.getPointAt(i);
			}
			i-=size-1;
		}
		throw new IndexOutOfBoundsException(index+">"+getPointCount());
	}
	public int getPointCount()
	{
		int c=0;
		for(Linestring<T> linestring:linestrings)
		{
			int size=linestring.getPointCount();
			c+=size-1;
		}
		return c;
	}
	public Linestring<T> getLinestringAt(int index)
	{
		return linestrings.get(index);
	}
	public int getLineCount()
	{
		return linestrings.size();
	}
	
}
