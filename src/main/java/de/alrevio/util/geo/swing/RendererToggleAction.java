/*
 * Toggle action that switches a navigator renderer on and off: turnOn and turnOff call
 * setActive(true) or setActive(false) on the renderer, and isOffOnOn returns the flag given to the
 * constructor.
 */
package de.alrevio.util.geo.swing;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;

public class RendererToggleAction extends AbstractToggleAction {

	private static final long serialVersionUID = 2009547049097351963L;

	private AbstractNavigatorRenderer renderer;

	private boolean offOnOn;

	public RendererToggleAction(String name, AbstractNavigatorRenderer renderer, boolean offOnOn) {
		super(name);
		this.renderer = renderer;
		this.offOnOn = offOnOn;
	}

	@Override
	public void turnOn() {
		renderer.setActive(true);
	}

	@Override
	public void turnOff() {
		renderer.setActive(false);
	}

	@Override
	protected boolean isOffOnOn() {
		return offOnOn;
	}
}
