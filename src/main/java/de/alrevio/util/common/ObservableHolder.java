/*
 * Holder that, after each setElement, notifies the registered listeners in registration order with
 * an UPDATE event whose source is this holder.
 */
package de.alrevio.util.common;

import de.alrevio.util.ValueChangeObservable;

import java.util.ArrayList;
import java.util.List;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Holder;

public class ObservableHolder<T> extends Holder<T> implements ValueChangeObservable {

	private List<ValueChangeListener> listeners = new ArrayList<>();

	@Override
	public void setElement(T t) {
		super.setElement(t);

		// Both value arguments come from the new value, since getElement is read after the store.
		// A listener added twice is called twice, and listeners must not add or remove listeners
		// during the call.
		listeners.forEach(o -> o.valueChanged(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, t, super.getElement(), ValueChangeEvent.Type.UPDATE)));
	}

	@Override
	public void addValueChangeListener(ValueChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeValueChangeListener(ValueChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void removeAllValueChangeListener() {
		listeners.clear();
	}
}
