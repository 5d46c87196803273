/*
 * Panel that holds a set of registered components and relays AWT events and property changes to
 * each of them. Listeners attach as ComponentListeners when registering a component, which lets
 * ContextComponent.addEvent reach them through fireEvent.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ComponentListener;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JPanel;

public class EmptyAWTEventListernerPane extends JPanel {

	private static final long serialVersionUID = -9085812092760544040L;
	
	/**
	 * A HashSet, so a component registered twice is held once, and the delivery order is
	 * unspecified.
	 */
	private Collection<Component> cs = new HashSet<Component>();
	
	public EmptyAWTEventListernerPane(LayoutManager layoutManager) {
		super(layoutManager);
	}
	
	public void fireEvent(AWTEvent evt) {
		for (Component c : cs) {
			// The same event object is dispatched to each registered component, one after another.
			c.dispatchEvent(evt);
		}
	}
	
	public void fireChange(String s, int oldValue, int newValue) {
		for (Component c : cs) {
			// The casts to long pick Component's public long overload of firePropertyChange, since
			// the int overload is protected.
			c.firePropertyChange(s, (long) oldValue, (long) newValue);
		}
	}
	
	public void addListernerComponent(final Component c, final ComponentListener... listeners) {
		cs.add(c);
		for (ComponentListener l : listeners) {
			c.addComponentListener(l);
		}
	}
	
	public void removeListerner(final Component c, final ComponentListener... listeners) {
		// Removes the component and detaches the given listeners, which should be the ones passed
		// when it was registered.
		cs.remove(c);
		for (ComponentListener l : listeners) {
			c.removeComponentListener(l);
		}
	}
}
