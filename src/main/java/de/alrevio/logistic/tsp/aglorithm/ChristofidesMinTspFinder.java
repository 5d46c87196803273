/*
 * Computes a tour over logistic stops with ChristophidesMinTspFinder and exposes it through the
 * logistic finder base class. perform builds that finder from the graph and the edge cost index
 * and stores its result as the tour. getNodeObjectList turns the tour's edges into an ordered stop
 * list, and feasibility checks always pass.
 */
package de.alrevio.logistic.tsp.aglorithm;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.tsp.AbstractLogisticMinTspFinder;
import de.alrevio.util.algorithm.tsp.ChristofidesTsp;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.math.graph.algo.ChristophidesMinTspFinder;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Min tsp finder that delegates the tour search to the Christofides algorithm on the graph.
 */
public class ChristofidesMinTspFinder<L extends LogisticStopDto<Long>, T extends Tupel<Long, ImmutablePoint>>
        extends AbstractLogisticMinTspFinder<L, L> {

   public ChristofidesMinTspFinder(final Graph graph, final Node<L> start, final Node<L> target, final int costIndexEdge,
            final int costIndexNode) {
        super(graph, start, target, costIndexEdge, costIndexNode);
    }

/**
 * The first edge contributes its start and every edge its target, so n edges give n + 1 stops and
 * no edges give an empty list.
 */
@Override
    protected List<L> getNodeObjectList(final List<Edge<?>> edges) {
        final List<L> ls = new ArrayList<L>(edges.size() + 1);
        for (final Edge<?> edge : edges) {
            if (ls.isEmpty()) {
                ls.add(((Node<L>) edge.getStart()).getAssociatedObject());
            }
		    ls.add(((Node<L>) edge.getTarget()).getAssociatedObject());
        }

        return ls;
    }

    @Override
    public void perform() throws AlgorithmException {
        final Map<T, Double> stopWeight = new HashMap<T, Double>();
        final T startPoint = null;
        final T endPoint = null;
        final Map<T, Collection<Tupel<Double, Double>>> wayLimits = null;
        final Map<T, Collection<Tupel<T, Double>>> adjacencyLists = null;
        new ChristofidesTsp<T>(adjacencyLists, wayLimits, stopWeight, startPoint, endPoint);
        // The tour comes from this finder alone, run on the whole graph with costIndexEdge.
        final ChristophidesMinTspFinder christophidesMinTspFinder = new ChristophidesMinTspFinder(
            this.graph, this.costIndexEdge);
        this.tour = christophidesMinTspFinder.findTour();
    }

    /**
     * Circle mode has no effect in this finder.
     */
    @Override
    public void setForCircle(final boolean forCircle) {
    }

    /**
     * Every edge list is accepted, null included, so no tour from this finder is rejected here.
     */
    @Override
    public boolean checkFeasibility(Vector<Edge<?>> edges) {
        return true;
    }
}
