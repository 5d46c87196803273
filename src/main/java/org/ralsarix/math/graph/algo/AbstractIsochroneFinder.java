/*
 * Base for finders that group nodes by cost reached from a start node. Subclasses fill nodes, a
 * vector of node groups, using costBorder and the cost indices. findIsochrones runs the algorithm
 * through start and returns that field.
 */
package org.ralsarix.math.graph.algo;

import java.util.Vector;

import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;

public  abstract class AbstractIsochroneFinder extends AbstractGraphAlgorithm {
	protected Vector<Vector<Node<?>>> nodes;
	protected int costIndexEdge;
	protected int costIndexNode;
	protected Node<?> start;
	protected Vector<Double> costBorder;
	
	public AbstractIsochroneFinder(Graph graph, Node<?> start,
			Vector<Double> costBorder, int costIndexEdge, int costIndexNode) {
		super(graph);
		this.start = start;
		this.costBorder=costBorder;
		this.costIndexEdge = costIndexEdge;
		this.costIndexNode = costIndexNode;
	}

	/**
	 * Passes -1 as costIndexNode, the same default the other base classes here use when no node
	 * cost is given.
	 */
	public AbstractIsochroneFinder(Graph graph, Node<?> start,
			Vector<Double> borderCosts, int costIndexEdge) {
		this(graph, start, borderCosts,costIndexEdge,-1);
	}
	
	
	public Vector<Vector<Node<?>>> findIsochrones() {
		return findIsochrones(false);
	}
	
	/**
	 * Returns the nodes field as it stands after start, so it holds whatever the subclass stored
	 * there.
	 */
	public Vector<Vector<Node<?>>> findIsochrones(boolean asThread) {
		start(asThread);
		return nodes;
	}
	
	
	
	
	
	
	

}
