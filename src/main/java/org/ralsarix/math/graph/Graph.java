package org.ralsarix.math.graph;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * <code>Graph</code> provides basic graph functionality. It grants the access to all
 * elements in the graph and provides a system able to handle directed either un-
 * directed edges. 
 * 
 *
 */
public class Graph 
{
	/**
	 * Every node present has a list in all three node tables; existsNode checks only
	 * incidentEdges.
	 */
	Hashtable<Node<?>,List<Edge<?>>> incomingEdges;	// For Quick in-Edge access
	Hashtable<Node<?>,List<Edge<?>>> outgoingEdges;	// Quick out-edge access
	Hashtable<Node<?>,List<Edge<?>>> incidentEdges;	// Quick incoming & outgoing access
	/**
	 * Keys and values are the same edge. Membership goes by Edge.equals, so an edge equal to a
	 * stored one counts as present.
	 */
	Hashtable<Edge<?>,Edge<?>> edgeHash;			// Quick in-Graph test method
	
	/**
	 * Creates a new Graph
	 */
	public Graph()
	{
		incomingEdges = new Hashtable<Node<?>,List<Edge<?>>>();
		outgoingEdges = new Hashtable<Node<?>,List<Edge<?>>>();
		incidentEdges = new Hashtable<Node<?>,List<Edge<?>>>();
		edgeHash = new Hashtable<Edge<?>,Edge<?>>();
	}
	
	/**
	 * Tests if a given node is contained in the Graph
	 * @param node The node to test the presence of in the Graph
	 * @return True if the node is in the Graph, False otherwise
	 */
	public boolean existsNode(Node<?> node) {
		return incidentEdges.containsKey(node);
	}
	
	/**
	 * Tests if a given edge is contained in the Graph
	 * @param edge The edge to test the presence of in the Graph
	 * @return True if the edge is in the Graph, False otherwise
	 */
	public boolean existsEdge(Edge<?> edge) {
		return edgeHash.containsKey(edge);
	}
	
	/**
	 * Returns the number of of edges of a node
	 * @param node The node to count the associated edges of
	 * @return The number of node-edges
	 * @throws NoSuchElementException if the node doesn't exist
	 */
	public int getEdgeCount(Node<?> node) {
		// A missing node makes get return null, turned here into NoSuchElementException. A null
		// node ends the same way, since Hashtable rejects null keys. An index out of range in the
		// methods below still throws IndexOutOfBoundsException.
		try {
			return incidentEdges.get(node).size();
		} catch(NullPointerException npe) {
			throw new NoSuchElementException("Node doesn't exist");
		}
	}
	
	/**
	 * Returns the edge at a given index of the edges associated with
	 * a node
	 * @param node The node in question 
	 * @param index The zero-based index of the edge in the list of edges
	 * @return The index^th node-edge
	 */
	public Edge<?> getEdgeAt(Node<?> node, int index) {
		try {
			// Index order is the order in which edges were added at this node.
			return incidentEdges.get(node).get(index);
		} catch(NullPointerException npe) {
			throw new NoSuchElementException("Node doesn't exist");
		}
	}
	
	/**
	 * Returns the number of incoming edges of a node
	 * @param node The node in question
	 * @return The number of incoming edges
	 */
	public int getInEdgeCount(Node<?> node) {
		try {
			return incomingEdges.get(node).size();
		} catch(NullPointerException npe) {
			throw new NoSuchElementException("Node doesn't exist");
		}
	}
	
	/**
	 * Returns the i^th incoming edge of a node
	 * @param node The node in question
	 * @param index The index of the edge in the incoming edges list
	 * @return The i^th incoming edge
	 */
	public Edge<?> getInEdgeAt(Node<?> node, int index) {
		try {
			return incomingEdges.get(node).get(index);
		} catch(NullPointerException npe) {
			throw new NoSuchElementException("Node doesn't exist");
		}
	}
	
	/**
	 * Returns the number of outgoing edges of a node
	 * @param node The node in question
	 * @return The number of outgoing edges
	 */
	public int getOutEdgeCount(Node<?> node) {
		try {
			return outgoingEdges.get(node).size();
		} catch(NullPointerException npe) {
			throw new NoSuchElementException("Node doesn't exist");
		}
	}
	
	/**
	 * Returns the i^th outgoing edge of a node
	 * @param node The node in question
	 * @param index The index of the edge in the outgoing edges list
	 * @return The i^th outgoing edge
	 */
	public Edge<?> getOutEdgeAt(Node<?> node, int index) {
		try {
			return outgoingEdges.get(node).get(index);
		} catch(NullPointerException npe) {
			throw new NoSuchElementException("Node doesn't exist");
		}
	}
	
	/**
	 * Adds an edge to the graph
	 * @param edge The edge to add
	 */
	public void addEdge(Edge<?> edge) {
		addEdgeQuiet(edge);
	}
	
	protected void addEdgeQuiet(Edge<?> edge) {
		// Adding an edge equal to one already present does nothing.
		if(!existsEdge(edge)) {
			edgeHash.put(edge,edge);
			Node<?> start = edge.getStart(), target = edge.getTarget();
			
			// Ensure presence of start and target node
			addNodeQuiet(start);
			// Both endpoints must be registered before their lists are fetched below, or get would
			// return null.
			addNodeQuiet(target);
			
			if(edge.isDirected()) {
				outgoingEdges.get(start).add(edge);
				incomingEdges.get(target).add(edge);
			} else {
				// An undirected edge is listed as both incoming and outgoing at each end.
				incomingEdges.get(start).add(edge);
				outgoingEdges.get(start).add(edge);
				// A self-loop is entered once per list, not twice.
				if(start != target) { 
					incomingEdges.get(target).add(edge);
					outgoingEdges.get(target).add(edge);
				}
			}
			
			incidentEdges.get(start).add(edge);
			if(start != target) incidentEdges.get(target).add(edge);
		}
	}
	
