/*
 * Plans a tour over logistic stops by treating each stop as one end of a street side, then
 * reorders it with the base class's simulated annealing. buildInitializedTour pairs every graph
 * node with the opposite end of its street side in pairMap. It then chains street sides greedily:
 * each side is crossed from one end to the other, followed by the cheapest connecting edge to a
 * side not yet visited, and the chain ends by crossing the side that holds the target. getMaxCost
 * makes edges within one street side free, so only connecting edges add cost. randomInterchange
 * picks blocks and insertion points whose index parity follows the alternating pattern of side and
 * connecting edges, and findMinTsp runs the annealing over the index range that the fixed ends
 * allow.
 */
package de.alrevio.logistic.tsp.aglorithm;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.type.StopType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.logistic.util.StreetSideEntity;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class ArrangementSAMinTspFinder<N extends LogisticStopDto<Long>>
        extends AbstractSimulatedAnnealingAlgorithm<N, N> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArrangementSAMinTspFinder.class);
    /**
     * Maps each graph node to a new node holding the other end of its street side. It is filled by
     * buildInitializedTour and read through getTargetOfStreetSide.
     */
    private Map<Node<N>, Node<N>> pairMap = new HashMap<Node<N>, Node<N>>();

/**
 * Build a new instance with start and end, using edge cost index 0 and node cost index -1.
 */
    public ArrangementSAMinTspFinder(final Graph graph, final N start, final N end, final Long randomSeed) {
        this(graph, start, end, 0, -1, randomSeed);
    }

