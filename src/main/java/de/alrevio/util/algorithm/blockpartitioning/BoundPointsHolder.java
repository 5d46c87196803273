/*
 * Pairs a part's bound-point list with the part's position in the input. The list is held by
 * reference, so GreedyShortcutFinder's removals change it in place.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import java.util.List;

public class BoundPointsHolder
{
    private List<AbstractBoundPoint> boundPoints;

    private int index;

    public BoundPointsHolder(List<AbstractBoundPoint> boundPoints, int index)
    {
        super();
        this.boundPoints = boundPoints;
        this.index = index;
    }

    public List<AbstractBoundPoint> getBoundPoints()
    {
        return boundPoints;
    }

    public int getIndex()
    {
        return index;
    }
}
