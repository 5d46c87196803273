/*
 * Holds one typed value, with an empty fallback supplied by each subclass. setValue replaces null
 * with that empty value, marks the model dirty and fires a change only when the value actually
 * differs. Equality and hash code depend only on the held value.
 */
package org.ralsarix.model;

import org.ralsarix.util.cache.TwoLevelCache;

public abstract class AbstractScalarModel<T> extends AbstractModel implements ScalarModel<T>, Cloneable {
	
	private static final long serialVersionUID = 946927460195418117L;
	
	private T value;

	public AbstractScalarModel(T value) {
		super();
		this.value = value;
	}

	public AbstractScalarModel() {
		// With no argument the model starts from getDefault, which returns getEmpty unless a
		// subclass overrides it.
		value = getDefault();
	}

	protected T getDefault() {
		return getEmpty();
	}
	
	protected abstract T getEmpty();

	@Override
	public synchronized void setValue(T value) {
		if (value == null) {
			value = getEmpty();
		}
		
		// the current value may be null when constructed with null
		if (!value.equals(this.value)) {
			setDirty(true);
			T oldValue = this.value;
			this.value = value;
			fireValueChanged(this.value, oldValue);
		}
	}

	@Override
	public T getValue() {
		return value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object other) {
		if (other != null && other instanceof AbstractScalarModel<?>) {
			AbstractScalarModel<T> otherScalar = (AbstractScalarModel<T>)other;

			return value == null ? 
					otherScalar.value == null :
						(otherScalar.value != null &&
						value.getClass() == otherScalar.value.getClass() &&
						value.equals(otherScalar.value));
		}

		return false;
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	@Override
	public ScalarModel<T> clone() {
		// The copy is made through createInstance(value), which in the shown subclasses calls the
		// value constructor, so the copy starts not dirty and without listeners.
		return createInstance(value);
	}

	@Override
	public ScalarModel<T> getEditableClone(TwoLevelCache<Class<? extends Model>, Long, Model> cache) {
		return clone();
	}

}
