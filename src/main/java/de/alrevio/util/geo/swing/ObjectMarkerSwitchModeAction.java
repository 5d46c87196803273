/*
 * A toggle action that, when turned on, sets one marker mode on every renderer it was given. At
 * construction it registers itself with each renderer as an allowed mark mode. Turning it off does
 * nothing, so the mode stays until another action turns on.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.MarkerMode;

import java.util.Collection;

import org.ralsarix.swing.AbstractToggleAction;

public class ObjectMarkerSwitchModeAction extends AbstractToggleAction {

	private static final long serialVersionUID = -1956234415482961030L;

	private Collection<? extends AbstractMarkerNavigatorRenderer> markerRenderer;

	private MarkerMode markerMode;
	
	public ObjectMarkerSwitchModeAction(String title,
			Collection<? extends AbstractMarkerNavigatorRenderer> markerRenderer,
			MarkerMode markerMode) {
		super(title);
		this.markerRenderer = markerRenderer;
		this.markerMode = markerMode;
		for (AbstractMarkerNavigatorRenderer objectMarkerNavigatorRenderer : markerRenderer) {
			objectMarkerNavigatorRenderer.addAllowedMarkMode(this);
		}
	}

	@Override
	public void turnOff() {
		
	}

	@Override
	public void turnOn() {
		for (AbstractMarkerNavigatorRenderer renderer : markerRenderer) {
			renderer.setMarkerMode(markerMode);
		}
	}

}
