package de.alrevio.util.algorithm.tsp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.math.graph.algo.ChristophidesMinTspFinder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Approximates a tour with ChristophidesMinTspFinder over the weight matrix. Limits, stop weights
 * and the start and end indices reach perform but are not used here.
 */
public class ChristofidesTsp<T> extends AbstractTsp<T> {

    /**
     * Creates a new instance of the algorithm
     * @param adjacencyLists
     *            defines the point matrix
     * @param wayLimits
     *            not used by this algorithm!
     * @param stopWeight
     *            not used by this algorithm!
     * @param startPoint
     *            not used by this algorithm!
     * @param endPoint
     *            not used by this algorithm!
     */
    public ChristofidesTsp(Map<T, Collection<Tupel<T, Double>>> adjacencyLists,
            Map<T, Collection<Tupel<Double, Double>>> wayLimits, Map<T, Double> stopWeight,
            T startPoint, T endPoint) {
        super(adjacencyLists, wayLimits, stopWeight, startPoint, endPoint);
    }

    @Override
    protected List<Integer> perform(Double[][] matrix, Map<Integer, Collection<Tupel<Double, Double>>> limits,
            Map<Integer, Double> pointWeights, Integer startPoint, Integer endPoint) {
        //creating a graph as this is used by the christophides algorithm
        Graph graph = new Graph();
        // Node i carries matrix index i, so each edge's associated objects map straight back to
        // indices.
        List<Node<Integer>> nodes = new ArrayList<Node<Integer>>(matrix.length);
        for(int i = 0; i < matrix.length; i++) {
            Node<Integer> node = new Node<Integer>(i);
            graph.addNode(node);
            nodes.add(node);
        }
        for(int i = 0; i < matrix.length; i++) {
            Node<Integer> node = nodes.get(i);
            for(int j = 0; j < matrix.length; j++) {
                Double cost = matrix[i][j];
                // A null cost means no connection. Each non-null entry becomes one edge from node
                // i to node j.
                if(cost != null) {
                    Edge<Object> edge = new Edge<Object>(node, nodes.get(j), new double[]{cost});
                    graph.addEdge(edge);
                }
            }
        }
        //using the christophides algorithm to get a good approximation
        ChristophidesMinTspFinder christophidesMinTspFinder = new ChristophidesMinTspFinder(graph, 0);
        Vector<Edge<?>> edges = christophidesMinTspFinder.findTour();
        List<Integer> solution = new ArrayList<Integer>(matrix.length);
        Iterator<Edge<?>> iterator = edges.iterator();
        // Assumes findTour returns at least one edge; on an empty result next() throws
        // NoSuchElementException.
        Edge<?> edge = iterator.next();
        //copy the solution to a list of points
        boolean hasNext;
        // Takes the start of every edge, then the target of the last one. For example, edges 0→2,
        // 2→1, 1→0 give [0, 2, 1, 0].
        do{
            solution.add((Integer) edge.getStart().getAssociatedObject());
            hasNext = iterator.hasNext();
            if(hasNext) {
                edge = iterator.next();
            }
        } while(hasNext);
        solution.add((Integer) edge.getTarget().getAssociatedObject());
        return solution;
    }

    @Override
    protected int preCalcSteps(Double[][] matrix,
            Map<Integer, Collection<Tupel<Double, Double>>> limits, Map<Integer, Double> pointWeights) {
        // No step count is reported for this algorithm.
        return 0;
    }

}
