/*
 * Switches a shared subscription marker renderer into one display mode. Several instances, each
 * with its own mode, are linked through setActions. Turning one on deselects every action in that
 * list, puts the renderer into its own mode, runs the base turn-on and selects itself, so the
 * group behaves like radio buttons.
 */
package de.alrevio.peppergis.simplebasearea.action.subscription;

import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.peppergis.simplebasearea.action.DefaultShowObjectLayerAction;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.util.List;

import javax.swing.KeyStroke;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class SubscriptionShowObjectLayerAction
		extends
		DefaultShowObjectLayerAction<SubscriptionModel, SubscriptionLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties> {

	private static final long serialVersionUID = 8605635513543030155L;

	private SubscriptionFilterableMarkerRenderer.Mode mode;

	/**
	 * This sibling group must be set through setActions before turnOn runs, because turnOn
	 * iterates over it. It may include this instance, which is deselected in the loop and selected
	 * again afterwards.
	 */
	private List<SubscriptionShowObjectLayerAction> actions;

	private SubscriptionFilterableMarkerRenderer renderer;

	public SubscriptionShowObjectLayerAction(
			String layerName,
			NavigatorPanel navigatorPanel,
			SubscriptionFilterableMarkerRenderer renderer,
			KeyStroke keyEvent,
			SubscriptionFilterableMarkerRenderer.Mode mode) {
		super(layerName, navigatorPanel, renderer, keyEvent);
		this.renderer = renderer;
		this.mode = mode;
	}

	@Override
	public void turnOn() {
		// The state is captured before anything changes. If the renderer was already on, it is
		// explicitly turned on again after the base turn-on.
		boolean turnedOn = renderer.isTurnedOn();

		renderer.setMode(mode);

		// Hier schalten wir alle deselected
		for (SubscriptionShowObjectLayerAction action : actions) {
			action.setSelected(false);
		}

		super.turnOn();
		// Selecting after the loop ensures this action ends up selected even when it is part of
		// the list it just deselected.
		setSelected(true);

		if (turnedOn) {
			renderer.turnOn();
		}
	}

	public void setActions(List<SubscriptionShowObjectLayerAction> actions) {
		this.actions = actions;
	}

}
