/*
 * Base for spanning-tree algorithms. It keeps the edge cost index for subclasses, and the tree is
 * the inherited result graph.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;

public  abstract class AbstractSpanningTree extends AbstractSubgraph {
	protected int costIndexEdge;

	public AbstractSpanningTree(Graph graph,  int costIndexEdge) {
		super(graph);
		this.costIndexEdge = costIndexEdge;
	}

}
