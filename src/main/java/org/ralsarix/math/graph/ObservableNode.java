/*
 * Node that reports each change made through setValueAt, setCostAt and setAssociatedObject to
 * registered ChangeListeners. Constructors delegate to the matching Node constructor and then
 * create the listener list. Each setter updates the node first and fires afterwards.
 */
package org.ralsarix.math.graph;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Basically this node is just a node that internally implements an ChangeEvent firing mechanism
 * to notify of changes in the node values, costs and associated object.
 *
 */
public class ObservableNode<T> extends Node<T> {

	private EventListenerList listeners;
	
	/**
	 * The implicit super call runs Node(), giving a null associated object, a single cost of 0.0
	 * and an empty values array.
	 */
	public ObservableNode() {
		listeners = new EventListenerList();
	}

	public ObservableNode(double[] cost, int countValues) {
		super(cost, countValues);
		listeners = new EventListenerList();
	}

	public ObservableNode(double[] cost, int[] values) {
		super(cost, values);
		listeners = new EventListenerList();
	}

	public ObservableNode(double[] cost) {
		super(cost);
		listeners = new EventListenerList();
	}

	public ObservableNode(T associatedObject, double[] cost, int countValues) {
		super(associatedObject, cost, countValues);
		listeners = new EventListenerList();
	}

	public ObservableNode(T associatedObject, double[] cost, int[] values) {
		super(associatedObject, cost, values);
		listeners = new EventListenerList();
	}

	public ObservableNode(T associatedObject, double[] cost) {
		super(associatedObject, cost);
		listeners = new EventListenerList();
	}

	public ObservableNode(T associatedObject) {
		super(associatedObject);
		listeners = new EventListenerList();
	}

	/**
	 * If super throws for an index out of range, no event is sent. Growing the arrays with
	 * assertValueCount or assertCostCount is inherited unchanged and sends none.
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
	
	public void addValueChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class,listener);
	}
	
	public void removeValueChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class,listener);
	}
	
	/**
	 * Every listener receives the same ChangeEvent instance with this node as source.
	 */
	protected void fireChangeEvent() {
		ChangeEvent event = new ChangeEvent(this);
		for(ChangeListener changeListener : listeners.getListeners(ChangeListener.class)) {
			changeListener.stateChanged(event);
		}
	}
	
}
