/*
 * Bound point tagged with a Type, placed at a baseline vertex or at a BasedPoint's reference
 * point, and storing its own distance on the baseline. createBoundPoints makes a START dummy at
 * distance 0 for the first vertex and OWN_LINE dummies at cumulative distances for later ones.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.BasedPoint;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class DummyBoundPoint extends AbstractBoundPoint
{
    public enum Type
    {
        OTHER_BOUND_POINT, OWN_LINE, OTHER_LINE, START, END
        
    }

    private Type type;
    
    private double distanceOnBase;
    
    public DummyBoundPoint( ImmutablePoint point, Type type, double distanceOnBase)
    {
        super(point);
        this.type = type;
        this.distanceOnBase = distanceOnBase;
    }

    public DummyBoundPoint(BasedPoint point, Type type)
    {
        super(point.getRefPoint());
        this.type = type;
        this.distanceOnBase = point.getDistanceOnBaseline();
    }



    public Type getType()
    {
        return type;
    }

    /**
     * Equal only to another dummy with the same point and type, so a START and an OWN_LINE dummy
     * at one place differ.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof DummyBoundPoint)
        {
            DummyBoundPoint other = (DummyBoundPoint) obj;
            return super.equals(other) && this.getType() == other.getType();
        }
        return false;
    }
    
    @Override
    public int hashCode()
    {
        // Mixes the type into the point's hash so that it agrees with equals.
        return new HashCodeBuilder().append(super.hashCode()).append(getType()).toHashCode();
    }

    @Override
    public double getLengthOnBaseLine()
    {
        return distanceOnBase;
    }
}
