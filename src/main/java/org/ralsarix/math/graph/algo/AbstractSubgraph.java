/*
 * Groups result-graph algorithms such as matchings, node sets and spanning trees; it adds no
 * behaviour.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;

public   abstract class AbstractSubgraph extends AbstractResultgraph {

	public AbstractSubgraph(Graph graph) {
		super(graph);
	}

}
