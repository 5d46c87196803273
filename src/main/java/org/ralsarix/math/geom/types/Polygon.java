/*
 * A closed ring of points with a self-intersection test. checkComplex pairs up edges that are not
 * adjacent and asks intersect, which uses the subclass's ccw turn test to see whether each edge's
 * endpoints lie on opposite sides of the other. isValid is true only when the subclass's
 * isDirected and checkComplex are both true.
 */
package org.ralsarix.math.geom.types;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class Polygon<T> 
{
	private List<Point<T>> points;
	public Polygon(List<Point<T>> points)
	{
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
	public boolean checkComplex()
	{
		// the edge ending at point 0 is adjacent to the last edge, so that pair is skipped
		int i=0;
		// With 5 points, edge 0 is tested against edges 2 and 3; edge 4 is skipped because it
		// shares point 4 with edge 0.
		for(int j=i+2;j<getPointCount()-1;j++)
		{
			if(intersect(i,j))
			{
				return true;
			}
		}
		// Each edge is paired only with edges at least two further on, so neighbouring edges,
		// which share a point, are never tested.
		for(i=1;i<getPointCount();i++)
		{
			for(int j=i+2;j<getPointCount();j++)
			{
				if(intersect(i,j))
				{
					return true;
				}
			}
		}
		return false;
	}
	// tests whether the edges ending at points i1 and i2 cross each other
	public boolean intersect(int i1,int i2)
	{
		// Index 0 wraps to the last point, so the closing edge runs from the last point back to
		// point 0.
		int s1=i1>0 ? i1-1 : getPointCount()-1;
		int s2=i2>0 ? i2-1 : getPointCount()-1;
		Point<T> ps1=getPointAt(s1);
		Point<T> ps2=getPointAt(s2);
		Point<T> pi1=getPointAt(i1);
		Point<T> pi2=getPointAt(i2);
		// Orientations must differ on both sides, so a proper crossing is needed; ccw is false for
		// collinear points, so touching or overlapping edges may not count.
		boolean result=
		(
			ccw(ps1.getX(),ps1.getY(),pi1.getX(),pi1.getY(),ps2.getX(),ps2.getY())
			!=
			ccw(ps1.getX(),ps1.getY(),pi1.getX(),pi1.getY(),pi2.getX(),pi2.getY())
		)
		&&
		(
			ccw(ps2.getX(),ps2.getY(),pi2.getX(),pi2.getY(),ps1.getX(),ps1.getY())
			!=
			ccw(ps2.getX(),ps2.getY(),pi2.getX(),pi2.getY(),pi1.getX(),pi1.getY())
		);
		return result;
	}
	protected abstract boolean ccw(T p1x, T p1y, T p2x, T p2y, T p3x, T p3y);
	public abstract boolean isDirected();
	public boolean isValid()
	{
		return isDirected() && checkComplex();
	}
	@Override
	public String toString()
	{
		ToStringBuilder toStringBuilder=new ToStringBuilder(this);
		for(int i=0;i<getPointCount();i++)
		{
			// Each point is listed under its index.
			toStringBuilder.append("POINT("+i+")",getPointAt(i));
		}
		return toStringBuilder.toString();
	}
}
