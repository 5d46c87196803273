/*
 * A callback that receives an event holding the old and new selection.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.ValueChangeObservable;

public interface ObjectSelectionListener<S extends ValueChangeObservable> {

	public void selectionChanged(ObjectSelectionChangedEvent<S> selectionChangedEvent);
	
}
