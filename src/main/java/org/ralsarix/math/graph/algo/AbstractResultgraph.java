/*
 * Base for algorithms that build an output graph. The result is replaced by a fresh empty graph on
 * construction and on every setGraph, so findResultGraph never mixes edges from an earlier input
 * graph into a new run.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;

public abstract class AbstractResultgraph extends AbstractGraphAlgorithm {

	protected Graph resultGraph;

	public AbstractResultgraph(Graph graph) {
		super(graph);
		reset();
	}

	public void reset() {
		reset(new Graph());
	}

	/**
	 * Subclasses override this to seed the new result, as AlternatingTreeMatching does with its
	 * nodes.
	 */
	public void reset(Graph resultGraph) {
		this.resultGraph = resultGraph;
	}

	public Graph getResultGraph() {
		return resultGraph;
	}

	@Override
	public void setGraph(Graph graph) {
		super.setGraph(graph);
		reset();
	}

	public Graph findResultGraph() {
		start(false);
		return resultGraph;
	}

}
