/*
 * Builds a complete graph over the input's nodes whose edges carry shortest-path results. It runs
 * the wrapped all-pairs algorithm, then adds one edge per ordered pair of distinct nodes, or one
 * per unordered pair when undirected. Each edge stores the path edge list as its object and the
 * path cost as its only value. ChristophidesMinTspFinder uses it to turn odd-degree nodes into a
 * graph for matching.
 */
package org.ralsarix.math.graph.algo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.math.graph.ObservableEdge;
import org.ralsarix.util.datatypes.Tupel;

public class AllPairShortestPathCompleteGraph  extends AbstractResultgraph{
	protected AbstractAllPairShortestPath algorithm;
	protected boolean directed;
	

	public AllPairShortestPathCompleteGraph(Graph graph,AbstractAllPairShortestPath algorithm,boolean directed) {
		super(graph);
		this.algorithm=algorithm;
		this.directed=directed;
	}

	public AllPairShortestPathCompleteGraph(Graph graph,AbstractAllPairShortestPath algorithm) {
		this(graph,algorithm,true);
	}
	
	@Override
	protected void perform() {
		algorithm.start(false);
		Hashtable<Tupel<Node<?>, Node<?>>, List<Edge<?>>>  paths=algorithm.getPaths();
		Hashtable<Tupel<Node<?>, Node<?>>,Boolean> visited=null;
		if (!directed) {
			visited=new Hashtable<Tupel<Node<?>,Node<?>>, Boolean>();
		}
	 	Hashtable<Tupel<Node<?>,Node<?>>,Double> costs=algorithm.getCosts(); 
	 	
	 	// A single key tuple is updated in place for every lookup rather than being created anew
	 	// for each pair.
	 	Tupel<Node<?>,Node<?>> tupelij=new Tupel<Node<?>,Node<?>>(null,null);
	 	
		resultGraph.addNodes(graph);
		Iterator<Node<?>> iterator=graph.getNodeIterator();
		while (iterator.hasNext()) {
			Node<?> i=iterator.next();
			tupelij.setElement1(i);
			Iterator<Node<?>> iterator2=graph.getNodeIterator();
			while (iterator2.hasNext()) {
				Node<?> j=iterator2.next();
				
				if (i!=j) {
					tupelij.setElement2(j);
					List<Edge<?>> path= paths.get(tupelij);
					// A pair the inner algorithm left without a cost gets infinite cost, so every
					// pair of distinct nodes still gets an edge, with a null path if none was
					// stored.
					Double c=costs.get(tupelij);
					if (c==null) {
						c=Double.POSITIVE_INFINITY;
					}
					Edge<List<Edge<?>>> newEdge;
					if (directed) {
						newEdge=new ObservableEdge<List<Edge<?>>>(path,i,j,true,new double[] {c});
						resultGraph.addEdge(newEdge);
					} else {
					
						// When undirected, adding i-j records the reversed key j-i, so the pair is
						// skipped when the outer loop reaches j. With nodes A and B, A-B is added
						// and B-A is stored; later key B-A is found and no second edge is made.
						if (!visited.containsKey(tupelij)) {
							System.out.println("new "+tupelij);
							newEdge=new ObservableEdge<List<Edge<?>>>(path,i,j,false,new double[] {c});
							resultGraph.addEdge(newEdge);
							visited.put(new Tupel<Node<?>,Node<?>>(j,i), true);
						}
					}
				}
				
				
			}
		}
		
		
		
		
	}
	@Override
	public int preCalcSteps() {
		// Counts the inner algorithm's steps plus one per node pair, self pairs included; for
		// example, 4 nodes add 16.
		return algorithm.preCalcSteps()+graph.getNodeCount()*graph.getNodeCount();
	}

	
	
	

}
