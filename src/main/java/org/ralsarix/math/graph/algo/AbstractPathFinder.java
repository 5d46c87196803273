/*
 * Base for start-to-target path searches. It stores both endpoints and the cost indices, and the
 * found path comes back as the inherited tour edge list.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;

public abstract class AbstractPathFinder extends AbstractTour {
	protected int costIndexEdge;
	protected int costIndexNode;
	protected Node<?> start;
	protected Node<?> target;
	

	public AbstractPathFinder(Graph graph, Node<?> start, Node<?> target,
			int costIndexEdge, int costIndexNode) {
		super(graph);
		this.start = start;
		this.target = target;
		this.costIndexEdge = costIndexEdge;
		this.costIndexNode = costIndexNode;
	}

	/**
	 * Leaves out the node cost by passing -1 as costIndexNode.
	 */
	public AbstractPathFinder(Graph graph, Node<?> start, Node<?> target,
			int costIndexEdge) {
		this(graph, start, target, costIndexEdge, -1);
	}
}
