/*
 * Grows an alternating tree from one start edge against a set of marked edges. Graph edges and
 * marked edges alternate along it, and a reached node with no marked edge becomes a leaf. findTree
 * sets marked and start, runs the algorithm, and returns the tree with its leaves.
 * AlternatingTreeMatching takes a non-empty leaf list as a way to grow its matching.
 */
package org.ralsarix.math.graph.algo;

import java.util.Vector;

import org.ralsarix.math.graph.Edge;
import org.ralsarix.math.graph.Graph;
import org.ralsarix.math.graph.Node;
import org.ralsarix.util.datatypes.Tupel;

public class AlternatingTreeFinder extends AbstractGraphAlgorithm {
	protected Graph tree;
	protected Graph marked; 
	protected int valueIndex;

	protected Vector<Node<?>> leaves;


	protected Edge<?> start;

	public AlternatingTreeFinder(Graph graph) {
		super(graph);
		
	}
	
	public AlternatingTreeFinder(Graph graph,Graph marked,Edge<?> start) {
		super(graph);
		this.start=start;
		this.marked=marked;
	}

	@Override
	protected void perform() {
		tree = new Graph();
		Vector<Node<?>> process= new Vector<Node<?>>();
		leaves = new Vector<Node<?>>();
		
		Node<?> startNode=start.getStart();
		Node<?> targetNode=start.getTarget();
		// An endpoint counts as covered only if it is in marked and has at least one edge there.
		boolean hasStartNode=marked.existsNode(startNode)&&marked.getEdgeCount(startNode)>0;
		boolean hasTargetNode=marked.existsNode(targetNode)&&marked.getEdgeCount(targetNode)>0;
		// If both endpoints are covered, the tree stays empty and has no leaves. If neither is
		// covered, the start edge alone is the tree and its target is the only leaf.
		if (hasStartNode&&hasTargetNode) {
			return;
		} else if (!hasStartNode&&!hasTargetNode) {
			leaves.add(targetNode);
			tree.addEdge(start);
			return;
		}
		
		

		
		
		start.setValueAt(0, 7);
		finishStep();
		
		tree.addEdge(start);
		
		// Exactly one endpoint is covered here. The tree continues over that endpoint's first
		// marked edge, and the far node is queued as the first node to expand.
		if (hasStartNode) {
			Edge<?> next = marked.getEdgeAt(startNode,0);
			process.add(next.getOther(startNode));
			tree.addEdge(next);
			next.setValueAt(0, 6);
		} else {
			Edge<?> next = marked.getEdgeAt(targetNode,0);
			process.add(next.getOther(targetNode));
			tree.addEdge(next);
			next.setValueAt(0, 6);
		}
		
		
		// process grows while it is scanned, so nodes are expanded in the order they were reached,
		// breadth first.
		for (int i = 0; i < process.size(); i++) {
			Node<?> current = process.elementAt(i);
			int countEdges = graph.existsNode(current)
					? graph.getEdgeCount(current) : 0;
			for (int j = 0; j < countEdges; j++) {
				Edge<?> edge = graph.getEdgeAt(current, j);
				Node<?> otherNode = edge.getOther(current);
				current.setValueAt(0, 3);
				if (!tree.existsNode(otherNode)) {
					tree.addEdge(edge);
					edge.setValueAt(0, 7);
					int countFurther = marked.existsNode(otherNode)
							? marked.getEdgeCount(otherNode) : 0;
					// A newly reached node with no marked edge ends an alternating path and
					// becomes a leaf. Otherwise the walk follows its first marked edge and queues
					// the node at the other end.
					if (countFurther == 0) {
						leaves.add(otherNode);
						otherNode.setValueAt(0, 5);
					} else {
						otherNode.setValueAt(0, 4);
						Edge<?> next = marked.getEdgeAt(otherNode, 0);
						tree.addEdge(next);
						process.add(next.getOther(otherNode));
						tree.addEdge(next);
						next.setValueAt(0, 6);
					}
					finishStep();
				}
			}
			finishStep();

		}

	}

	public Tupel<Graph, Vector<Node<?>>> findTree(Graph marked,
			Edge<?> start) {
		this.start = start;
		this.marked=marked;
		start(false);
		return new Tupel<Graph, Vector<Node<?>>>(tree, leaves);
	}

	@Override
	public int preCalcSteps() {
		return 0;
	}

	
	
	
	

}
