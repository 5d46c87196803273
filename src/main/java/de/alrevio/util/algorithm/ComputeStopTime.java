/*
 * Computes the arrival time at each stop of a route given as an ordered list, starting with time 0
 * at the first stop. perform walks the list, adds the cheapest edge cost from the previous stop,
 * optionally delays the arrival into a time window, records it, then adds the stop's own duration
 * before moving on. getArrivalTimes returns null until perform has run.
 */
package de.alrevio.util.algorithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.ralsarix.util.datatypes.Tupel;

public class ComputeStopTime<T> extends Algorithm {
    /*
      * Calculates the arrival time at each stop of a whole route.
      * If waiting is allowed, arrivals are delayed to fit the stop's time limits.
      */

    private boolean canWait;

    /**
     * Outgoing edges per stop as (target, cost) pairs; several edges to one target are allowed,
     * and perform uses the smallest cost.
     */
    private Map<T, Collection<Tupel<T, Double>>> adjacencyLists;

    /**
     * Allowed (lower, upper) time windows per stop, tried in order; a null bound is open.
     */
    private Map<T, Collection<Tupel<Double, Double>>> wayLimits;

    /**
     * Time spent at each stop, added after its arrival time is recorded; the map may be null or
     * lack entries, and both mean no stay.
     */
    private Map<T, Double> stopWeight;

    private List<T> solution;

    private List<Double> arrivalTimes;

    /**
     * equals to ComputeStopTime(solution, adjacencyLists, wayLimits, stopWeight, false);
     */
    public ComputeStopTime(List<T> solution, Map<T, Collection<Tupel<T, Double>>> adjacencyLists, Map<T, Collection<Tupel<Double, Double>>> wayLimits, Map<T, Double> stopWeight) {
        this(solution, adjacencyLists, wayLimits, stopWeight, false);
    }

    public ComputeStopTime(List<T> solution, Map<T, Collection<Tupel<T, Double>>> adjacencyLists, Map<T, Collection<Tupel<Double, Double>>> wayLimits, Map<T, Double> stopWeight, boolean canWait) {
        super();

        this.canWait = canWait;
        this.adjacencyLists = adjacencyLists;
        this.wayLimits = wayLimits;
        this.stopWeight = stopWeight;
        this.solution = solution;
    }

    @Override
    protected void perform() throws AlgorithmException {

        arrivalTimes = new ArrayList<Double>(solution.size());
        double currentTime = 0;
        T start = null;
        for (T stop : solution) {
            if (start != null) {
                // If no edge leads from start to stop, min stays Double.MAX_VALUE and that is
                // added to the time.
                Double min = Double.MAX_VALUE;
                Collection<Tupel<T, Double>> set = adjacencyLists.get(start);
                for (Tupel<T, Double> tupel : set) {
                    if (tupel.getElement1().equals(stop) && min > tupel.getElement2()) {
                        min = tupel.getElement2();
                    }
                }
                currentTime += min;
            }

            Double weight = (stopWeight == null ? null : stopWeight.get(stop));
            if (canWait) {
                // A null deviation means no window fits, and the arrival is kept unchanged.
                Double deviation = getLimitDeviation(currentTime, weight, wayLimits.get(stop));
                if (deviation != null) {
                    currentTime += deviation;
                }
            }
            arrivalTimes.add(currentTime);

            if (weight != null) {
                // Departure time is arrival plus stay, so the next edge cost is added to it.
                currentTime += weight;
            }

            start = stop;
        }
    }

    @Override
    public int preCalcSteps() {
        return 1;
    }

    /**
     * returns the delay needed so that the value plus its duration fits into one of the given
     * time windows, 0 if there are no windows, or null if no window fits.
     */
    public static Double getLimitDeviation(Double newCurrentValue, Double newCurrentValueDuration, Collection<Tupel<Double, Double>> tupels) {
        if (tupels == null) {
            return 0d;
        }

        for (Tupel<Double, Double> tupel : tupels) {
            Double lower = tupel.getElement1();
            if (lower == null || lower < newCurrentValue) {
                lower = newCurrentValue;
            }

            Double newCurrentValueExit = lower + newCurrentValueDuration;

            Double upper = tupel.getElement2();
            if (upper == null || upper >= newCurrentValueExit) {
                return lower - newCurrentValue;
            }
        }
        return null;

    }

    public List<Double> getArrivalTimes() {
        return arrivalTimes;
    }

    @Override
    protected void validateInput() throws InputDataValidationException {

    }

    public void interrupt() {
    }
}