/**
 * Build a new instance with start and target.
 */
    public ArrangementSAMinTspFinder(final Graph graph, final N start, final N target, final int costIndexEdge,
            final int costIndexNode, final Long randomSeed) {
        // Start and target are wrapped by createNode into nodes of type POI_START and POI_END
        // before the base class receives them.
        super(graph, LogisticServicesUtil.createNode(start, StopType.POI_START), LogisticServicesUtil.createNode(target,
                StopType.POI_END), costIndexEdge, costIndexNode, randomSeed);
    }

    /**
     * Annealing runs over edge indexes minIndex to maxIndex. A fixed start excludes index 0 and a
     * fixed target drops the last index, so with 10 edges and both ends fixed algoImpl gets 1 and
     * 9. The logged size adds one because n edges link n + 1 stops.
     */
    @Override
    public void findMinTsp(final Random random) {
        int minIndex = 0;
        int maxIndex = tour.size();
        LOGGER.info("The tour size: " + (maxIndex + 1));
        LOGGER.info("Length of Tour: " + getPathLength(tour) + " (before)");

        if (this.startFix) {
            minIndex = 1;
        } // from the second index
        if (this.targetFix) {
            maxIndex--;
        }
        final int step = algoImpl(minIndex, maxIndex, random);
        LOGGER.info("Length of the tour: " + getPathLength(tour) + " (after " + step + " steps)");
        if (tour == null) {
            return;
        }

        LOGGER.info("Length of the tour: " + getPathLength(tour));
    }

    /**
     * Builds the starting tour as alternating side edges and connecting edges, and replaces start
     * and target with the far ends of their street sides. If getMaxEdge finds nothing, the tour is
     * left untouched. When the finished tour fails feasibility or completeness, maxEdge is added
     * to the tabu set and the whole build repeats recursively.
     */
    @Override
    public void buildInitializedTour() throws AlgorithmException {
        final Edge<Tupel<N, N>> maxEdge = this.getMaxEdge();
        if (maxEdge == null) {
            return;
        } // empty result - no feasible result for the start and target

        tour = new Vector<Edge<?>>();
        // build the pair map
        Node<N> node;
        N nodeObj;
        // Every node taken from the graph gets an entry, so getTargetOfStreetSide finds it. The
        // value is a fresh node wrapping whichever street side end the stop is not.
        Iterator<Node<?>> nodeIter = graph.getNodeIterator();
        while (nodeIter.hasNext()) {
            node = (Node<N>) nodeIter.next();
            nodeObj = node.getAssociatedObject();
            StreetSideEntity streetSide = nodeObj.getStreetSide();
            if (nodeObj.equals(streetSide.getStart())) {
                pairMap.put(node, new Node<N>((N) streetSide.getEnd()));
            } else {
                pairMap.put(node, new Node<N>((N) streetSide.getStart()));
            }
        }

        Node<N> targetOfStart = getTargetOfStreetSide((Node<N>) this.start);
        // The start's opposite end being the target means start and target share one street side.
        // This throws when both ends are fixed; otherwise maxEdge becomes tabu and the build is
        // retried.
        if (targetOfStart.equals(this.target)) {
            if ((this.startFix) && (this.targetFix)) {
                throw new AlgorithmException("failed start or target");
            }
            // the edge is not close together
            this.edgeTabuSet.add(maxEdge);
            buildInitializedTour();
            return;
        }
        // From here on, start is the far end of the original start side.
        this.start = targetOfStart;

        Node<N> pred;
        Node<N> succ;
        Node<N> target;
        // targetSideStart keeps the original target while this.target becomes the opposite end of
        // its side, so the tour ends by crossing the target side from the original target to that
        // end.
        Node<N> targetSideStart = (Node<N>) this.target;
        this.target = getTargetOfStreetSide(targetSideStart);

        pred = (Node<N>) this.start;

        // Each round appends the side edge from pred to its pair. findNextStreetSide then appends
        // a connecting edge and returns the next side's entry node. Both nodes of the target side
        // are excluded, so that side is reached only after the loop, and a null result ends the
        // chain at the current side's far end.
        while (true) {
            target = getTargetOfStreetSide(pred);
            tour.add(super.getEdge(pred, target));
            succ = findNextStreetSide(target, CollectionUtil.buildHashSet(this.target, pairMap.get(this.target)));

            if (succ == null) {
                pred = target;
                break;
            }
            pred = succ;
        }
        // Connect the last side to the original target, then cross the target side.
        tour.add(super.getEdge(pred, targetSideStart));
        tour.add(super.getEdge(targetSideStart, this.target));
        while ((!super.checkFeasibility(tour)) || (!super.checkCompleteness())) {
            // the edge is not close together
            if (tour == null) {
                break;
            }
            this.edgeTabuSet.add(maxEdge);
            buildInitializedTour();
        }
    }

    /**
     * Chooses the connecting edge leaving node, which is the far end of the side just crossed,
     * appends it to the tour and returns the node it leads to, or null when no candidate remains.
     * A candidate must lead to a node not on the tour and outside targets, and must pass
     * checkFeasibility as a one-edge tour.
     */
    private Node<N> findNextStreetSide(Node<N> node, Set<Node<?>> targets) {
        Edge<Tupel<N, N>> edge;
        // The last tour edge is the side edge just added, so its start is the side's other end.
        // Its location is used to spot a candidate that ends at practically the same place.
        Edge<Tupel<N, N>> lastEdge = (Edge<Tupel<N, N>>) tour.get(tour.size() - 1);
        N lastStart = (N) lastEdge.getStart().getAssociatedObject();
        ImmutablePoint lastStartPoint = lastStart.getLocation()
            .getAccessGeom()
            .getGeoObject();
        ImmutablePoint point = node.getAssociatedObject()
            .getLocation()
            .getAccessGeom()
            .getGeoObject();
        Edge<Tupel<N, N>> shortestEdge = null, reciprocalEdge = null;
        Double edgeCost;
        double minCost = Double.MAX_VALUE;
        double minAngle = 2 * Math.PI;
        for (int i = 0, n = graph.getOutEdgeCount(node); i < n; i++) {
            edge = (Edge<Tupel<N, N>>) graph.getOutEdgeAt(node, i);
            if (isNodeOnPath(edge.getTarget(), tour) || (targets.contains(edge.getTarget()))
                    || (!checkFeasibility(new Vector<Edge<?>>(Arrays.asList(edge))))) {
                continue;
            }

            N t = (N) edge.getTarget()
                .getAssociatedObject();
            ImmutablePoint targetPoint = t.getLocation()
                .getAccessGeom()
                .getGeoObject();

            // A target within 0.1 m of that start location marks the reciprocal edge and stops the
            // scan. It is used only if no candidate was picked by cost earlier in the scan,
            // because an already set shortestEdge wins at the selection below.
            if (GeoUtils.getDistanceInMeter(lastStartPoint.getCoordinate(), targetPoint.getCoordinate()) < 0.1) {
                reciprocalEdge = edge;
                break;
            }

            edgeCost = getMaxCost(edge);
            // The lowest getMaxCost wins; on equal cost, a candidate with a smaller calculateAngle
            // value replaces it. minAngle starts at 2π and changes only on ties. Example: costs
            // 40, 25, 25 pick the second edge, and the third replaces it only if its angle is
            // below 2π.
            if ((shortestEdge == null) || (minCost > edgeCost)) {
                shortestEdge = edge;
                minCost = edgeCost;
            } else if (minCost == edgeCost) {
                double angle = GeoUtils.calculateAngle(point, lastStartPoint, targetPoint);
                if (minAngle > angle) {
                    shortestEdge = edge;
                    minAngle = angle;
                }
            }
        }

        if ((shortestEdge == null) && (reciprocalEdge == null)) {
            return null;
        }

        shortestEdge = shortestEdge == null ? reciprocalEdge : shortestEdge;
        tour.add(shortestEdge);
        return (Node<N>) shortestEdge.getOther(node);
    }

    /**
     * Returns the pairMap entry for node. A missing entry is logged and raised as an
     * AlgorithmException instead of being returned as null.
     */
    private Node<N> getTargetOfStreetSide(Node<N> node) throws AlgorithmException {
        Node<N> targetOfStart = pairMap.get(node);
        if (targetOfStart == null) {
            String error = "found no target - " + node.getAssociatedObject()
                .toString();
            LOGGER.error(error);
            throw new AlgorithmException(error);
        }
        return targetOfStart;
    }

    /**
     * Moves a random block of edges to a random insertion index within minIndex..maxIndex and
     * returns what interchangeEdges gives. The input is returned unchanged when the adjustments
     * below leave no block or no valid insertion index.
     */
    @Override
    public Vector<Edge<?>> randomInterchange(final Vector<Edge<?>> edges, final int minIndex, final int maxIndex,
            final boolean changeEdge, final Random random) throws Exception {
        /* 0 .. a .. n */
        final int size = maxIndex - minIndex;
        // Each draw rounds nextDouble * size, so it falls in minIndex..maxIndex inclusive. With
        // minIndex 1, maxIndex 9 and a draw of 0.3, the index is round(2.4) + 1 = 3.
        long random1 = Math.round(random.nextDouble() * size) + minIndex, random2 = Math
            .round(random.nextDouble() * size) + minIndex;
        while (random1 == random2) {
            random1 = Math.round(random.nextDouble() * size) + minIndex;
            random2 = Math.round(random.nextDouble() * size) + minIndex;
        }

        // same side
        int startIndex = (int) Math.min(random1, random2);
        // If the edge before the block joins two stops of one street side, the block start moves
        // one step left, or one step right when it is already at minIndex. interchangeNodes is
        // then called on that pair of positions.
        if (startIndex > 0 && sameSide((Edge<Tupel<N, N>>) edges.get(startIndex - 1))) {
            int oldIndex = startIndex - 1;
            startIndex = startIndex > minIndex ? startIndex - 1 : startIndex + 1; // valid
                                                                                  // index
            super.interchangeNodes(edges, oldIndex, oldIndex + 1); // nodes has to be in
                                                                   // order
        }

        int endIndex = (int) Math.max(random1, random2);
        // The block length endIndex - startIndex is made odd: start 3 and end 7 give 4, so end
        // becomes 8.
        if (endIndex == startIndex) { // it is ensured: edge after the startIndex
            endIndex++;
        } else if (((endIndex - startIndex) % 2) == 0) { // paire nodes
            endIndex++;
        }

        // Stepping back by two keeps the length odd and brings the end below maxIndex; with
        // maxIndex 9, an end of 10 becomes 8.
        if (endIndex > maxIndex) {
            // fixed target
            endIndex -= 2;
        }
        if (startIndex >= endIndex) {
            return edges;
        }

        // the first index should be even and the fixed start is odd
        int insertIndex = (int) (Math.round(random.nextDouble() * (size - (endIndex - startIndex) - 1)) + minIndex);
        // The insertion draw spans size minus the block length, offset by minIndex. With a fixed
        // start the index must be even, otherwise odd. A wrong parity moves it one down, or one up
        // when one down would equal minIndex, and an index beyond maxIndex cancels the move.
        // Example: fixed start, minIndex 1, draw 5 becomes 4.
        if ((((startFix) && ((insertIndex % 2) != 0)) || ((!startFix) && ((insertIndex % 2) == 0)))) {
            insertIndex = (insertIndex - 1) == minIndex ? insertIndex + 1 : insertIndex - 1;
            if (insertIndex > maxIndex) {
                return edges;
            }
        }

        return super.interchangeEdges(edges, startIndex, endIndex, insertIndex);
    }

    /**
     * True when both endpoint stops report equal street sides, meaning the edge crosses a single
     * side instead of joining two.
     */
    private boolean sameSide(Edge<Tupel<N, N>> edge) {
        Node<N> s = (Node<N>) edge.getStart();
        Node<N> t = (Node<N>) edge.getTarget();

        N sObject = s.getAssociatedObject();
        N tObject = t.getAssociatedObject();

        return sObject.getStreetSide()
            .equals(tObject.getStreetSide());
    }

    /**
     * Side edges cost 0 and any other edge costs its value at costIndexEdge, so annealing weighs
     * only connecting edges.
     */
    @Override
    public Double getMaxCost(Edge<Tupel<N, N>> edge) {
        Double length = 0.0;
        if (sameSide(edge)) {
            length = 0.0;
        } else {
            length += edge.getCostAt(costIndexEdge);
        }

        return length;
    }

    /**
     * Returns the nodes in valid order Note: the first node will be add too.
     */
    @Override
    protected List<N> getNodeObjectList(final List<Edge<?>> edges) {

        // Sized for n + 1 stops; an empty edge list gives an empty result.
        final List<N> ls = new ArrayList<N>(edges.size() + 1);
        for (final Edge<?> edge : edges) {
            if (ls.isEmpty()) {
                ls.add(((Node<N>) edge.getStart()).getAssociatedObject());
            }
        ls.add(((Node<N>) edge.getTarget()).getAssociatedObject());
        }

        return ls;
    }
}
