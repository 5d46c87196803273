/*
 * Wraps a geom object with its baseline line string and lazily caches views of that line: its
 * vertices, the vertices without the two ends, and one two-point line string per segment. Identity
 * is the geom object alone, so holders act as map keys by that object.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GeomObjectHolder
{
    private Object geomObject;
    
    private ImmutableLineString lineString;
    
    private List<ImmutableLineString> partDistances;
    
    private List<ImmutablePoint> pointsOnLine;
    
    private List<ImmutablePoint> pointsOnLineWithoutEndPoints;
    
    public GeomObjectHolder(Object geomObject, ImmutableLineString lineString)
    {
        super();
        this.geomObject = geomObject;
        this.lineString = lineString;
    }
    
    public Object getGeomObject()
    {
        return geomObject;
    }
    public List<ImmutableLineString> getPartDistances()
    {
        if (partDistances == null)
            calculatePartDistances();
        return partDistances;
    }
    public ImmutableLineString getLineString()
    {
        return lineString;
    }
    
    public List<ImmutablePoint> getPointsOnLine()
    {
        if (pointsOnLine == null)
        {
            pointsOnLine = lineString.getCoordinates();
        }
        return pointsOnLine;
    }
    
    /**
     * A subList view of the cached vertex list: vertices A, B, C, D give B, C; two vertices give
     * an empty list; with fewer, subList throws.
     */
    public List<ImmutablePoint> getPointsOnLineWithoutEndPoints()
    {
        if (pointsOnLineWithoutEndPoints == null)
        {
            List<ImmutablePoint> pointList = getPointsOnLine();
            pointsOnLineWithoutEndPoints = pointList.subList(1, pointList.size() - 1);
        }
        return pointsOnLineWithoutEndPoints;
    }
    
    /**
     * n vertices yield n-1 two-point line strings in order; needs at least one vertex.
     */
    private void calculatePartDistances()
    {
        partDistances = new LinkedList<ImmutableLineString>();
        Iterator<ImmutablePoint> pointIter = getLineString().getCoordinates().iterator();
        
        ImmutablePoint pred = pointIter.next();
        while (pointIter.hasNext())
        {
            ImmutablePoint succ = pointIter.next();
            partDistances.add(ImmutableGeoObjectFactory.createImmutableLineString(pred.getCoordinate(), succ.getCoordinate()));
            pred = succ;
        }
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof GeomObjectHolder)
        {
            GeomObjectHolder other = (GeomObjectHolder) obj;
            // Needs a non-null geom object; a null one makes equals and hashCode throw.
            return getGeomObject().equals(other.getGeomObject());
        }
        return false;
    }
    
    @Override
    public int hashCode()
    {
        return getGeomObject().hashCode();
    }
}
