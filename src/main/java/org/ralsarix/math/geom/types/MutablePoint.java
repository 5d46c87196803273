package org.ralsarix.math.geom.types;

/**
 * A point whose coordinates can be moved after creation.
 */
public abstract class MutablePoint<T> extends Point<T> {
	private T x;
	private T y;
	public MutablePoint(T x, T y){
		super(x,y);
		this.x=x;
		this.y=y;
	}
	@Override
	public T getX(){
		return x;
	}
	@Override
	public T getY(){
		return y;
	}
	public void setX(T x){
		this.x=x;
	}
	public void setY(T y){
		this.y=y;
	}
	/**
	 * Compares the current coordinates.
	 */
	@Override
	public boolean equals(Point<?> other)
	{
		return getX().equals(other.getX()) && getY().equals(other.getY());
	}
	@Override
	public String toString()
	{
		return getX().toString()+"/"+getY().toString();
	}
}
