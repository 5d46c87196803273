package de.alrevio.util.algorithm.tsp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Abstract class for algorithm solving the travelling salesman problem
 */
public abstract class AbstractTsp<T> extends Algorithm {

    /** In the constructor given points are mapped to indices of a matrix, this maps the points to the indices */
    private Map<T, Integer> matrixMapping;
    /** Reverse mapping from indices to points */
    private Map<Integer, T> reverseMatrixMapping;
    /** adjacency matrix created from the given adjacency list */
    private Double[][] matrix;
    /** solution list initialised when the calculation is complete */
    private List<T> solution;
    /** may hold the current result state */
    private List<T> currentSolution;
    /** matches the current solution */
    private Double currentBestValue;
    /** waiting times/points/stops are mapped to indices and stored in a map */
    private Map<Integer, Collection<Tupel<Double, Double>>> limits;
    /** weight (stop) times */
    private Map<Integer, Double> pointWeights;

    /**
     * Matrix index of the start point. It stays null when no start point was given or when it is
     * not a key of the adjacency lists.
     */
    private Integer startPointIndex;

    /**
     * Matrix index of the end point. It stays null when no end point was given or when it is not a
     * key of the adjacency lists.
     */
    private Integer endPointIndex;

    /**
     * Creates a new instance of the algorithm
     * @param adjacencyLists
     *            defines the time matrix
     * @param wayLimits
     *            defines the waiting times/points/stops
     * @param stopWeight
     *            defines the weight (stop) times
     * @param startPoint
     *            if not <code>null</code> a start point can be defined for the solution. After the algorithm
     *            completes {@link #getSolution()} will provide a list which starts at this point
     * @param endPoint
     *            if not null an end point can be defined for the solution.
     * @see AbstractTsp
     */
    public AbstractTsp(Map<T, Collection<Tupel<T, Double>>> adjacencyLists,
            Map<T, Collection<Tupel<Double, Double>>> wayLimits, Map<T, Double> stopWeight, T startPoint,
            T endPoint) throws IllegalArgumentException {
        // The mapping must be built first, because the matrix, limits and stop weights all
        // translate points to indices through it.
        createMatrixMapping(adjacencyLists, startPoint, endPoint);
        createMatrix(adjacencyLists);
        createLimitMap(wayLimits);
        createStopWeights(stopWeight);
    }

    /**
     * Translates stop weights from points to matrix indices. A null map becomes an empty immutable
     * map, so subclasses can call get without a null check.
     */
    private void createStopWeights(Map<T, Double> stopWeight) {
        if(stopWeight == null) {
            pointWeights = Collections.emptyMap();
            return;
        }
        pointWeights = new HashMap<Integer, Double>();
        for (Entry<T, Double> entry : stopWeight.entrySet()) {
        	Integer i = matrixMapping.get(entry.getKey());
            pointWeights.put(i, entry.getValue());
        }
    }

    /**
     * Translates time windows from points to matrix indices. A null map becomes an empty immutable
     * map, so limits.get simply returns null for every index.
     */
    private void createLimitMap(Map<T, Collection<Tupel<Double, Double>>> wayLimits) {
        if(wayLimits == null) {
            limits = Collections.emptyMap();
            return;
        }
        limits = new HashMap<Integer, Collection<Tupel<Double, Double>>>();
        for (Entry<T, Collection<Tupel<Double, Double>>> entry : wayLimits.entrySet()) {
        	Integer i = matrixMapping.get(entry.getKey());
            limits.put(i, entry.getValue());
        }
    }

    /**
     * The matrix is square over the keys of the adjacency lists, and matrix[from][to] holds the
     * weight. Pairs without an edge stay null, which the subclasses treat as "no connection".
     * Every neighbour must also be a key: otherwise matrixMapping.get returns null and unboxing it
     * to int throws NullPointerException.
     */
    private void createMatrix(Map<T, Collection<Tupel<T, Double>>> adjacencyLists) {
        matrix = new Double[matrixMapping.size()][matrixMapping.size()];
        for (Entry<T, Collection<Tupel<T, Double>>> entry : adjacencyLists.entrySet()) {
        	T t = entry.getKey();
            int index1 = matrixMapping.get(t);
            for (Tupel<T, Double> weight : entry.getValue()) {
                int index2 = matrixMapping.get(weight.getElement1());
                matrix[index1][index2] = weight.getElement2();
            }
        }
    }

