/*
 * A contract for components that let ChangeListeners be added and removed and that send them
 * ChangeEvents.
 */
package de.alrevio.peppergis.client.gui.common;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public interface ChangeableComponent  {
	public void addChangeListener(ChangeListener l);
	public void removeChangeListener(ChangeListener l);
	public void fireChangeEvent(final ChangeEvent e);

}
