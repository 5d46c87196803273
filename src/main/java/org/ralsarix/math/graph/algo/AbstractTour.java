/*
 * Base for algorithms that produce an ordered edge sequence. findTour runs the algorithm through
 * start and returns the tour field that the subclass's perform filled.
 */
package org.ralsarix.math.graph.algo;

import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;

public abstract class AbstractTour extends AbstractGraphAlgorithm {
	protected Vector<Edge<?>> tour;

	public AbstractTour(Graph graph) {
		super(graph);
	}
	public Vector<Edge<?>> findTour() {
		return findTour(false);
	}
	public Vector<Edge<?>> findTour(boolean asThread) {
		start(asThread);
		return tour;
	}

}
