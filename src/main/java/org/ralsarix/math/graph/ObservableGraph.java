/*
 * Graph that sends one ChangeEvent to its registered listeners after each public add or remove
 * call, including the batch calls, whether or not the call changed the graph.
 */
package org.ralsarix.math.graph;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Basically this graph is just a graph that internally implements an ChangeEvent firing mechanism
 * to notify of changes to the graph model.
 *
 */
public class ObservableGraph extends Graph {

	private EventListenerList listeners = new EventListenerList();
	
	/**
	 * Nodes added implicitly by super.addEdge go through addNodeQuiet, so one event covers the
	 * edge and its new end nodes.
	 */
	public void addEdge(Edge<?> edge) {
		super.addEdge(edge);
		fireChangeEvent();
	}
	
	public void addNode(Node<?> node) {
		super.addNode(node);
		fireChangeEvent();
	}
	
	public void removeEdge(Edge<?> edge) {
		super.removeEdge(edge);
		fireChangeEvent();
	}
	
	public void removeNode(Node<?> node) {
		super.removeNode(node);
		fireChangeEvent();
	}
	
	/**
	 * Graph.addNodes calls addNodeQuiet rather than addNode, so a whole batch yields exactly one
	 * event, even an empty one.
	 */
	public void addNodes(Graph graph) {
		super.addNodes(graph);
		fireChangeEvent();
	}
	
	public void addEdges(Graph graph) {
		super.addEdges(graph);
		fireChangeEvent();
	}
	
	public void addValueChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class,listener);
	}
	
	public void removeValueChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class,listener);
	}
	
	protected void fireChangeEvent() {
		ChangeEvent event = new ChangeEvent(this);
		for(ChangeListener changeListener : listeners.getListeners(ChangeListener.class)) {
			changeListener.stateChanged(event);
		}
	}
	
}
