/*
 * A mutable point that remembers its start position and sits at that start plus an offset a
 * PointFunction computes from a factor. setFac moves this point in place. getShrinkedPoint returns
 * a new point whose factor is the stored one plus an increment, unless the point is blocked.
 * Derived points and clones copy the start position, factor and blocked flag, while between builds
 * a midpoint that has no function.
 */
package org.ralsarix.math.geom.algorithm.sand.polyshrink;

import org.ralsarix.math.geom.algorithm.sand.PointFunction;
import org.ralsarix.math.geom.types.doubletype.MutablePoint;
import org.ralsarix.util.datatypes.Tupel;

public class ShrinkingPoint extends MutablePoint {
    /**
     * Start position: every factor is applied as an offset from here, never from the current
     * coordinates.
     */
    private double ox;
    private double oy;
    private PointFunction function;
    private double fac;
    private boolean blocked;
    public ShrinkingPoint(double x, double y,PointFunction function)
    {
        super(x,y);
        this.ox=x;
        this.oy=y;
        this.function=function;
        this.fac=0;
        this.blocked=false;
    }
    public PointFunction getFunction()
    {
        return function;
    }
    public void setFunction(PointFunction function)
    {
        this.function=function;
    }
    public boolean getBlocked()
    {
        return blocked;
    }
    public void setBlocked(boolean blocked)
    {
        this.blocked=blocked;
    }
    public double getFac()
    {
         return fac;
    }
    public void setFac(double fac)
    {
        // The factor goes through checkFac first, so the stored value is what the function
        // returns; function must be non-null here, or this throws NullPointerException.
        fac=function.checkFac(fac);
        this.fac=fac;
        Tupel<Double,Double> delta=function.getDelta(fac);
        setX(ox+delta.getElement1());
        setY(oy+delta.getElement2());
    }
    public ShrinkingPoint getShrinkedPoint(double fac)
    {
        // A blocked point returns itself, not a copy, so changing the result changes this point.
        if(blocked)
        {
           return this;
        }
        double x=ox;
        double y=oy;
        // The argument is an increment: with 0.2 stored and 0.3 passed, the new point uses 0.5
        // before checkFac.
        fac+=this.fac;
        // With no function the new point sits at the start position, whatever this point's current
        // coordinates are.
        if(function !=null)
        {
           fac=function.checkFac(fac);
           Tupel<Double,Double> delta=function.getDelta(fac);
           x+=delta.getElement1();
           y+=delta.getElement2();
        }
        ShrinkingPoint shrink=new ShrinkingPoint(x,y,function);
        // Fields are set directly so the new point keeps this point's start position rather than
        // its own shifted coordinates.
        shrink.fac=fac;
        shrink.ox=ox;
        shrink.oy=oy;
        shrink.blocked=blocked;
        return shrink;
    }
    public ShrinkingPoint between(ShrinkingPoint other)
    {
        double x=(this.getX()+other.getX())/2;
        double y=(this.getY()+other.getY())/2;
        // The midpoint's start is the midpoint itself, and its null function makes setFac throw on
        // it.
        return new ShrinkingPoint(x,y,null);
    }
    @Override
    public Object clone()
    {
         ShrinkingPoint shrink=new ShrinkingPoint(this.getX(),this.getY(),function);
         shrink.fac=fac;
         shrink.ox=ox;
         shrink.oy=oy;
         shrink.blocked=blocked;
         return shrink;
    }
}