    /**
     * Indices run from 0 to n-1 in the key set's iteration order, so which point gets which index
     * depends on the map implementation. Start and end points are matched with equals.
     */
    private void createMatrixMapping(Map<T, Collection<Tupel<T, Double>>> adjacencyLists, T startPoint, T endPoint) {
        matrixMapping = new HashMap<T, Integer>();
        reverseMatrixMapping = new HashMap<Integer, T>();
        int counter = 0;
        for (T t : adjacencyLists.keySet()) {
        	matrixMapping.put(t, counter);
            reverseMatrixMapping.put(counter, t);
            if(startPoint != null && t.equals(startPoint)) {
                startPointIndex = counter;
            }
            if(endPoint != null && t.equals(endPoint)) {
                endPointIndex = counter;
            }
            counter++;
        }
    }

    /**
     * Performs the actual calculation. May throw a {@link AlgorithmException} if something goes wrong
     */
    @Override
    protected void perform() throws AlgorithmException {
        List<Integer> order = perform(matrix, limits, pointWeights, startPointIndex, endPointIndex);
        // Null means no valid tour was found, and getSolution then returns null.
        if(order == null) {
            solution = null;
            return;
        }
        // Capacity covers the inner stops plus the optional start and end. For example, 3 inner
        // stops with both points given gives 5.
        solution = new ArrayList<T>(order.size() + (startPointIndex == null ? 0 : 1) +
                (endPointIndex == null ? 0 : 1));
        // The start point is prepended and the end point appended, so the result reads start,
        // inner stops, end. This relies on subclasses leaving both points out of their order.
        if(startPointIndex != null) {
            solution.add(reverseMatrixMapping.get(startPointIndex));
        }
        for(Integer o : order) {
            solution.add(reverseMatrixMapping.get(o));
        }
        if(endPointIndex != null) {
            solution.add(reverseMatrixMapping.get(endPointIndex));
        }
    }

    /**
     * This method performs the actual calculation. Is called from {@link AbstractTsp#perform()}
     * @param matrix         matrix of distances
     * @param limits         limits of points
     * @param pointWeights   weight of a point (time the vehicle stops)
     * @param startPoint     defines a start point or <code>null</code>
     * @param endPoint       defines an end point or <code>null</code>
     * @return the order of points to visit as a list of points.<br>
     *         This MUST NOT contain the given start and end point.<br>
     *         Return <code>null</code> if no valid tour was found.
     * @see AbstractTsp#perform()
     */
    protected abstract List<Integer> perform(
            Double[][] matrix,
            Map<Integer, Collection<Tupel<Double, Double>>> limits,
            Map<Integer, Double> pointWeights,
            Integer startPoint,
            Integer endPoint);

    @Override
    public int preCalcSteps() {
        return preCalcSteps(matrix, limits, pointWeights);
    }

    /**
     * PreCalcSteps Calculate the number of Steps
     * @param matrix
     * @param limits
     * @param pointWeights
     * @return int
     */
    protected abstract int preCalcSteps(Double[][] matrix,
            Map<Integer, Collection<Tupel<Double, Double>>> limits, Map<Integer, Double> pointWeights);

    /**
     * Empty implementation of the abstract class validateInput()
     */
    @Override
    protected void validateInput() throws InputDataValidationException {
    }

    /**
     * can be use to show current solution state
     * @param solution list of current solution
     */
    protected void setCurrentSolution(List<Integer> solution) {
        // Indices are translated back to points, and the field is replaced as a whole rather than
        // filled in place.
        List<T> currentTemp = new ArrayList<T>(solution.size());
        for(Integer i : solution) {
            currentTemp.add(reverseMatrixMapping.get(i));
        }
        this.currentSolution = currentTemp;
    }

    /** can be use to show current solution state */
    protected void setCurrentBestValue(Double currentBestValue) {
        this.currentBestValue = currentBestValue;
    }

    /**
     * @return a list holding the points of the result. This may hold the provided start and end point
     */
    public List<T> getSolution() {
        return solution;
    }

    /** can be used to get current result state */
    public List<T> getCurrentSolution() {
        // Callers get a read-only view.
        return Collections.unmodifiableList(currentSolution);
    }

    /** can used to show the current best value */
    public Double getCurrentBestValue() {
        return currentBestValue;
    }

}
