/*
 * Base for all-pairs shortest-path algorithms. Subclasses fill paths and costs, both keyed by an
 * ordered (start, target) node pair, and callers such as AllPairShortestPathCompleteGraph read the
 * tables back after running the algorithm.
 */
package org.ralsarix.math.graph.algo;

import java.util.Hashtable;
import java.util.List;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.Tupel;

public  abstract class AbstractAllPairShortestPath extends AbstractGraphAlgorithm{
	protected Hashtable<Tupel<Node<?>,Node<?>>,List<Edge<?>>>  paths;
	/**
	 * Path cost per pair. AllPairShortestPathCompleteGraph reads a pair missing from this table as
	 * infinite cost.
	 */
	protected Hashtable<Tupel<Node<?>,Node<?>>,Double> costs; 
	protected int costIndexEdge;
	protected int costIndexNode;
	public AbstractAllPairShortestPath(Graph graph,int costIndexEdge,int costIndexNode) {
		super(graph);
		this.costIndexEdge=costIndexEdge;
		this.costIndexNode=costIndexNode;
	}

	public Hashtable<Tupel<Node<?>, Node<?>>, List<Edge<?>>> getPaths() {
		return paths;
	}

	public Hashtable<Tupel<Node<?>, Node<?>>, Double> getCosts() {
		return costs;
	}
	

}
