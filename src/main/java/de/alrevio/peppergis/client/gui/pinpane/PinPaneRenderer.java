/*
 * Draws the pins of the dialog's currently selected area onto the navigator map, each as an image
 * with its name as text, and records where each image was drawn. paintOnto asks the PinsDialog for
 * its pin panes and draws them through a point renderer bound to this paint's graphics context. It
 * stores the rectangle returned for each image in pinPaneMap, which getPinPaneMap hands to
 * callers; prepare does nothing.
 */
package de.alrevio.peppergis.client.gui.pinpane;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorRenderer;

public class PinPaneRenderer extends AbstractNavigatorRenderer {

	/**
	 * Source of the pin panes to draw; the dialog also supplies the model environment for the
	 * point renderer.
	 */
	private PinsDialog pins;
	/**
	 * Each paint overwrites the entry for every pane it draws, so an entry holds the rectangle
	 * from the last paint of that pane.
	 */
	private Map<PinPane, Rectangle2D.Double> pinPaneMap = new HashMap<PinPane, Rectangle2D.Double>();

	public PinPaneRenderer(PinsDialog pins) {
		// Same "gui.pin" message key as the dialog title.
		super( ModelEnviroment.getMessageResolver() .resolveMessage( "gui.pin" ) );
		this.pins = pins;
	}

	@Override
	public NavigatorRenderer.Paint paintOnto( Graphics2D g2d,
			java.awt.geom.Point2D.Double realBoundaryBottomLeft, java.awt.geom.Point2D.Double realBoundaryTopRight,
			double upp ) {
		// Built anew per paint because it is bound to this call's Graphics2D and units-per-pixel
		// value.
		DefaultPointRenderer pointRenderer = new DefaultPointRenderer( g2d, upp, super.getPanel().getCoordinateFactory(), pins.getModelEnviroment() );
		for (PinPane pinPane : pins.getPinPanes()) {
			// Empty label, so this node carries only the image at the pin's coordinate.
			RendererNode imageNode = new RendererNode("", pinPane.getCoordinate(), 0d);
			imageNode.setImage( pinPane.getImage() );
			Rectangle2D.Double rectangle = pointRenderer.drawImage( imageNode );
			pinPaneMap.put( pinPane, rectangle );

			RendererNode textNode = new RendererNode(pinPane.getName(), pinPane.getCoordinate(), 20d);
			textNode.setFontSize( pinPane.getTextSize() );
			pointRenderer.drawText( textNode );
		}

		// The drawing result is kept in pinPaneMap, not in the returned value.
		return NavigatorRenderer.Paint.EMPTY;
	}

	@Override
	public void prepare( java.awt.geom.Point2D.Double realBoundaryBottomLeft, java.awt.geom.Point2D.Double realBoundaryTopRight,
			double upp ) {
	}

	public Map<PinPane, Rectangle2D.Double> getPinPaneMap() {
		return pinPaneMap;
	}
}
