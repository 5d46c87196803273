/*
 * Draws a line twice at the same width: first solid in the first colour, then dashed in the second
 * colour on top, which shows blocks of alternating colour.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.util.geo.ImmutableLineString;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class DashLineColorRenderer extends AbstractLineRenderer {

	public DashLineColorRenderer(double upp, boolean isWithArrow, CoordinateFactory factory) {
		super(upp, isWithArrow, factory);
	}

	public void render(Graphics2D g2d, ImmutableLineString lineString, Tupel<Color, Color> colorPair, float scale) {

		g2d.setColor(colorPair.getElement1());
		Stroke stroke = new BasicStroke((getLineWidth() * scale));
		g2d.setStroke(stroke);
		drawLineString(g2d, lineString);

		g2d.setColor(colorPair.getElement2());
		// Dash and gap length is log2(upp), but at least 5: upp 64 gives 6, and upp 8 gives 3,
		// which is raised to 5.
		float dash = (float) (1d * Math.log10(upp) / Math.log10(2));
		if (dash < 5f) {
			dash = 5f;
		}
		BasicStroke strokeDash = new BasicStroke((getLineWidth() * scale), BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_ROUND, 0.0f, new float[] { dash, dash }, 0.0f);
		g2d.setStroke(strokeDash);
		drawLineString(g2d, lineString);
		
	}

}
