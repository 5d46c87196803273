/*
 * A contract for holding a selection of observable objects: replace, extend, reduce, clear or
 * toggle it, and register listeners for selection-changed events.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.ValueChangeObservable;

import java.util.Collection;

public interface ObjectSelectionHandler<S extends ValueChangeObservable> {

	public void select(Collection<S> selection);

	public void appendSelection(Collection<S> selection);

	public void removeSelection(Collection<S> selection);
	
	public void clearSelection();
	
	public void toggleSelection(Collection<S> selection);
	
	public void addObjectSelectionListener(ObjectSelectionListener<S> l);

	public void removeObjectSelectionListener(ObjectSelectionListener<S> l);

}
