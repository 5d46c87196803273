/*
 * A toggle action that switches one or more marker renderers on a navigator panel on and off.
 * turnOn activates every renderer and gives mouse-wheel handling from the panel's panning action
 * to the first renderer. turnOff deactivates them and gives it back, but only when the
 * handleRendererCrossCutOff hook allows it; otherwise it just repaints. The collection must be
 * non-empty, and its first element must implement MouseWheelListener.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.LocationObject;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class DefaultShowObjectLayerAction<M extends Model, S extends LocationObject<M>, T extends ImmutableGeoObject, U extends RendererProperties, V extends RendererProperties, W extends RendererProperties> extends AbstractToggleAction {

	private static final long serialVersionUID = -3935100035812533948L;
	
	public DefaultShowObjectLayerAction(
			String layerName, 
			NavigatorPanel navigatorPanel, 
			AbstractFilterableMarkerNavigatorRenderer<M, S, T, U, V, W, ? extends Model> renderer) {		
		this(layerName, navigatorPanel, renderer, null);
		
	}

	
	public DefaultShowObjectLayerAction(
			String layerName, 
			NavigatorPanel navigatorPanel, 
			AbstractFilterableMarkerNavigatorRenderer<M, S, T, U, V, W, ? extends Model> renderer, 
			KeyStroke keyEvent) {
		super(layerName);
		// A single renderer is wrapped in a one-element list so every constructor shares init.
		Collection<AbstractFilterableMarkerNavigatorRenderer<M, S, T, U, V, W, ? extends Model>> singleton = new ArrayList<>(1);
		singleton.add(renderer);
		init(navigatorPanel, singleton, keyEvent);
	}
	
	public DefaultShowObjectLayerAction(
			String layerName, 
			NavigatorPanel navigatorPanel, 
			Collection<AbstractFilterableMarkerNavigatorRenderer<M, S, T, U, V, W, ? extends Model>> renderers, 
			KeyStroke keyEvent) {
		super(layerName);
		init(navigatorPanel, renderers, keyEvent);
		
	}

	private void init(NavigatorPanel navigatorPanel,
			Collection<AbstractFilterableMarkerNavigatorRenderer<M, S, T, U, V, W, ? extends Model>> renderers,
			KeyStroke keyEvent) {
		this.navigatorPanel = navigatorPanel;
		// The raw cast only adapts the wildcard type; the given collection itself is stored and
		// later iterated on each toggle.
		this.renderers = (Collection)renderers;
		
		if (keyEvent != null){
	        putValue(Action.ACCELERATOR_KEY, keyEvent);
		}
	}
	
@Override
	public void turnOn() {
		handleRendererCrossCutOn();
		// the first renderer takes over mouse wheel handling from panning
		navigatorPanel.removeMouseWheelListener(navigatorPanel.getPanningAction());
		// The cast fails unless the first renderer in iteration order is a MouseWheelListener.
		navigatorPanel.addMouseWheelListener((MouseWheelListener) renderers.iterator().next());
		for (AbstractFilterableMarkerNavigatorRenderer<M, S, T, U, V, W, ?> e: renderers) {
			e.setActive(true);
		}
		navigatorPanel.repaint(10);
	}
	
	@Override
	public void turnOff() {
    	if (handleRendererCrossCutOff()) {
    		for (AbstractFilterableMarkerNavigatorRenderer<M, S, T, U, V, W, ?> e: renderers) {
    			e.setActive(false);
    			e.turnOff();
    		}
    		
    		// The renderer removed here is again the first in iteration order, so that order must
    		// not change between turnOn and turnOff.
    		navigatorPanel.removeMouseWheelListener((MouseWheelListener) renderers.iterator().next());
            navigatorPanel.addMouseWheelListener(navigatorPanel.getPanningAction());
    	}
        navigatorPanel.repaint(10);	
	}
	
	
	protected void handleRendererCrossCutOn() {
		
	}

	/**
	 * Subclasses return false to keep the renderers active and the wheel listener in place; the
	 * panel is repainted either way.
	 */
	protected boolean handleRendererCrossCutOff() {
		return true;
	}

	
	private NavigatorPanel navigatorPanel;
	private Collection<AbstractFilterableMarkerNavigatorRenderer<M, S, T, U, V, W, ?>> renderers;
	
	
	/**
	 * Returns the stored collection itself, so changes to it affect later toggles.
	 */
	public Collection<AbstractFilterableMarkerNavigatorRenderer<M, S, T, U, V, W, ?>> getRenderers() {
		return renderers;
	}


}
