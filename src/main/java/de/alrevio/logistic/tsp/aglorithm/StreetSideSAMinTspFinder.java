package de.alrevio.logistic.tsp.aglorithm;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.type.StopType;
import de.alrevio.logistic.util.LogisticServicesUtil;
import de.alrevio.logistic.util.StreetSideEntity;
import de.alrevio.util.collection.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Simulated annealing min tsp finder over street sides: each node is one side, and the found order
 * of the sides is handed back as the stops of each side in turn.
 */
public class StreetSideSAMinTspFinder<T extends Serializable>
        extends AbstractSimulatedAnnealingAlgorithm<StreetSideEntity<T>, LogisticStopDto<T>> {

    /**
     * Uses cost index 0 for both edges and nodes. A null start or target side is chosen by the
     * search.
     */
    public StreetSideSAMinTspFinder(final Graph graph, final StreetSideEntity<T> start,
            final StreetSideEntity<T> target, Long randomSeed) {
        super(graph, LogisticServicesUtil.createNode(start, StopType.POI_START),
              LogisticServicesUtil.createNode(target, StopType.POI_END), 0, 0, randomSeed);
    }

    @Override
    public void findMinTsp(Random random) {
        // Fixed ends are left out of the optimised range.
        algoImpl(this.startFix ? 1 : 0, this.targetFix ? this.tour.size() - 1 : this.tour.size(), random);
    }

    /**
     * Greedy construction from the start: each step takes the first feasible edge to a side not yet on
     * the tour, and the tour closes with the edge into the target. An unfeasible or incomplete
     * tour makes the longest edge tabu and is built again.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void buildInitializedTour() {
        Edge<Tupel<StreetSideEntity<T>, StreetSideEntity<T>>> maxEdge = this.getMaxEdge();
        if (maxEdge == null) {
            return;
        }

        this.tour = new Vector<Edge<?>>();
        Node<StreetSideEntity<T>> prev = (Node<StreetSideEntity<T>>) this.start;
        while (true) {
            Edge<Tupel<StreetSideEntity<T>, StreetSideEntity<T>>> nextEdge = getEdgeWithoutTarget(prev,
                CollectionUtil.buildHashSet(this.target));
            if (nextEdge == null) {
                int count = graph.getOutEdgeCount(prev);
                for (int i = 0; i < count; i++) {
                    Edge<?> edge = graph.getOutEdgeAt(prev, i);
                    if (target.equals(edge.getTarget())) {
                        this.tour.add(edge);
                        break;
                    }
                }
                break;
            }
            this.tour.add(nextEdge);
            prev = (Node<StreetSideEntity<T>>) nextEdge.getOther(prev);
        }

        while ((!checkFeasibility(this.tour)) || (!checkCompleteness())) {
            if (this.tour == null) {
                break;
            }
            this.edgeTabuSet.add(maxEdge);
            buildInitializedTour();
        }
    }

    @Override
    public Double getMaxCost(Edge<Tupel<StreetSideEntity<T>, StreetSideEntity<T>>> edge) {
        return edge.getCostAt(this.costIndexEdge);
    }

    /**
     * The stops of each side in tour order, the first edge's start side first.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected List<LogisticStopDto<T>> getNodeObjectList(final List<Edge<?>> edges) {
        final List<LogisticStopDto<T>> ls = new ArrayList<LogisticStopDto<T>>();
        for (final Edge<?> edge : edges) {
            if (ls.isEmpty()) {
                ls.addAll(((Node<StreetSideEntity<T>>) edge.getStart()).getAssociatedObject().getStops());
            }
            ls.addAll(((Node<StreetSideEntity<T>>) edge.getTarget()).getAssociatedObject().getStops());
        }
        return ls;
    }
}
