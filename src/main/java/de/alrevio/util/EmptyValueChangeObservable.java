/*
 * Implements ValueChangeObservable with empty methods, so any listener passed in is neither stored
 * nor ever notified.
 */
package de.alrevio.util;

import org.ralsarix.model.ValueChangeListener;

public class EmptyValueChangeObservable implements ValueChangeObservable {

    @Override
    public void addValueChangeListener(ValueChangeListener listener) {
    }

    @Override
    public void removeValueChangeListener(ValueChangeListener listener) {
    }

    @Override
    public void removeAllValueChangeListener() {
    }

}
