/*
 * Base for algorithms whose output is a node set, built in the inherited result graph.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;

public   abstract class AbstractNodeSet extends AbstractSubgraph {

	public AbstractNodeSet(Graph graph) {
		super(graph);
	}

}
