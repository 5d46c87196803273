/*
 * Base for minimum round-trip algorithms. It keeps the edge and node cost indices, and the tour
 * itself comes from AbstractTour.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;

public abstract class AbstractMinTsp extends AbstractTour {
	protected int costIndexEdge;
	protected int costIndexNode;

	public AbstractMinTsp(Graph graph, int costIndexEdge, int costIndexNode) {
		super(graph);
		this.costIndexEdge=costIndexEdge;
		this.costIndexNode=costIndexNode;
		
	}
}
