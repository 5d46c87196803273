/*
 * Wraps a replaceable inner model and republishes that model's value changes to its own listeners.
 * Dirty state is read from and written to the inner model. The wrapper subscribes to the inner
 * model only while it has at least one listener of its own: the first add subscribes, the last
 * remove unsubscribes, and setDelegate moves that subscription when the inner model is swapped.
 * Forwarded events carry this wrapper as their source. The static factories pick a typed subclass
 * from the inner model's class.
 */
package org.ralsarix.model;

import javax.swing.event.EventListenerList;

public abstract class AbstractDelegatingModel<T extends Model> implements Model, ValueChangeListener {
	private T delegate;
	private EventListenerList listenerList;

	public AbstractDelegatingModel() {
		this(null);
	}

	public AbstractDelegatingModel(T delegate) {
		this.delegate = delegate;
		listenerList = new EventListenerList();
	}

	public T getDelegate() {
		return delegate;
	}

	public void setDelegate(T delegate) {
		// Comparison is by identity, so setting the same instance again does nothing and fires no
		// delegate-change callback.
		if (this.delegate != delegate) {
			Model oldDelegate = this.delegate;
			// The wrapper unsubscribes only when it has listeners, because that is the only case
			// in which addValueChangeListener subscribed it to the delegate.
			if (this.delegate != null && listenerList.getListenerCount() > 0) {
				this.delegate.removeValueChangeListener(this);
			}
			this.delegate = delegate;
			if (delegate != null && listenerList.getListenerCount() > 0) {
				this.delegate.addValueChangeListener(this);
			}
			// This runs after the field is updated, so a subclass that calls getValue here already
			// sees the new delegate.
			fireDelegateChanged(this.delegate, oldDelegate);
		}
	}

	@Override
	public boolean isDirty() {
		if (delegate != null) {
			return delegate.isDirty();
		} else {
			return false;
		}
	}

	@Override
	public void setDirty(boolean flag) {
		if (delegate != null) {
			delegate.setDirty(flag);
		}
	}

	@Override
	public synchronized void addValueChangeListener(ValueChangeListener listener) {
		// The count is checked before adding, so only the step from zero to one listener
		// subscribes the wrapper to the delegate.
		if (delegate != null && listenerList.getListenerCount() == 0) {
			delegate.addValueChangeListener(this);
		}
		listenerList.add(ValueChangeListener.class, listener);
	}

	@Override
	public synchronized void removeValueChangeListener(ValueChangeListener listener) {
		listenerList.remove(ValueChangeListener.class, listener);
		if (delegate != null && listenerList.getListenerCount() == 0) {
			delegate.removeValueChangeListener(this);
		}
	}

	@Override
	public void valueChanged(ValueChangeEvent e) {
		// The change is fired again with this wrapper as source and type UPDATE; the incoming
		// event's type and property are not passed on.
		fireValueChanged(e.getNewValue(), e.getOldValue());
	}
	
	/**
	 * Called after the delegate model changed. Subclasses should be able to handle situations
	 * where the delegate is null.
	 * 
	 * @param delegate the new delegate
	 * @param oldDelegate the previous delegate
	 */
	protected void fireDelegateChanged(Model delegate, Model oldDelegate) {
		// subclasses can implement behavior
	}
	
	protected void fireValueChanged(Object newValue, Object oldValue) {
		fireValueChangeEvent(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, newValue, oldValue, null));
	}

	/**
	 * EventListenerList stores class and listener pairs, so stepping back by two from the end
	 * visits each listener, newest first.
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
	
	/**
	 * The checks run in order and the first match wins; a class matching none of the five scalar
	 * interfaces gives null.
	 */
	public static AbstractDelegatingModel<? extends Model> createDelegateModel(Class<?> delegateClazz) {
		
		if (StringModel.class.isAssignableFrom(delegateClazz)) {
			return new StringDelegatingModel();
		} else if (IntegerModel.class.isAssignableFrom(delegateClazz)) {
			return new IntegerDelegatingModel();
		} else if (LongModel.class.isAssignableFrom(delegateClazz)) {
			return new LongDelegatingModel();
		} else if (BooleanModel.class.isAssignableFrom(delegateClazz)) {
			return new BooleanDelegatingModel();
		} else if (DateModel.class.isAssignableFrom(delegateClazz)) {
			return new DateDelegatingModel();
		}
		
		return null;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static AbstractDelegatingModel<? extends Model> createDelegateModel(Model delegate) {
		// The raw type lets setDelegate take the delegate without a generic cast.
		AbstractDelegatingModel model = createDelegateModel(delegate.getClass());
		model.setDelegate(delegate);
		return model;
	}
}
