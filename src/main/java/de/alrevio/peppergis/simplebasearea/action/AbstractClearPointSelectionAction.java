/*
 * Base for Swing actions that, when triggered, clear the marks of the given marker renderer;
 * subclasses supply only the name.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractClearPointSelectionAction extends AbstractAction {
	private static final long serialVersionUID = 5103428924229994931L;

	private ObjectMarkerNavigatorRenderer<?, ?> objectMarkerNavigatorRenderer;

	public AbstractClearPointSelectionAction(final String name, ObjectMarkerNavigatorRenderer<?, ?> objectMarkerNavigatorRenderer) {
		super(name);
		this.objectMarkerNavigatorRenderer = objectMarkerNavigatorRenderer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		objectMarkerNavigatorRenderer.clearMarked();
	}
}
