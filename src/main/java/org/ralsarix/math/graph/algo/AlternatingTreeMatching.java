/*
 * Builds a matching in resultGraph by repeated augmentation. Each round tries the edges in
 * round-robin order with AlternatingTreeFinder. The first edge whose tree has a leaf gives a path
 * along which matched and unmatched edges are swapped. Rounds stop once a full pass over all edges
 * finds no leaf. Value slot 0 of nodes and edges is rewritten as the work goes on, with a
 * finishStep after each stage.
 */
package org.ralsarix.math.graph.algo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.Tupel;

public class AlternatingTreeMatching extends AbstractMatching {

	public AlternatingTreeMatching(Graph graph) {
		super(graph);
	}
	
	/**
	 * Seeds the result with every node of graph. Because the constructor and setGraph both reach
	 * this through reset, the finder must test for coverage by edge count rather than by node
	 * presence.
	 */
	@Override
	public void reset(Graph g) {
		super.reset(g);
		resultGraph.addNodes(graph);
	}
	
	@Override
	protected void perform() {
		AlternatingTreeFinder finder = new AlternatingTreeFinder(graph);
		
		boolean stop = false;
		int roundRobin = 0;
		
		// The edges are copied into a vector so the round-robin index can address them by
		// position.
		int count = graph.getEdgeCount();
		Vector<Edge<?>> edges = new Vector<Edge<?>>(count);
		Iterator<Edge<?>> iterator = graph.getEdgeIterator();
		while (iterator.hasNext()) {
			Edge<?> e = iterator.next();
			edges.add(e);
		} 	
		
		while (!stop) {
			stop = true;
			Tupel<Graph, Vector<Node<?>>> altTreeTupel = null;
			// roundRobin goes on from where the previous round stopped and wraps at count, so a
			// new round starts after the last augmenting edge. With count 3 and roundRobin 2, edge
			// 2 is tried and the index goes to 3 and then wraps to 0. With no edges the loop never
			// runs and matching ends at once.
			for (int i = 0; i < count; i++) {
				Edge<?> e = edges.elementAt(roundRobin++);
				if (roundRobin % count == 0) {
					roundRobin = 0;
				}

			
				altTreeTupel =  finder.
						findTree(resultGraph,e);
				e.assertValueCount(1);
				e.setValueAt(0,3);
				if (!altTreeTupel.getElement2().isEmpty()) {
					stop = false;
					break;
				}
			}
			// altTreeTupel holds the tree of the edge that ended the loop, and the path swap
			// starts from its first leaf.
			if (!stop) {
				Node<?> node = altTreeTupel.getElement2().firstElement();
				Graph tree = altTreeTupel.getElement1();
				
				Iterator<Node<?>> iterator1 = graph.getNodeIterator();
				while (iterator1.hasNext()) {
					Node<?> node2 = iterator1.next();
					if (resultGraph.existsNode(node2)) {
						if (tree.existsNode(node2)) {
							node2.setValueAt(0, 2);
						} else {
							node2.setValueAt(0, 4);	
						}
					} else {
						if (tree.existsNode(node2)) {
							node2.setValueAt(0, 6);
						} else {
							node2.setValueAt(0, 0);	
						}
						
						
					}
				}
				Iterator<Edge<?>> iterator2 = graph.getEdgeIterator();
				while (iterator2.hasNext()) {
					Edge<?> edge2 = iterator2.next();
					edge2.assertValueCount(1);
					if (resultGraph.existsEdge(edge2)) {
						if (tree.existsEdge(edge2)) {
							edge2.setValueAt(0, 2);
						} else {
							edge2.setValueAt(0, 4);
						}
					} else {
						
						if (tree.existsEdge(edge2)) {
							edge2.setValueAt(0, 1);
						} else {
							edge2.setValueAt(0, 0);
						}
					}
				}
				finishStep();
				
				// Walks from the leaf through the tree, alternately taking an edge outside the
				// matching (state false) and one inside it (state true). Outside edges are added
				// and inside ones removed, which swaps them along the path. way keeps the walk
				// from revisiting nodes, and the walk stops when a step finds no edge of the
				// required kind.
				Hashtable<Node<?>,Boolean> way=new Hashtable<Node<?>, Boolean>();
				boolean state=false;
				way.put(node, Boolean.TRUE);
				while (node!=null) {
					int edgecount=tree.getEdgeCount(node);
					Node<?>cur=node;
					node=null;
					for (int i=0;i<edgecount;i++) {
						Edge<?> e = tree.getEdgeAt(cur, i);
						if (state==resultGraph.existsEdge(e)) {
							 node=e.getOther(cur);
							 if (!way.containsKey(node)){
								 way.put(node,Boolean.TRUE);
								 if (!state) {
									e.setValueAt(0, 3);
									resultGraph.addEdge(e);
								 } else {
									 e.setValueAt(0, 0);
									 resultGraph.removeEdge(e);
								 }
								 node.setValueAt(0, 8);
								e.setValueAt(0, state?7:8);
								
								 break;
							 }
						} 
						
					} 
					
					state=!state;
					
					
				}
				
				
				finishStep();
				
			}
		}
		// The final pass sets slot 0 of each edge only by whether it ended up in the matching.
		Iterator<Edge<?>> iterator1 = graph.getEdgeIterator();
		while (iterator1.hasNext()) {
			Edge<?> edge2 = iterator1.next();
			if (resultGraph.existsEdge(edge2)) {
				edge2.setValueAt(0, 3);
			} else {
				edge2.setValueAt(0, 0);
				
			}
		}
		
		
	}

	@Override
	public int preCalcSteps() {
		// Estimates two steps per node; for example, 10 nodes give 20.
		return graph.getNodeCount()*2;
	}

}
