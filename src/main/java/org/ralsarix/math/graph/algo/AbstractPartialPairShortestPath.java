/*
 * Shortest paths restricted to the endpoint pairs drawn from nodeSet, a graph whose nodes pick the
 * endpoints. When no nodeSet is given, the graph's own node set is used. setNodeSet lets a caller
 * such as ChristophidesMinTspFinder change the endpoints before each run.
 */
package org.ralsarix.math.graph.algo;

import org.ralsarix.math.graph.Graph;

public  abstract class AbstractPartialPairShortestPath  extends AbstractAllPairShortestPath{
	protected Graph nodeSet;

	public AbstractPartialPairShortestPath(Graph graph, int costIndexEdge) {
		this(graph,costIndexEdge,-1);
	}
	
	public AbstractPartialPairShortestPath(Graph graph, int costIndexEdge,
			int costIndexNode) {
		super(graph,costIndexEdge,costIndexNode);
		nodeSet=graph.getNodeSet();
	
	}
	
	public AbstractPartialPairShortestPath(Graph graph, Graph nodeSet, int costIndexEdge) {
		this(graph,nodeSet,costIndexEdge,-1);
	}
	
	public AbstractPartialPairShortestPath(Graph graph, Graph nodeSet, int costIndexEdge,
			int costIndexNode) {
		super(graph,costIndexEdge,costIndexNode);
		this.nodeSet=nodeSet;
	
	}
	
	
	
	public void setNodeSet(Graph nodeSet) {
		this.nodeSet = nodeSet;
	}
	
	

}
