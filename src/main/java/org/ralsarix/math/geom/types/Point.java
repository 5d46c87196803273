/*
 * A two-coordinate point whose subclasses supply distance and tolerance matching, while equality
 * compares both coordinates with equals.
 */
package org.ralsarix.math.geom.types;

public abstract class Point<T> implements Cloneable {
	private T x;
	private T y;
	public Point(T x, T y){
		this.x=x;
		this.y=y;
	}
	public T getX(){
		return x;
	}
	public T getY(){
		return y;
	}
	public abstract T distance(Point<T> other);
	public abstract boolean matches(Point<T> other,T maxDistance);
	public boolean equals(Object obj)
	{
		// Any Point, whatever its coordinate type, goes to the coordinate comparison; other
		// objects are unequal.
		return obj instanceof Point && equals((Point<?>)obj);
	}
	public boolean equals(Point<?> other)
	{
		return x.equals( other.x ) && y.equals(other.y);
	}
	@Override
	public String toString()
	{
		return x.toString()+"/"+y.toString();
	}
}
