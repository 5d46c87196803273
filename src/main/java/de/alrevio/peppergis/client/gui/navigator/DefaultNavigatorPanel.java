/*
 * Builds a map navigator panel that starts at the configured start coordinate, using the
 * OpenStreetMap view factory. It adds renderers in a fixed sequence: a threaded map renderer, an
 * optional scale bar and a zooming renderer. The zooming renderer also takes mouse input. The
 * panel starts in panning mode at zoom factor 1 with the default cursor.
 */
package de.alrevio.peppergis.client.gui.navigator;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;

import java.awt.Container;
import java.awt.Cursor;

import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class DefaultNavigatorPanel extends NavigatorPanel {

	private static final long serialVersionUID = -4512931490781082007L;

	public DefaultNavigatorPanel(Container parentContainer) {
		this(parentContainer, true);
	}

	/**
	 * mapScale decides whether a scale bar, labelled with the resolved "messages.common.mapScale"
	 * text, is added; the one-argument constructor passes true.
	 */
	public DefaultNavigatorPanel(Container parentContainer, boolean mapScale) {
		super(ModelEnviroment.getStartCoordinate(), OpenStreetmapViewFactory.INSTANCE, parentContainer);

		ThreadingOsmNavigatorRenderer threadingOsmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
				ModelEnviroment.getProperties());
		addRenderer(threadingOsmNavigatorRenderer);

		if (mapScale) {
			MapScaleRenderer mapScaleRenderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.common.mapScale"));
			addRenderer(mapScaleRenderer);
		}

		ZoomingRenderer zoomingRenderer = new ZoomingRenderer(this);
		addRenderer(zoomingRenderer);
		// The same zooming renderer is registered twice: once to draw and once as the preferred
		// mouse manipulator.
		addPreferredMouseManipulator(zoomingRenderer);

		// Panning is switched on and its action is marked selected, so the toggle matches the
		// panel's state.
		setPanning(true);
		getPanningAction().setSelected(true);
		setCursor(Cursor.getDefaultCursor());
		zoom(1d);
		setSize(1, 1);
	}

}
