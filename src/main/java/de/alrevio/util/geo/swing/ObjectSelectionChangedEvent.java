/*
 * An AWT event, with id 0, that carries a selection before and after a change, each stored as a
 * tuple of two sets. The getters return the stored tuples unchanged.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.ValueChangeObservable;

import java.awt.AWTEvent;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public class ObjectSelectionChangedEvent<S extends ValueChangeObservable> extends AWTEvent {

	private static final long serialVersionUID = -6361677510738279078L;

	private Tupel<Set<S>, Set<S>> oldSelection;
	
	private Tupel<Set<S>, Set<S>> newSelection;

	public ObjectSelectionChangedEvent(Object source, Tupel<Set<S>, Set<S>> oldSelection, Tupel<Set<S>, Set<S>> newSelection)  {
		super(source, 0);
		this.oldSelection = oldSelection;
		this.newSelection = newSelection;
	}

	public Tupel<Set<S>, Set<S>> getOldSelection() {
		return oldSelection;
	}

	public Tupel<Set<S>, Set<S>> getNewSelection() {
		return newSelection;
	}

}
