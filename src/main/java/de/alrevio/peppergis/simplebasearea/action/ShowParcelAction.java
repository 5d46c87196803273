/*
 * Show action for a parcel layer that, when switched on, first sets its configured parcel renderer
 * type on the parcel marker renderer and then runs the inherited show logic. Switching off only
 * runs the inherited logic and leaves the type as it was.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import javax.swing.KeyStroke;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class ShowParcelAction
		extends
		DefaultShowObjectLayerAction<ParcelModel, ParcelLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties> {

	private static final long serialVersionUID = -3455654077650750632L;

	private BaseLayerEditorPanel.ParcelRendererType parcelRendererType;

	/**
	 * Same object that is passed to the superclass, kept here with its specific type so that
	 * setRendererType can be called on it.
	 */
	private BaseLayerEditorPanel.BaseLayerEditorParcelFilterableMarkerRenderer renderer;

	/**
	 * Variant that also passes a key stroke to the base class; it is otherwise the same as the
	 * constructor below.
	 */
	public ShowParcelAction(
			String layerName,
			NavigatorPanel navigatorPanel,
			BaseLayerEditorPanel.BaseLayerEditorParcelFilterableMarkerRenderer renderer,
			KeyStroke keyEvent, BaseLayerEditorPanel.ParcelRendererType parcelRendererType) {
		super(layerName, navigatorPanel, renderer, keyEvent);
		this.renderer = renderer;

		this.parcelRendererType = parcelRendererType;
	}

	public ShowParcelAction(
			String layerName,
			NavigatorPanel navigatorPanel,
			BaseLayerEditorPanel.BaseLayerEditorParcelFilterableMarkerRenderer renderer,
			BaseLayerEditorPanel.ParcelRendererType parcelRendererType) {
		super(layerName, navigatorPanel, renderer);
		this.renderer = renderer;

		this.parcelRendererType = parcelRendererType;
	}

	@Override
	public void turnOn() {

		// The type is set before super.turnOn(), so whatever the inherited show logic triggers
		// already sees this type and not one set earlier.
		renderer.setRendererType(parcelRendererType);
		super.turnOn();
	}

	@Override
	public void turnOff() {

		// The renderer type is not reset here; it stays as it is until a turnOn sets it again.
		super.turnOff();
	}

}
