/*
 * Base for algorithms that turn a list of points into point pairs. perform hands the stored list
 * to the subclass's calculatePairs and keeps what it returns for getResult, while preCalcSteps
 * forwards the same list to the subclass's step estimate. Points can be appended through addAll
 * before the run.
 */
package de.alrevio.util.algorithm.pairfinder;

import de.alrevio.util.geo.ImmutablePoint;

import java.util.Collection;
import java.util.List;

import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractPairFinder extends Algorithm {

    private List<ImmutablePoint> points;

    private List<Tupel<ImmutablePoint, ImmutablePoint>> result;

    public AbstractPairFinder(List<ImmutablePoint> points) {
        this.points = points;
    }

    @Override
    protected void perform() {
        result = calculatePairs(points);
    }

    @Override
    public int preCalcSteps() {
        return preCalcSteps(points);
    }

    /**
     * Adds into the same list object the constructor received, not a copy, so the caller's list
     * grows as well.
     */
    public void addAll(Collection<ImmutablePoint> points) {
        this.points.addAll(points);
    }

    @Override
    protected void validateInput() throws InputDataValidationException {
        // Nothing to do
    }

    protected abstract int preCalcSteps(List<ImmutablePoint> points);

    /**
     * Stays null until perform has run.
     */
    public List<Tupel<ImmutablePoint, ImmutablePoint>> getResult() {
        return result;
    }

    protected abstract List<Tupel<ImmutablePoint, ImmutablePoint>> calculatePairs(
            List<ImmutablePoint> points);
}
