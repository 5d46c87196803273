/*
 * Input for one block part: the holder with its baseline and the enclosed points that
 * createBoundPoints merges along that baseline. Points keep insertion order and are read in that
 * order, so callers add them by ascending distance on the baseline. The getter hands out the live
 * list.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.geo.util.BasedPoint;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class BlockPartPartitionInputDto
{
    private GeomObjectHolder geomObjectHolder;
    
    private List<BasedPoint> enclosedPoints;

    public BlockPartPartitionInputDto(GeomObjectHolder geomObjectHolder)
    {
        super();
        this.geomObjectHolder = geomObjectHolder;
        enclosedPoints = new LinkedList<BasedPoint>();
    }
    
    public BlockPartPartitionInputDto(GeomObjectHolder geomObjectHolder, Collection<BasedPoint> enclosedPoints)
    {
        this(geomObjectHolder);
        this.enclosedPoints.addAll(enclosedPoints);
    }
    
    public void add(BasedPoint enclosedPoint)
    {
        enclosedPoints.add(enclosedPoint);
    }
    
    public GeomObjectHolder getGeomObjectHolder()
    {
        return geomObjectHolder;
    }

    public List<BasedPoint> getEnclosedPoints()
    {
        return enclosedPoints;
    }
    
    
}
