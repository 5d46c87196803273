/*
 * Draws a line string with a dashed stroke in the first colour, with dash length scaled by upp.
 * The second colour is only set as the Graphics2D background.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.util.geo.ImmutableLineString;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class DashLineRenderer extends AbstractLineRenderer {

	/**
	 * Base dash length, which is 15 when the three-argument constructor is used.
	 */
	private float interval;

	public DashLineRenderer(double upp, boolean isWithArrow, CoordinateFactory factory) {
		this(upp, 15F, isWithArrow, factory);
	}

	public DashLineRenderer(double upp, float interval, boolean isWithArrow, CoordinateFactory factory) {
		super(upp, isWithArrow, factory);
		this.interval = interval;
	}

	public void render(Graphics2D g2d, ImmutableLineString lineString, Tupel<Color, Color> colorPair, float scale) {

		g2d.setColor(colorPair.getElement1());
		g2d.setBackground(colorPair.getElement2());
		// Dash and gap equal interval * log2(upp) and never fall below interval: with the default
		// of 15, upp 4 gives 30 and upp 1 gives 15.
		float dash = (float) (interval * Math.log10(upp) / Math.log10(2));
		if (dash < interval) {
			dash = interval;
		}
		Stroke strokeDash = new BasicStroke((getLineWidth() * scale), BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10.0f, new float[] { dash, dash }, 0.0f);
		g2d.setStroke(strokeDash);
		drawLineString(g2d, lineString);
	}

	public void render(Graphics2D g2d, ImmutableLineString lineString, Color color,
			float scale) {
		// A form with no second colour, so the background is set to null.
		render(g2d, lineString, new Tupel<Color, Color>(color, null), scale);
		
	}
}
