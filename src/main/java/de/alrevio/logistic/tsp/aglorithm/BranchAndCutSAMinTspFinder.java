/*
 * Finds a short tour over logistic stops with the base class's simulated annealing, in stages.
 * buildInitializedTour walks greedily from start toward target. On the way, findTooShortEdges
 * records in nearbyNodeMap the nodes reachable by negative-cost edges, and algoImpl then anneals
 * the tour. complementTour splices each recorded group into the tour with buildEdges, anneals just
 * that stretch, and, where start or target is not fixed, tries swapping or reversing end
 * positions. cutAndFind repeats this from fresh initial tours and ends with a forced run on the
 * current tour, while checkFeasibility adds a time-window check on top of the base rules.
 */
package de.alrevio.logistic.tsp.aglorithm;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.type.StopType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.util.collection.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simulated annealing min tsp finder for logistic stops. Nodes reached by edges with negative cost
 * are collected and inserted into the tour in a complement phase.
 */
public class BranchAndCutSAMinTspFinder<T extends Serializable, N extends LogisticStopDto<T>>
        extends AbstractSimulatedAnnealingAlgorithm<N, N> {
    private static Logger LOGGER = LoggerFactory.getLogger(BranchAndCutSAMinTspFinder.class);

    /**
     * Wraps start and target as POI nodes and uses cost index 0 for both edges and nodes.
     */
    public BranchAndCutSAMinTspFinder(final Graph graph, final N start, final N target, Long randomSeed) {
        this(graph, start, target, 0, 0, randomSeed);
    }

	/**
	 * Takes prebuilt start and target nodes as they are, with both cost indexes 0.
	 */
	public BranchAndCutSAMinTspFinder(final Graph graph, final Node<N> startNode, final Node<N> targetNode, Long randomSeed) {
		super(graph, startNode, targetNode, 0,0, randomSeed);
	}

    /**
     * createNode marks the stops as POI_START and POI_END before the base class receives them.
     */
    public BranchAndCutSAMinTspFinder(final Graph graph, final N start, final N target,
            final int costIndexEdge, final int costIndexNode, Long randomSeed) {
        super(graph, LogisticServicesUtil.createNode(start, StopType.POI_START),
              LogisticServicesUtil.createNode(target, StopType.POI_END), costIndexEdge, costIndexNode,
              randomSeed);
    }

    /**
     * The tour from cutAndFind is kept when it exists; otherwise one more pass builds a fresh tour
     * and searches it.
     */
    @Override
    public void findMinTsp(Random random) {
        Vector<Edge<?>> bestTour = cutAndFind(random);
        if (bestTour == null) {
            tour = findMinTsp(0d, false, random);
        } else {
            this.tour = bestTour;
        }
    }

    /**
     * Runs the search several times on freshly built tours and returns the result of a final run on
     * the current tour.
     *
     * @param random the random source
     * @return the found tour or null
     */
    private Vector<Edge<?>> cutAndFind(Random random) {
        Vector<Edge<?>> bestTour = null;
        // Mean cost per edge of the current tour; for example, 12000 over 8 edges gives 1500. The
        // three runs below receive this value divided by 1, 2 and 3, and the shortest non-null
        // tour is remembered.
        double averageLength = getPathLength(this.tour) / this.tour.size();
        LOGGER.info("The average length between stops: " + averageLength);
        Vector<Edge<?>> tour = findMinTsp(averageLength / 1, false, random);
        if ((tour != null) && ((bestTour == null) || (this.getPathLength(tour) < this.getPathLength(bestTour)))) {
            bestTour = tour;
        }

        tour = findMinTsp(averageLength / 2, false, random);
        if ((tour != null) && ((bestTour == null) || (this.getPathLength(tour) < this.getPathLength(bestTour)))) {
            bestTour = tour;
        }

        tour = findMinTsp(averageLength / 3, false, random);
        if ((tour != null) && ((bestTour == null) || (this.getPathLength(tour) < this.getPathLength(bestTour)))) {
            bestTour = tour;
        }

        // Resets min and sets forcedBreak for a last run on the tour as it stands, without
        // rebuilding. Its result replaces bestTour, and forcedBreak is cleared afterwards.
        this.min = 1e17;
        this.forcedBreak = true;
        bestTour = findMinTsp(0d, true, random);
        this.forcedBreak = false;
        return bestTour;
    }

    /**
     * One pass: an optional fresh build, annealing over the tour minus fixed ends, then
     * complementTour. Returns a shallow copy, so later passes that change this.tour leave it
     * intact, or null when no tour exists.
     */
    private Vector<Edge<?>> findMinTsp(double length, boolean initialized, Random random) {

        // Cleared first so that findTooShortEdges during the build records only this pass's nodes.
        this.nearbyNodeMap = new HashMap<>();
        if (!initialized) {
            buildInitializedTour();
        }

        if (this.tour == null) {
            return null;
        }

        LOGGER.info("First tour size: " + (this.tour.size() + 1) + " nodes");
        LOGGER.info("Length of Tour: " + getPathLength(this.tour) + " (before)");
        // The range follows the fixed ends: with 10 edges, a fixed start and a free target, it is
        // 1 to 10.
        int step = algoImpl(this.startFix ? 1 : 0, this.targetFix ? this.tour.size() - 1 : this.tour.size(), random);
        LOGGER.info("After the first phase: size " + (this.tour.size() + 1) + " nodes");
        LOGGER.info("Length of the tour: " + getPathLength(this.tour) + " (after " + step + " steps)");

        // complement
        complementTour(random);
        if (this.tour == null) {
            return null;
        }

        LOGGER.info("After complement: ");
        LOGGER.info("The tour size: " + (this.tour.size() + 1));
        LOGGER.info("Length of the tour: " + getPathLength(this.tour));

        return new Vector<Edge<?>>(this.tour);
    }

    /**
     * For every recorded node, finds the two tour edges around it and replaces them with the path
     * buildEdges makes from startNode and targetNode through the node's group. It then anneals
     * only that new stretch, and afterwards tries better start and target positions.
     */
    private void complementTour(Random random) {
        this.r = 0.9;
        this.min = 1e9;

        for (Node<?> node : this.nearbyNodeMap.keySet()) {

            // sub path
            int index = 0;
            // index ends as the position of the edge entering node, or as -1 if no edge does.
            Iterator<Edge<?>> edgeIter = this.tour.iterator();
            while (edgeIter.hasNext()) {
                Edge<?> edge = edgeIter.next();
                if (edge.getTarget()
                    .equals(node)) {
                    break;
                }
                index++;
            }
            if (index >= this.tour.size()) {
                index = -1;
            }

            // part1 holds the edges before the entering edge, and part2 the edges after the
            // leaving edge at index + 1. Example: with 6 edges and node entered by edge 2, part1
            // is edges 0..1 and part2 is edges 4..5, so edges 2 and 3 are replaced.
            List<Edge<?>> part1 = index < 0 ? null : new ArrayList<Edge<?>>(this.tour.subList(0, index));
            List<Edge<?>> part2 = (index + 2) > tour.size() ? null : new ArrayList<Edge<?>>(this.tour.subList(index + 2,
                tour.size()));

            // nearby nodes
            Edge<?> lastEdgeOfPart1 = index < 0 ? null : this.tour.elementAt(index);
            Edge<?> firstEdgeOfPart2 = part2 == null ? null : this.tour.elementAt(index + 1);

            // startNode and targetNode are node's neighbours on the tour. Without part1, there is
            // no start node and the target is the other end of the first tour edge.
            Node<?> startNode = lastEdgeOfPart1 == null ? null : lastEdgeOfPart1.getOther(node);
            Node<?> targetNode = firstEdgeOfPart2 == null ? null : firstEdgeOfPart2.getOther(node);
            if (part1 == null) {
                startNode = null;
                targetNode = tour.get(0)
                    .getOther(node);
            }

            List<Edge<?>> newPart = buildEdges(startNode, targetNode, this.nearbyNodeMap.get(node));
            // Rebuilds this.tour in place from part1, the new stretch and part2.
            this.tour.clear();
            if (part1 != null) {
                tour.addAll(part1);
            }
            tour.addAll(newPart);
            if (part2 != null) {
                tour.addAll(part2);
            }

            int startIndex = part1 == null ? 0 : part1.size();
            // The ternary also sets startIndex to 1 when part1 is empty, so the range is then
            // 1..newPart.size(). With part1 of 2 edges and 4 new edges, the range is 2..5.
            int step = algoImpl((startIndex == 0) ? (startIndex = 1) : startIndex,
                                startIndex + newPart.size() - 1, random);
            LOGGER.info("Complement: " + (newPart.size() - 1) + " nodes");
            LOGGER.info("Length of the tour: " + getPathLength(this.tour) + " (after " + step + " steps)");
        }

        // change start and target points
        int size = this.tour.size();
        // size is the tour's edge count and the highest position passed to interchangeNodes below.
        // With a free start, each i is first tried as a swap with position 0, then as the mirrored
        // pairs (0,i), (1,i-1) and so on up to the middle. A candidate replaces the tour only when
        // it is shorter and feasible. Example: i = 4 swaps (0,4) and (1,3).
        if (!this.startFix) {
            for (int i = 1; i < size + 1; i++) {
                Vector<Edge<?>> newTour = super.interchangeNodes(this.tour, 0, i);
                if ((this.getPathLength(newTour) < this.getPathLength(this.tour))
                        && (this.checkFeasibility(newTour))) {
                    this.tour = newTour;
                    LOGGER.info("Length of the best tour: " + getPathLength(this.tour) + " (change start)");
                }
            }
            for (int i = 1; i < size + 1; i++) {
                int end = i;
                Vector<Edge<?>> newTour = null;
                for (int start = 0; start < end; start++, end--) {
                    newTour = super.interchangeNodes(this.tour, start, end);
                }
                if ((newTour != null) && (this.getPathLength(newTour) < this.getPathLength(this.tour))
                        && (this.checkFeasibility(newTour))) {
                    this.tour = newTour;
                    LOGGER.info("Length of the best tour: " + getPathLength(this.tour) + " (change start)");
                }
            }
        }
        // With a free target, the same is done at the other end: swaps of i with size, then
        // mirrored pairs (i,size), (i+1,size-1) and so on.
        if (!this.targetFix) {
            for (int i = 0; i < size; i++) {
                Vector<Edge<?>> newTour = super.interchangeNodes(this.tour, i, size);
                if ((this.getPathLength(newTour) < this.getPathLength(this.tour))
                        && (this.checkFeasibility(newTour))) {
                    this.tour = newTour;
                    LOGGER.info("Length of the best tour: " + getPathLength(this.tour) + " (change target)");
                }
            }
            for (int i = 0; i < size; i++) {
                int end = size;
                Vector<Edge<?>> newTour = null;
                for (int start = i; start < end; start++, end--) {
                    newTour = super.interchangeNodes(this.tour, start, end);
                }
                if ((newTour != null) && (this.getPathLength(newTour) < this.getPathLength(this.tour))
                        && (this.checkFeasibility(newTour))) {
                    this.tour = newTour;
                    LOGGER.info("Length of the best tour: " + getPathLength(this.tour) + " (change target)");
                }
            }
        }
    }

    /**
     * Greedy initial tour: from start, repeatedly takes the edge getEdgeWithoutTarget offers with
     * the target excluded, and moves on. When none is left, an edge straight to the target is
     * appended if prev has one. If getMaxEdge finds nothing, the tour is left unchanged.
     */
    @Override
    public void buildInitializedTour() {
        Edge<Tupel<N, N>> maxEdge = this.getMaxEdge();
        if (maxEdge == null) {
            return;
        } // empty result - no feasible result for the start and target

        this.tour = new Vector<Edge<?>>();
        Node<N> prev, succ;
        Edge<Tupel<N, N>> nextEdge;
        prev = (Node<N>) this.start;
        while (true) {
            // Records negative-cost neighbours of prev before leaving it, while the tour still
            // lists only the stops visited so far.
            findTooShortEdges(prev);
            nextEdge = getEdgeWithoutTarget(prev,
                CollectionUtil.buildHashSet(this.target));
            if (nextEdge == null) {
                int count = graph.getOutEdgeCount(prev);
                for (int i = 0; i < count; i++) {
                    Edge<Tupel<N, N>> edge = (Edge<Tupel<N, N>>) graph.getOutEdgeAt(prev, i);
                    if (target.equals(edge.getTarget())) {
                        nextEdge = edge;
                        break;
                    }
                }
                if (nextEdge != null) {
                    this.tour.add(nextEdge);
                }
                break;
            }
            succ = (Node<N>) nextEdge.getOther(prev);
            this.tour.add(nextEdge);
            prev = succ;
        }

        // An infeasible or incomplete result puts maxEdge on the tabu set and restarts the build
        // recursively, which replaces this.tour. A null tour ends the loop.
        while ((!checkFeasibility(this.tour)) || (!checkCompleteness())) {
            // the edge is not close together
            if (this.tour == null) {
                break;
            }
            this.edgeTabuSet.add(maxEdge);
            buildInitializedTour();
        }

    }

    /**
     * Collects the targets of negative-cost out edges of node that are not yet on the tour,
     * grouped by the edge's start; a new group begins with node itself. Example: negative edges to
     * B and then C create the entry [node, B] and then append C. Start and target are never
     * examined.
     */
    private void findTooShortEdges(Node<N> node) {
        if (node.equals(this.start) || node.equals(this.target)) {
            return;
        }
        Edge<?> edge;
        int count = graph.getOutEdgeCount(node);
        for (int i = 0; i < count; i++) {
            edge = graph.getOutEdgeAt(node, i);
            if ((!isNodeOnPath(edge.getTarget(), this.tour))
                    && (edge.getCostAt(this.costIndexEdge) < (0))) {

                if (nearbyNodeMap.keySet()
                    .contains(edge.getStart())) {
                    nearbyNodeMap.get(edge.getStart()).add((Node<N>) edge.getTarget());
                } else {
                    List<Node<N>> list = new ArrayList<Node<N>>();
                    list.add(node);
                    list.add((Node<N>) edge.getTarget());
                    nearbyNodeMap.put((Node<N>) edge.getStart(), list);
                }
            }
        }
    }

    /**
     * Plain edge cost at costIndexEdge, negative values included.
     */
    @Override
    public Double getMaxCost(Edge<Tupel<N, N>> edge) {
        return edge.getCostAt(this.costIndexEdge);
    }

    /**
     * Returns the nodes in valid order Note: the first node will be add too.
     */
    @Override
    protected List<N> getNodeObjectList(final List<Edge<?>> edges) {
        // Sized for n + 1 stops; the first edge adds its start, and every edge adds its target.
        final List<N> ls = new ArrayList<N>(edges.size() + 1);
        for (final Edge<?> edge : edges) {
            if (ls.isEmpty()) {
                ls.add(((Node<N>) edge.getStart()).getAssociatedObject());
            }
        ls.add(((Node<N>) edge.getTarget()).getAssociatedObject());
        }
        return ls;
    }

    /**
     * After the base check, and when time windows are enabled, simulates arrival along the edges.
     * Each start node's window is looked up for the current arrival time, and where one exists,
     * checkTimeFeasibility must accept the arrival.
     */
    @Override
    public boolean checkFeasibility(Vector<Edge<?>> edges) {
        // costs
        boolean feasible = super.checkFeasibility(edges);
        // Nothing more to check when the tour is already infeasible, windows are off or edges is
        // null.
        if ((!feasible) || (!this.checkTimeWindow) || (edges == null)) {
            return feasible;
        }

        // timewindow
        long arrivalTime = this.tourStartTime;
        long earliestTime;
        Node<N> startNode;
        N n;
        for (Edge<?> edge : edges) {
            startNode = (Node<N>) edge.getStart();
            n = startNode.getAssociatedObject();
            earliestTime = getNearbyTimeWindow(n, arrivalTime).getElement1();
            if ((earliestTime != NO_TIME) && (!checkTimeFeasibility(arrivalTime, n.getTimeWindows()))) {
                feasible = false;
                break;
            }
            // The next arrival is the later of earliest time and arrival, plus the rounded node
            // cost and the rounded edge cost at index 1. Example: arrival 1000, earliest 1200,
            // node cost 300 and edge cost 450 give 1950.
            arrivalTime = Math.max(earliestTime, arrivalTime) + Math.round(startNode.getCostAt(this.costIndexNode))
                    + Math.round(edge.getCostAt(1));
        }

        return feasible;
    }
}
