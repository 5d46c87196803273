/*
 * Wraps Edge so that changes made through setValueAt, setCostAt or setAssociatedObject are
 * reported to registered ChangeListeners. Each constructor passes its arguments to the matching
 * Edge constructor and then creates the listener list. Each setter updates the edge through Edge
 * first and then calls fireChangeEvent, so listeners read the new state.
 */
package org.ralsarix.math.graph;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Basically this edge is just an edge that internally implements an ChangeEvent firing mechanism
 * to notify of changes in the edge values, costs and associated object.
 *
 */
public class ObservableEdge<T> extends Edge<T> {

	/**
	 * Assigned only after the Edge constructor returns. That is enough because Edge's constructors
	 * assign fields directly and never call the overridden setters, which would use it.
	 */
	private EventListenerList listeners;
	
	public ObservableEdge(Node<?> start, Node<?> target, boolean directed, double[] cost,
			int countValues) {
		super(start, target, directed, cost, countValues);
		listeners = new EventListenerList();
	}

	public ObservableEdge(Node<?> start, Node<?> target, boolean directed, double[] cost,
			int[] values) {
		super(start, target, directed, cost, values);
		listeners = new EventListenerList();
	}

	public ObservableEdge(Node<?> start, Node<?> target, boolean directed, double[] cost) {
		// Edge gives this edge an empty values array, so setValueAt throws until assertValueCount
		// grows it.
		super(start, target, directed, cost);
		listeners = new EventListenerList();
	}

	public ObservableEdge(Node<?> start, Node<?> target, double[] cost, int countValues) {
		super(start, target, cost, countValues);
		listeners = new EventListenerList();
	}

	public ObservableEdge(Node<?> start, Node<?> target, double[] cost, int[] values) {
		super(start, target, cost, values);
		listeners = new EventListenerList();
	}

	public ObservableEdge(Node<?> start, Node<?> target, double[] cost) {
		super(start, target, cost);
		listeners = new EventListenerList();
	}

	public ObservableEdge(Node<?> start, Node<?> target) {
		// Edge makes this edge undirected with a single cost of 0.0 and no values.
		super(start, target);
		listeners = new EventListenerList();
	}

	public ObservableEdge(T associatedObject, Node<?> start, Node<?> target,
			boolean directed, double[] cost, int countValues) {
		super(associatedObject, start, target, directed, cost, countValues);
		listeners = new EventListenerList();
	}

	public ObservableEdge(T associatedObject, Node<?> start, Node<?> target,
			boolean directed, double[] cost, int[] values) {
		super(associatedObject, start, target, directed, cost, values);
		listeners = new EventListenerList();
	}

	public ObservableEdge(T associatedObject, Node<?> start, Node<?> target,
			boolean directed, double[] cost) {
		super(associatedObject, start, target, directed, cost);
		listeners = new EventListenerList();
	}

	public ObservableEdge(T associatedObject, Node<?> start, Node<?> target,
			double[] cost, int countValues) {
		super(associatedObject, start, target, cost, countValues);
		listeners = new EventListenerList();
	}

	public ObservableEdge(T associatedObject, Node<?> start, Node<?> target,
			double[] cost, int[] values) {
		super(associatedObject, start, target, cost, values);
		listeners = new EventListenerList();
	}

	public ObservableEdge(T associatedObject, Node<?> start, Node<?> target,
			double[] cost) {
		super(associatedObject, start, target, cost);
		listeners = new EventListenerList();
	}

	public ObservableEdge(T associatedObject, Node<?> start, Node<?> target) {
		super(associatedObject, start, target);
		listeners = new EventListenerList();
	}

	/**
	 * An index out of range throws in super before the event fires, so listeners hear only stores
	 * that succeeded. A store of an unchanged value still fires.
	 */
	public void setValueAt(int index, int value) {
		super.setValueAt(index, value);
		fireChangeEvent();
	}
	
	public void setCostAt(int index, double cost) {
		super.setCostAt(index, cost);
		fireChangeEvent();
	}
	
	public void setAssociatedObject(T associatedObject) {
		super.setAssociatedObject(associatedObject);
		fireChangeEvent();
	}
	
	/**
	 * Despite the name, these listeners also hear cost and associated object changes.
	 */
	public void addValueChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class,listener);
	}
	
	public void removeValueChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class,listener);
	}
	
	/**
	 * One ChangeEvent with this edge as source goes to each listener in turn, and a listener that
	 * throws ends the loop before later listeners are told. assertValueCount and assertCostCount
	 * never reach here.
	 */
	protected void fireChangeEvent() {
		ChangeEvent event = new ChangeEvent(this);
		for(ChangeListener changeListener : listeners.getListeners(ChangeListener.class)) {
			changeListener.stateChanged(event);
		}
	}
	
}
