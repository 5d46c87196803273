/*
 * Shortens each part's bound-point list by dropping runs of points that a straight line can
 * bypass. From every kept outer point it tries each later point two or more places on. A shortcut
 * counts when it stays within the block polygon, crosses no baseline, no other part's bound
 * polyline and no anchor segment of a regular point. The bypassed points must also lie in the ring
 * formed by the reduced list and the own baseline. Accepted positions collect in a sorted set and
 * are removed only after the whole part is searched, with one event per removal.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.algorithm.blockpartitioning.linewalker.event.BoundPointStepChangedEvent;
import de.alrevio.util.algorithm.blockpartitioning.linewalker.event.GeomEvent;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.algorithm.AbstractSubAlgorithm;
import org.ralsarix.util.algorithm.Algorithm;
import org.locationtech.jts.geom.TopologyException;

public class GreedyShortcutFinder extends AbstractSubAlgorithm<BlockPartitionInputDto> implements ShortCutFinder
{
    public GreedyShortcutFinder(Algorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    public Map<GeomObjectHolder, BoundPointsHolder> findShortCuts(Map<GeomObjectHolder, BoundPointsHolder> map,
            ImmutablePolygon blockPolygon)
    {
        // Parts are edited in place one after another, so later parts are checked against the
        // already shortened lists of earlier ones.
        for (Map.Entry<GeomObjectHolder, BoundPointsHolder> entry : map.entrySet())
        {
            GeomObjectHolder currentGeomObject = entry.getKey();
            List<AbstractBoundPoint> points = entry.getValue().getBoundPoints();

            SortedSet<Integer> deleteIndices = new TreeSet<Integer>();
            // index is the outer point's position plus one, the first position a shortcut from it
            // would skip; contains(index - 1) asks whether the outer point itself is deleted.
            int index = 1;
            for (AbstractBoundPoint outerPoint : points)
            {
                if (!deleteIndices.contains(index - 1))
                {
                    int innerIndex = index + 1;
                    // True only for the last point, which has nothing two places on; continue then
                    // ends the loop.
                    if (innerIndex > points.size())
                        continue;

                    // Starts at position index + 1, so the inner point is never the direct
                    // neighbour; innerIndex tracks its position.
                    Iterator<AbstractBoundPoint> innerIterator = points.listIterator(innerIndex);
                    while (innerIterator.hasNext())
                    {
                        AbstractBoundPoint innerPoint = innerIterator.next();

                        if (!deleteIndices.contains(innerIndex))
                        {
                            ImmutableLineString shortCut = ImmutableGeoObjectFactory.createImmutableLineString(
                                    outerPoint.getPoint().getCoordinate(), innerPoint.getPoint().getCoordinate());

                            if (isShortCutable(shortCut, map, blockPolygon, currentGeomObject, deleteIndices))
                            {
                                // Points strictly between outer and inner, e.g. outer at 0 and
                                // inner at 3 give {1, 2}. Position 0 and the last position never
                                // fall inside such a range, so both ends stay.
                                SortedSet<Integer> deleteCandidateSet = new TreeSet<Integer>();
                                for (int i = index; i < innerIndex; i++)
                                {
                                    deleteCandidateSet.add(i);
                                }

                                // Larger inner positions are tried later, so an accepted run can
                                // grow; the union absorbs the shorter range.
                                if (isInReducedPolygon(currentGeomObject, points, deleteIndices, deleteCandidateSet))
                                {
                                    deleteIndices.addAll(deleteCandidateSet);
                                }
                            }
                        }
                        innerIndex++;
                    }
                }
                index++;
            }

            // index follows original positions, since removal does not shift what the iterator
            // returns next. After next() has taken position 0, each deleteIndex is reached by
            // advancing to it: deletes {1, 2} take one next() to 1, remove, one more to 2, remove.
            index = 0;
            Iterator<AbstractBoundPoint> iterator = points.iterator();
            iterator.next();
            for (Integer deleteIndex : deleteIndices)
            {
                while (index < deleteIndex)
                {
                    iterator.next();
                    index++;
                }
                iterator.remove();
                fireEvent(new BoundPointStepChangedEvent(this, map));
            }
            // One step per map entry; preCalcSteps counts one per block part.
            finishStep();
        }
        return map;
    }

    /**
     * Rejects unless the shortcut lies within the block polygon. No part's baseline, the own one
     * included, may cross it. Anchor-to-point segments of regular points may not cross it, except
     * those of own points already marked for deletion. The bound polyline is tested only for other
     * parts. A TopologyException from the geometry tests counts as rejection.
     */
    private boolean isShortCutable(ImmutableLineString shortCut, Map<GeomObjectHolder, BoundPointsHolder> map,
            ImmutablePolygon blockPolygon, GeomObjectHolder currentGeomObject, SortedSet<Integer> deleteIndices)
    {
        try
        {
            if (shortCut.within(blockPolygon))
            {
                // Check for other geo objects if they intercept with connection
                for (Map.Entry<GeomObjectHolder, BoundPointsHolder> entry : map.entrySet())
                {
                    GeomObjectHolder subGeomObject = entry.getKey();
                    if (subGeomObject.getLineString().crosses(shortCut))
                    {
                        return false;
                    }

                    boolean own = subGeomObject == currentGeomObject;

                    // count is the point's list position, the same numbering as deleteIndices.
                    int count = 0;
                    List<Coordinate> coordinates = new LinkedList<Coordinate>();
                    for (AbstractBoundPoint point : entry.getValue().getBoundPoints())
                    {
                        if (point instanceof RegularBoundPoint)
                        {
                            if (!own || !deleteIndices.contains(count))
                            {
                                RegularBoundPoint regularBoundPoint = (RegularBoundPoint) point;
                                ImmutableLineString lineString = ImmutableGeoObjectFactory.createImmutableLineString(
                                        regularBoundPoint.getAnchorPoint().getCoordinate(),
                                        regularBoundPoint.getPoint().getCoordinate());
                                if (shortCut.crosses(lineString))
                                {
                                    return false;
                                }
                            }
                        }
                        // Every point goes into the polyline; deleteIndices only ever refers to
                        // the own part, whose polyline is not tested.
                        coordinates.add(point.getPoint().getCoordinate());
                        count++;
                    }

                    if (!own)
                    {
                        ImmutableLineString lineString = ImmutableGeoObjectFactory.createImmutableLineString(coordinates);
                        if (shortCut.crosses(lineString))
                        {
                            return false;
                        }
                    }
                }
                return true;

            }
        }
        catch (TopologyException e)
        {
            return false;
        }
        return false;
    }

    /**
     * Builds a ring from the remaining bound points in reverse, then the own baseline's inner
     * vertices, and accepts the candidates only if each lies within or touches it. When bound
     * points run from the baseline start to its end, the ring encloses the area between the
     * shortened line and the baseline. Example: points P0..P4, nothing deleted, candidates {1, 2}
     * give the ring P4, P3, P0, B1..Bn-2. A point-count failure from the factory means rejection.
     * Each accepted ring is fired as a magenta GeomEvent.
     */
    private boolean isInReducedPolygon(GeomObjectHolder currentGeomObject, List<AbstractBoundPoint> points,
            SortedSet<Integer> deleteIndices, SortedSet<Integer> deleteCandidateSet)
    {
        List<ImmutablePoint> baseLinePoints = currentGeomObject.getPointsOnLineWithoutEndPoints();
        List<ImmutablePoint> newPolygonPoints = new ArrayList<ImmutablePoint>(points.size() + baseLinePoints.size());

        List<ImmutablePoint> deleteCandidatePoints = new ArrayList<ImmutablePoint>(deleteCandidateSet.size());

        int index = 0;
        for (AbstractBoundPoint point : points)
        {
            boolean candidate = deleteCandidateSet.contains(index);

            if (candidate)
                deleteCandidatePoints.add(point.getPoint());
            else if (!deleteIndices.contains(index))
                newPolygonPoints.add(point.getPoint());
            index++;
        }
        Collections.reverse(newPolygonPoints);
        newPolygonPoints.addAll(baseLinePoints);

        ImmutablePolygon polygon;
        try
        {
            polygon = ImmutableGeoObjectFactory.createImmutablePolygon(newPolygonPoints);
        }
        catch (IllegalPointCountException e)
        {
            return false;
        }

        for (ImmutablePoint candidate : deleteCandidatePoints)
        {
            if (!candidate.within(polygon) && !candidate.touches(polygon))
                return false;
        }
        fireEvent(new GeomEvent(this, polygon, Color.MAGENTA));
        return true;
    }

    @Override
    public int preCalcSteps(BlockPartitionInputDto t)
    {
        return t.getBlockParts().size();
    }
}
