/*
 * Approximates a minimum round trip in stages: a spanning tree, that tree's odd-degree nodes, a
 * complete graph of shortest paths between those nodes, a matching on that graph, then an Eulerian
 * tour of tree plus matching. Matching edges stand for shortest paths, so the tour is expanded
 * back into original graph edges. On success the tour is replayed edge by edge with finishStep.
 * Each stage is a pluggable algorithm, and the constructors chain in the defaults.
 */
package org.ralsarix.math.graph.algo;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;

public class ChristophidesMinTspFinder extends AbstractMinTsp {

	protected AbstractMatching matching;
	protected AbstractPartialPairShortestPath pair;
	protected AbstractSpanningTree spanningtree;
	private EulerianTourFinder etf;


	
	public ChristophidesMinTspFinder(Graph graph, int costIndexEdge) {
		this(graph,costIndexEdge,-1);
	}
	
	/**
	 * Defaults are AlternatingTreeMatching and Kruskal on costIndexEdge, then a Dijkstra pair
	 * finder and a Hierholzer tour finder through the constructors below, all built on the same
	 * graph.
	 */
	public ChristophidesMinTspFinder(Graph graph, int costIndexEdge,int costIndexNode) {
		this(graph,costIndexEdge,costIndexNode,new AlternatingTreeMatching(graph),new KruskalSpanningTree(graph,costIndexEdge));
	} 
	
	public ChristophidesMinTspFinder(Graph graph, int costIndexEdge,
			int costIndexNode,AbstractMatching matching,AbstractSpanningTree spanningtree) {
		this(graph,costIndexEdge,costIndexNode,matching,spanningtree,new DijkstraPairPathFinder(graph, costIndexEdge));
	}

	public ChristophidesMinTspFinder(Graph graph, int costIndexEdge,
			int costIndexNode,AbstractMatching matching,AbstractSpanningTree spanningtree,AbstractPartialPairShortestPath pair) {
		this(graph,costIndexEdge,costIndexNode,matching,spanningtree,pair,new HierholzerEulerianTourFinder(graph));
		
	}
	
	public ChristophidesMinTspFinder(Graph graph, int costIndexEdge,
			int costIndexNode,AbstractMatching matching,AbstractSpanningTree spanningtree,AbstractPartialPairShortestPath pair, EulerianTourFinder etf) {
		super(graph, costIndexEdge, costIndexNode);
		this.matching=matching;
		this.spanningtree=spanningtree;
		this.pair=pair;
		this.etf = etf;
	}

	@Override
	protected void perform() {
		// The spanning-tree algorithm is pointed at the current graph on each run;
		// AbstractResultgraph.setGraph also clears its previous result.
		spanningtree.setGraph(graph);
		Graph spanning = spanningtree.findResultGraph();
		
		
		Graph uneven = new UnevenDegreeNodeSet(spanning).findResultGraph();
		
		pair.setNodeSet(uneven);
	 	// Undirected, so each pair of odd nodes gets one edge, and each edge's object is the list
	 	// of original edges on that shortest path.
	 	Graph weighgraph=new AllPairShortestPathCompleteGraph(uneven,pair,false).findResultGraph();
	 	matching.setGraph(weighgraph);
	 	Graph addEdges = matching.findResultGraph();
	 	

	 	// Matching edges are new edges that are not in graph. The Eulerian tour mixes both kinds,
	 	// and the expansion below tells them apart with graph.existsEdge.
	 	spanning.addEdges(addEdges);
	 	etf.setGraph(spanning);
	 	Vector<Edge<?>> etftour = etf.findTour();
	 	
	 	
	 	tour = new Vector<Edge<?>>(etftour.size());
	 	
	 	Iterator<Edge<?>> iterator = graph.getEdgeIterator();
			while (iterator.hasNext()) {
				Edge<?> e = iterator.next();
				e.setValueAt(0,11);
			}
	 	// curNode tracks the node the tour has reached, starting at the first edge's start, so
	 	// each expanded path can be put in travel order.
	 	Node<?> curNode = etftour.get(0).getStart();
	 	for (Edge<?> edge:etftour) {
	 		if (graph.existsEdge(edge)) {
	 			tour.add(edge);
	 		} else {
	 			List<Edge<?>> origEdges = extractEdgeList(edge);
	 			
	 			// The stored edge list is taken as running from the edge's start, so when the tour
	 			// reaches the edge from its target the list is reversed.
	 			if (edge.getStart()!=curNode) {
	 				Collections.reverse(origEdges);
	 			}
	 			for (Edge<?> edge2:origEdges) {
	 				tour.add(edge2);
	 			}
	 		}
	 		
	 		curNode = edge.getOther(curNode);
	 	}
	 	
	 	
		// Replays the tour. Each step sets slot 0 of the newest edge and node to 8 and resets to 0
		// the edge two steps back and the node three steps back. On the third edge, for example,
		// the first edge is reset. The start node set at the first step is never reset here.
		if (wasSuccessful()) {
			
			Edge<?> lastEdge=null;
			Edge<?> lastEdge2=null;
			Edge<?> lastEdge3=null;
			Node<?> lastNode=null;
			Node<?> lastNode2=null;
			Node<?> lastNode3=null;
			Node<?> lastNode4=null;
			for (Edge<?> edge:tour) {

				lastEdge3=lastEdge2;
				lastEdge2=lastEdge;
				lastEdge=edge;
				lastNode4=lastNode3;
				lastNode3=lastNode2;
				lastNode2=lastNode;
				if (lastNode!=null) {
					lastNode=edge.getOther(lastNode);
				} else {
					edge.getStart().setValueAt(0, 8);
					lastNode=edge.getTarget();
				}
				if (lastEdge3!=null) {
					lastEdge3.setValueAt(0, 0);
				}
				if (lastNode4!=null) {
					lastNode4.setValueAt(0, 0);
				}
				lastEdge.setValueAt(0, 8);
				lastNode.setValueAt(0, 8);
 				finishStep();
			} 
		} 	 	
	}
	/**
	 * Reads back the path edge list that AllPairShortestPathCompleteGraph stored as the edge's
	 * associated object. Generic erasure keeps the cast from being checked at runtime.
	 */
	private List<Edge<?>> extractEdgeList(Edge<?> edge) {
		@SuppressWarnings("unchecked")
		List<Edge<?>> edges=( List<Edge<?>>)edge.getAssociatedObject();

		return edges;
	}

	@Override
	public int preCalcSteps() {
		return 0;
	}

}
