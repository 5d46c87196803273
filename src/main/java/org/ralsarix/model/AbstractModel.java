/*
 * Base for models that keep their own dirty flag and notify registered value-change listeners.
 * Subclasses call fireValueChanged when their state changes, and each listener is called
 * synchronously, in reverse order of registration.
 */
package org.ralsarix.model;

import javax.swing.event.EventListenerList;

public abstract class AbstractModel implements Model {
	private boolean dirty = false;
	private EventListenerList listenerList;

	public AbstractModel() {
		listenerList = new EventListenerList();
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void setDirty(boolean flag) {
		// Changing the flag fires no event; listeners hear only about value changes.
		dirty = flag;
	}

	@Override
	public void addValueChangeListener(ValueChangeListener listener) {
		listenerList.add(ValueChangeListener.class, listener);
	}

	@Override
	public void removeValueChangeListener(ValueChangeListener listener) {
		listenerList.remove(ValueChangeListener.class, listener);
	}
	
	protected void fireValueChanged(Object newValue, Object oldValue) {
		fireValueChangeEvent(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, newValue, oldValue, null));
	}

	/**
	 * The listener array alternates class and listener, so index i + 1 holds the listener of each
	 * pair.
	 */
	protected void fireValueChangeEvent(ValueChangeEvent e) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			((ValueChangeListener) listeners[i + 1]).valueChanged(e);
		}
	}
}
