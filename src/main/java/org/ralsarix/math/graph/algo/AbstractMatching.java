/*
 * Base for matching algorithms; the matching is built in the inherited result graph.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;

public   abstract class AbstractMatching extends AbstractSubgraph {

	public AbstractMatching(Graph graph) {
		super(graph);
	}

}
