/*
 * Scalar model that reads and writes its value through a swappable delegate. A fixed standard
 * model of the same type handles instance creation and string parsing, even while no delegate is
 * set. Swapping the delegate fires a value change when the old and new values differ.
 */
package org.ralsarix.model;

import org.ralsarix.util.cache.TwoLevelCache;

public class AbstractScalarDelegatingModel<T> extends AbstractDelegatingModel<ScalarModel<T>> implements ScalarModel<T> {

	private final ScalarModel<T> stdDelegate;
	
	public AbstractScalarDelegatingModel(ScalarModel<T> stdDelegate) {
		super();
		this.stdDelegate = stdDelegate;
	}
	
	@Override
	public ScalarModel<T> createInstance() {
		// This uses stdDelegate rather than the current delegate, so it works while the delegate
		// is null.
		return stdDelegate.createInstance();
	}
	
	@Override
	public ScalarModel<T> createInstance(T value) {
		return stdDelegate.createInstance(value);
	}

	@Override
	public T getValue() {
		ScalarModel<T> delegate = getDelegate();
		if (delegate != null) {
			return delegate.getValue();
		} else {
			return null;
		}
	}

	@Override
	public T parseValueFromString(String string) {
		return stdDelegate.parseValueFromString(string);
	}

	@Override
	public void setValue(T value) {
		ScalarModel<T> delegate = getDelegate();
		if (delegate != null) {
			delegate.setValue(value);
		}
	}
	
    @SuppressWarnings("unchecked")
    @Override
	protected void fireDelegateChanged(Model delegate, Model oldDelegate) {
		// oldVal stays null when there was no previous delegate, so setting the first delegate
		// fires unless its value is also null.
		T oldVal = null;
		if (oldDelegate != null) {
			oldVal = ((ScalarModel<T>) oldDelegate).getValue();
		}
		T newVal = getValue();
		// This is a reference comparison, so two equal but distinct value objects still fire an
		// event.
		if (newVal != oldVal) {
			fireValueChanged(newVal, oldVal);
		}
	}

	@Override
	public Model getEditableClone(TwoLevelCache<Class<? extends Model>, Long, Model> cache) {
		return null;
	}

}