	/**
	 * Removes a given edge from the graph. Isolated nodes remain in the
	 *  graph.
	 * @param edge The edge to remove
	 */
	public void removeEdge(Edge<?> edge) {
		removeEdgeQuiet(edge);
	}
	
	protected void removeEdgeQuiet(Edge<?> edge) {
		if(existsEdge(edge)) {
			edgeHash.remove(edge);
			// Clears both endpoints from every list regardless of direction. Removing an edge
			// absent from a list changes nothing, so self-loops and directed edges need no special
			// case.
			incomingEdges.get(edge.getStart()).remove(edge);
			incomingEdges.get(edge.getTarget()).remove(edge);
			outgoingEdges.get(edge.getStart()).remove(edge);
			outgoingEdges.get(edge.getTarget()).remove(edge);
			incidentEdges.get(edge.getStart()).remove(edge);
			incidentEdges.get(edge.getTarget()).remove(edge);
		}
	}
	
	/**
	 * Adds a node to the Graph
	 * @param node The node to add to the Graph
	 */
	public void addNode(Node<?> node) {
		addNodeQuiet(node);
	}
	
	protected void addNodeQuiet(Node<?> node) {
		if(!existsNode(node)) {
			incidentEdges.put(node,new ArrayList<Edge<?>>());
			incomingEdges.put(node,new ArrayList<Edge<?>>());
			outgoingEdges.put(node,new ArrayList<Edge<?>>());
		}
	}
	
	/**
	 * Removes a node from the Graph
	 * @param node The node to remove
	 */
	public void removeNode(Node<?> node) {
		removeNodeQuiet(node);
	}
	
	protected void removeNodeQuiet(Node<?> node) {
		if(existsNode(node)) {
			List<Edge<?>> edges = incidentEdges.get(node);
			// Iterate over a copy since removing an edge modifies the incident list
			Iterator<Edge<?>> i = new ArrayList<Edge<?>>(edges).iterator();
			while(i.hasNext()) {
				Edge<?> next = i.next();
				removeEdgeQuiet(next);
			}
			// The edges are removed first so the other endpoints drop them too; only then are this
			// node's own lists discarded.
			incidentEdges.remove(node);
			incomingEdges.remove(node);
			outgoingEdges.remove(node);
		}
	}
	
	/**
	 * @return An iterator that iterates over the edges of the graph
	 */
	public Iterator<Edge<?>> getEdgeIterator() {
		// Backed by the live table: changing the graph while iterating throws
		// ConcurrentModificationException, and the order is unspecified.
		return edgeHash.keySet().iterator();
	}
	
	/**
	 * @return An iterator that iterates over the nodes of the graph
	 */
	public Iterator<Node<?>> getNodeIterator() {
		return incidentEdges.keySet().iterator();
	}
	
	/**
	 * @return The number of nodes in the graph
	 */
	public int getNodeCount() {
		return incidentEdges.size();
	}
	
	/**
	 * @return The number of edges in the graph
	 */
	public int getEdgeCount() {
		return edgeHash.size();
	}
	
	/**
	 * Adds all nodes of the given graph to the Graph
	 * @param graph The graph to copy all nodes of
	 */
	public void addNodes(Graph graph) {
		// The nodes themselves are shared with the other graph, not copied.
		Iterator<Node<?>> i = graph.getNodeIterator();
		while(i.hasNext()) addNodeQuiet(i.next());
	}
	
	/**
	 * Adds all edges of the given graph to the Graph. The nodes are added automatically if they
	 * don't exist
	 * @param graph The graph to copy all edges of
	 */
	public void addEdges(Graph graph) {
		// Only nodes that carry an edge come along; isolated nodes of the other graph are not
		// added. Edges are shared, not copied.
		Iterator<Edge<?>> i = graph.getEdgeIterator();
		while(i.hasNext()) addEdgeQuiet(i.next());
	}
	
	/**
	 * Returns true if there is a connection between two nodes (even with a directed edge)
	 * @param n1 The node n1
	 * @param n2 The node n2
	 * @return If n1 and n2 are connected
	 */
	public boolean areConnected(Node<?> n1, Node<?> n2) {
		boolean result = false;
		
		if(existsNode(n1) && existsNode(n2)) {
			Iterator<Edge<?>> i = incidentEdges.get(n1).iterator();
			while(i.hasNext()) {
				Edge<?> s = i.next();
				// Edges count in either direction, so a directed edge from n2 to n1 also connects
				// them. A node is connected to itself only through a self-loop.
				if(s.getOther(n1).equals(n2)) {
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns all nodes of the graph in theirs own Graph object (with no edges)
	 * @return All nodes of the graph in theirs own Graph object (with no edges)
	 */
    public Graph getNodeSet() {
        Graph g = new Graph();
        // The new graph holds the same node objects, so changes to them show in both graphs.
        g.addNodes(this);
        
        return g;
    }

}
