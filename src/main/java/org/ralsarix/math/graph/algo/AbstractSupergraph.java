/*
 * Groups result-graph algorithms under a separate base and adds no behaviour.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;

public   abstract class AbstractSupergraph extends AbstractResultgraph {

	public AbstractSupergraph(Graph graph) {
		super(graph);
	}

	
}
