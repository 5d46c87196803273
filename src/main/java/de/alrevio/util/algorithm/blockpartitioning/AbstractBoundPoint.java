/*
 * Base for the points of a part's boundary polyline: each wraps one point and reports a distance
 * on the baseline. Equality and hash use the point alone, unless a subclass narrows them, as
 * DummyBoundPoint does by also comparing its type.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.geo.ImmutablePoint;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class AbstractBoundPoint
{
    private ImmutablePoint point;
    
    public AbstractBoundPoint(ImmutablePoint point)
    {
        super();
        this.point = point;
    }

    public ImmutablePoint getPoint()
    {
        return point;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof AbstractBoundPoint)
        {
            AbstractBoundPoint other = (AbstractBoundPoint) obj;
            return new EqualsBuilder().append(getPoint(), other.getPoint()).isEquals();
        }
        return false;
    }
    
    @Override
    public int hashCode()
    {
        return new HashCodeBuilder().append(getPoint()).toHashCode();
    }
    
    public abstract double getLengthOnBaseLine();
}
