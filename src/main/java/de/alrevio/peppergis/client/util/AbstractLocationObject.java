/*
 * Base class for location objects that wrap a model. Listeners are registered both on the wrapped
 * model and in a local list. Equality comes from the model plus optional subclass additions, and
 * ordering comes from the model id. Subclasses supply the points and may extend equals and
 * hashCode through the two append hooks. Those hooks need to be kept in step so that equal objects
 * hash alike.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public abstract class AbstractLocationObject<T extends Model> implements
		LocationObject<T> {

	private T model;
	/**
	 * Holds the listeners added through this object. It lets removeAllValueChangeListener undo
	 * only those registrations and lets fireValueChanged notify them.
	 */
	private List<ValueChangeListener> listeners = new LinkedList<ValueChangeListener>();

	public AbstractLocationObject(T model) {
		this.model = model;
	}

	public void addValueChangeListener(ValueChangeListener listener) {
		this.model.addValueChangeListener(listener);
		listeners.add(listener);
	}

	public void removeValueChangeListener(ValueChangeListener listener) {
		this.model.removeValueChangeListener(listener);
		// LinkedList.remove drops only the first occurrence, so a listener that was added twice
		// stays in the list once.
		listeners.remove(listener);
	}

	@Override
	public void removeAllValueChangeListener() {
		// Registrations that addValueChangeListener made on the model are removed as well.
		for (ValueChangeListener listener : listeners) {
			this.model.removeValueChangeListener(listener);
		}
		listeners.clear();
	}

	public T getModel() {
		return model;
	}

	@Override
	public abstract ImmutablePoint getImmutablePoint();

	protected void fireValueChanged(ValueChangeEvent e) {
		// Only listeners in the local list are notified, not listeners registered on the model
		// directly.
		for (ValueChangeListener valueChangeListener : listeners) {
			valueChangeListener.valueChanged(e);
		}
	}

	public abstract ImmutablePoint getImmutablePointFromModel();

	public int compareTo(LocationObject<T> o) {
		// Ordering uses only the model ids, so two objects with equal ids compare as 0 even when
		// equals returns false.
		return getModel().getId().compareTo(o.getModel().getId());
	}

	public boolean equals(Object obj) {
		if (obj instanceof AbstractLocationObject<?>) {
			@SuppressWarnings("unchecked")
			AbstractLocationObject<T> other = (AbstractLocationObject<T>) obj;
			T otherModel = other.getModel();
			EqualsBuilder equalsBuilder = new EqualsBuilder().append(getModel(),
					otherModel);
			appendEqualsBuilder(equalsBuilder, other);
			return equalsBuilder.isEquals();
		} else {
			return false;
		}
	}

	protected void appendEqualsBuilder(EqualsBuilder equalsBuilder,
			AbstractLocationObject<T> other) {
	}

	public int hashCode() {
		HashCodeBuilder hashcodeBuilder = new HashCodeBuilder()
				.append(getModel());
		appendHashCodeBuilder(hashcodeBuilder);
		return hashcodeBuilder.toHashCode();
	}

	protected void appendHashCodeBuilder(HashCodeBuilder hashcodeBuilder) {
	}

}
