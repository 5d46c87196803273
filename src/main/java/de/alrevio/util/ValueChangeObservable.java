/*
 * Contract for objects that let ValueChangeListener instances be added, removed singly, or removed
 * all together.
 */
package de.alrevio.util;

import org.ralsarix.model.ValueChangeListener;

public interface ValueChangeObservable {

    void addValueChangeListener(ValueChangeListener listener);

    void removeValueChangeListener(ValueChangeListener listener);

    void removeAllValueChangeListener();
}
