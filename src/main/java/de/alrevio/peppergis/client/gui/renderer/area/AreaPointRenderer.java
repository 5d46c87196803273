/*
 * Draws labelled markers at a map coordinate on top of DefaultPointRenderer: a rectangle with a
 * given index text, or a circle always labelled "A". Each method builds one RendererNode with
 * black and white colors and the given margin. It draws the shape, then sets the node's foreground
 * to black before drawing the label.
 */
package de.alrevio.peppergis.client.gui.renderer.area;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;

import java.awt.Color;
import java.awt.Graphics2D;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;

public class AreaPointRenderer extends DefaultPointRenderer {

	public AreaPointRenderer(Graphics2D g2d, double upp, CoordinateFactory coordinateFactory, ModelEnviroment modelEnviroment) {
		super(g2d, upp, coordinateFactory, modelEnviroment);
	}

	public void drawRectangleWithIndex(Coordinate c, double margin, String index) {
		// RECTANGLE
		RendererNode node = new RendererNode(index, c, Color.BLACK, Color.WHITE, margin);
		super.drawRectangle(node);

		node.setFontground(Color.BLACK);
		super.drawNumber(node);
	}

	public void drawCircle(Coordinate c, double margin) {
		String index = "A";
		// CIRCLE
		RendererNode node = new RendererNode(index, c, Color.BLACK, Color.WHITE, margin);
		super.drawCircle(node);

		node.setFontground(Color.BLACK);
		super.drawNumber(node);
	}

}
