package de.alrevio.util.algorithm.tsp;

import de.alrevio.util.algorithm.ComputeStopTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exhaustive branch-and-bound search over every order of the inner stops, respecting time windows
 * and stop durations. The start and end points are fixed at the ends of the tour.
 */
public class ExactTsp<T> extends AbstractTsp<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExactTsp.class);

    /**
     * Set by interrupt(). rek checks it before each candidate and unwinds, returning the best
     * complete tour found so far.
     */
    private boolean interrupted = false;
    private boolean canWait;

    /**
     * Creates a new instance of the algorithm
     * @param adjacencyLists
     *            defines the point matrix
     * @param wayLimits
     *            defines the time limits for each point
     * @param stopWeight
     *            defines the weight (stop) times
     * @param startPoint
     *            defines a start point or <code>null</code>
     * @param endPoint
     *            defines an end point or <code>null</code>
     */
    public ExactTsp(Map<T, Collection<Tupel<T, Double>>> adjacencyLists,
                    Map<T, Collection<Tupel<Double, Double>>> wayLimits, Map<T, Double> stopWeight,
                    T startPoint, T endPoint) {
        this(adjacencyLists, wayLimits, stopWeight, startPoint, endPoint, false);
    }

    /**
     * Creates a new instance of the algorithm
     * @param adjacencyLists
     *            defines the point matrix
     * @param wayLimits
     *            defines the time limits for each point
     * @param stopWeight
     *            defines the weight (stop) times
     * @param startPoint
     *            defines a start point or <code>null</code>
     * @param endPoint
     *            defines an end point or <code>null</code>
     * @param canWait
     *            sets if the calculation should allow waiting at a stop
     */
    public ExactTsp(Map<T, Collection<Tupel<T, Double>>> adjacencyLists,
            Map<T, Collection<Tupel<Double, Double>>> wayLimits, Map<T, Double> stopWeight,
            T startPoint, T endPoint, boolean canWait) {
        super(adjacencyLists, wayLimits, stopWeight, startPoint, endPoint);
        this.canWait = canWait;
    }

    /**
     * We should calculate all possible tours and take the best!
     * @see AbstractTsp#perform(Double[][], Map, Map, Integer, Integer)
     */
    @Override
    protected List<Integer> perform(Double[][] matrix,
            Map<Integer, Collection<Tupel<Double, Double>>> limits, Map<Integer, Double> stopWeight,
            Integer startPoint, Integer endPoint) {
        // The search starts with an empty path, time 0.0 and no bound.
        Tupel<List<Integer>, Double> solution = rek(matrix, limits, stopWeight, new Stack<Integer>(), 0.0, null,
                startPoint, endPoint);
        // This single finishStep matches the one step that preCalcSteps reports.
        finishStep();
        return solution == null ? null : solution.getElement1();
    }

    @Override
    protected int preCalcSteps(Double[][] matrix, Map<Integer, Collection<Tupel<Double, Double>>> limits,
            Map<Integer, Double> stopWeight) {
        // The whole search counts as one step.
        return 1;
    }

    /**
     *
     * @param matrix
     *            distance/weight matrix
     * @param limits
     *            holds the time limits for each point
     * @param stopWeight
     *            the weight of stops (waiting time at points)
     * @param currentSolution
     *            the current path
     * @param currentValue
     *            the current weight/time
     * @param best
     *            <code>null</code> if there was no former best result (top level rek call) or the weight/time of
     *            the best (minimum) found tour
     * @param startPointIndex
     *            holds the index of a start point if specified.<br>
     *            This point is never be included into the calculation but required for time vs limit checks
     * @param endPointIndex
     *            holds the index of a end point if specified.<br>
     *            This point is never be included into the calculation but required for time vs limit checks
     * @return <code>null</code> if no valid tour was found. otherwise a list of points representing the tour as well
     *         as its total weight/time are returned
     */
    private Tupel<List<Integer>, Double> rek(Double[][] matrix,
            Map<Integer, Collection<Tupel<Double, Double>>> limits,
            Map<Integer, Double> stopWeight,
            Stack<Integer> currentSolution, Double currentValue, Double best, Integer startPointIndex,
                    Integer endPointIndex) {
        // Stays null if no candidate leads to a complete tour within the limits.
        Tupel<List<Integer>, Double> bestSolution = null;
        //calculate the stop with the lowest distance and iterate over all stops in ascending order
        Integer lastIndex = currentSolution.isEmpty() ? null : currentSolution.peek();
        // Number of inner stops. For example, 6 points with both a start and an end point gives 4,
        // and the path is complete once it holds that many.
        int eLength = matrix.length - (startPointIndex == null ? 0 : 1) - (endPointIndex == null ? 0 : 1);
        if (currentSolution.size() != eLength) {
            List<IndexAndDist> order = orderStops(matrix, currentSolution, startPointIndex, endPointIndex,
                    lastIndex);
            //next possible stops (ordered ascending by time)
            for (IndexAndDist indexAndDist : order) {
                int i = indexAndDist.getIndex();
                if(interrupted) {
                    return bestSolution;
                }
                // Distance from the last stop, or from the start point. For the first stop with no
                // start point it is 0.0.
                double toAdd = indexAndDist.getDist();
                Double duration = stopWeight.get(i);
                //compute new weight times
                double newCurrentValue = currentValue + toAdd;
                // The current value is the arrival time, and the exit value adds the stop
                // duration. For example, arriving at 10 with duration 5 leaves at 15.
                double newCurrentValueExit = newCurrentValue;
                if (duration == null) {
                	duration = 0.0;
                } else {
                	newCurrentValueExit += duration;
                }
                //check if we might be able to find a better result
                if (best != null && !(newCurrentValueExit < best)) {
                    //not possible!
                    continue;
                }
                boolean matched = false;
                // we can't wait, so the stop has to fit the time limits directly
                if(!canWait) {
                    // Arrival and departure must both fall inside the same window.
                    matched = isInLimits(newCurrentValue, newCurrentValueExit, limits.get(i));
                } else {
                    //compute the possible waiting time
                    //if arriving now would violate a time limit, check if waiting several minutes would fix this
                    Double deviation = ComputeStopTime.getLimitDeviation(newCurrentValue, duration, limits.get(i));
                    if(deviation != null) {
                        matched = true;
                        //add waiting time to the next stop
                        newCurrentValue = newCurrentValue + deviation;
                        newCurrentValueExit = newCurrentValueExit + deviation;
                    }
                }
                if(matched) {
                    // Push and pop bracket the recursion, so the shared stack is unchanged for the
                    // next candidate.
                    currentSolution.push(i);
                    Tupel<List<Integer>, Double> solution = rek(matrix, limits, stopWeight, currentSolution,
                            newCurrentValueExit, best, startPointIndex, endPointIndex);
                    // The bound tightens whenever a better tour is found, so later siblings are
                    // pruned harder.
                    if(solution != null && (best == null || solution.getElement2() < best)) {
                        bestSolution = solution;
                        best = bestSolution.getElement2();
                    }
                    currentSolution.pop();
                }
            }
            return bestSolution;
        }
        //
        //tour completed
        //
        double end = 0.0;
        // Only the travel cost to the end point is added. Its stop weight and time windows are not
        // checked.
        if(endPointIndex != null) {
            //different start/end point, add distance and time for this point
            end = matrix[lastIndex][endPointIndex];
        }
        // A copy is needed because the stack keeps changing as the search backtracks.
        ArrayList<Integer> solutionList = new ArrayList<Integer>(currentSolution);
        double solutionValue = currentValue + end;
        bestSolution = new Tupel<List<Integer>, Double>(solutionList, solutionValue);
        LOGGER.debug("Current best solution: " + solutionValue);
        return bestSolution;
    }

    /**
     * orders the current possible stops by time (ascending)
     * @param matrix
     *            distance/weight matrix
     * @param currentSolution
     *            the current path
     * @param startPointIndex
     *            holds the index of a start point if specified.<br>
     *            This point is never be included into the calculation but required for time vs limit checks
     * @param endPointIndex
     *            holds the index of a end point if specified.<br>
     *            This point is never be included into the calculation but required for time vs limit checks
     * @param lastIndex
     *            the last stop in the tour (<code>null</code> for the first stop)
     * @return a list containing the next possible stops for the current tour ordered by their duration time
     */
    private List<IndexAndDist> orderStops(Double[][] matrix,
            Stack<Integer> currentSolution, Integer startPointIndex,
            Integer endPointIndex, Integer lastIndex) {
        List<IndexAndDist> list = new ArrayList<IndexAndDist>(matrix.length);
        //iterate over each stops, exclude the ones already visited in the current tour and including only valid stops
        for (int i = 0; i < matrix.length; i++) {
            // Candidates exclude stops already on the path as well as the start and end points.
            if (!currentSolution.contains(i) &&
                    !(startPointIndex != null && startPointIndex == i) &&
                    !(endPointIndex != null && endPointIndex == i)) {
                Double toAdd;
                // The first stop is costed from the start point, or at 0.0 when there is none.
                if (lastIndex == null) {
                    if(startPointIndex != null) {
                        toAdd = matrix[startPointIndex][i];
                    } else {
                        toAdd = 0.0;
                    }
                } else {
                    toAdd = matrix[lastIndex][i];
                }
                // Pairs with no edge are dropped, so unreachable stops are never tried.
                if (toAdd != null) {
                    list.add(new IndexAndDist(i, toAdd));
                }
            }
        }
        // Cheapest-first ordering tends to find good tours early, which tightens the bound sooner.
        Collections.sort(list);
        return list;
    }

    /**
     *
     * @param newCurrentValue
     *            given current weight
     * @param newCurrentValueExit
     *            given current weight plus duration in the stop
     * @param tuples
     *            given time limits
     * @return <code>true</code> if one of the time windows matches the given current weight or the given current weight
     *         with its stop duration
     */
    private boolean isInLimits(Double newCurrentValue, Double newCurrentValueExit, Collection<Tupel<Double, Double>> tuples) {
        // A null collection means the stop is unrestricted. An empty collection matches no window,
        // so it returns false.
        if(tuples == null) {
            //no time limits given
            return true;
        }
        for (Tupel<Double, Double> tupel : tuples) {
            Double lower = tupel.getElement1();
            Double upper = tupel.getElement2();
            // A null bound leaves that side open, and both bounds are inclusive. For example,
            // window (8, 20) accepts arrival 10 leaving 15 but rejects leaving at 21.
            if ((lower == null || lower <= newCurrentValue) &&
                    (upper == null || upper >= newCurrentValueExit)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the search at the next candidate check. perform then returns the best complete tour
     * found so far, or null if none was found.
     */
    public void interrupt() {
        interrupted = true;
    }
    /** Helper class for comparing and holding information for the possible next stops */
    private static class IndexAndDist implements Comparable<IndexAndDist> {
        /** index of the next stops */
        private int index;
        /** distance to the next stop */
        private double dist;

        public IndexAndDist(int index, double dist) {
            this.index = index;
            this.dist = dist;
        }

        public int getIndex() {
            return index;
        }

        public double getDist() {
            return dist;
        }

        @Override
        public int compareTo(IndexAndDist o) {
            // Sorts ascending by distance. Collections.sort is stable, so ties keep ascending
            // index order.
            return Double.valueOf(dist).compareTo(o.dist);
        }
    }

}
