/*
 * Draws a line string with the inherited dash renderer, then draws over it a second dashed stroke
 * in the colour fixed at construction.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.util.geo.ImmutableLineString;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class TripleDashLineColorRenderer extends DashLineColorRenderer {

	
	/**
	 * The overlay colour, used regardless of the colour tuple passed to render.
	 */
	private Color color;
	
	
	public TripleDashLineColorRenderer(double upp, boolean isWithArrow, CoordinateFactory factory, Color color) {
		super(upp, isWithArrow, factory);
		this.color = color;
	}
	
	@Override
	public void render(Graphics2D g2d, ImmutableLineString lineString, Tupel<Color, Color> colorTupel, float scale) {
		super.render(g2d, lineString, colorTupel, scale);
		
		g2d.setColor(color);
		// Dash length is log base 4 of units per pixel, with a floor of 2.5: upp 16 gives 2, which
		// is raised to 2.5, and upp 1024 gives 5.
		float f = (float)(Math.log10(upp) / (Math.log10(2.0)*2));
		if (f < 2.5)
			f = 2.5f;
		BasicStroke strokeDash = new BasicStroke(getLineWidth() * scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0,
                new float[] {f, f}, 0);
		g2d.setStroke(strokeDash);
		drawLineString(g2d, lineString);

	}
	
}
