/*
 * Draws a line string as one continuous stroke. The foreground colour comes from the first element
 * of the colour pair and the background from the second. The stroke width is the base line width
 * times scale, and the geometry is drawn by the inherited drawLineString.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.util.geo.ImmutableLineString;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class SolidLineRenderer extends AbstractLineRenderer {

	public SolidLineRenderer(double upp, boolean isWithArrow, CoordinateFactory factory) {
		super(upp, isWithArrow, factory);
	}

	@Override
	public void render(Graphics2D g2d, ImmutableLineString lineString, Tupel<Color, Color> colorTupel, float scale) {

		g2d.setColor(colorTupel.getElement1());
		g2d.setBackground(colorTupel.getElement2());

		Stroke stroke = new BasicStroke(getLineWidth() * scale);
		g2d.setStroke(stroke);

		drawLineString(g2d, lineString);
	}

	/**
	 * Convenience overload that pairs the single colour with a null background.
	 */
	public void render(Graphics2D g2d, ImmutableLineString lineString, Color color, float scale) {
		render(g2d, lineString, new Tupel<Color, Color>(color, null), scale);
	}
}
