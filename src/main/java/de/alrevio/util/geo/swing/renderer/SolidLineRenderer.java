/*
 * Strokes line paths in a fixed color with a stroke width of width times getUpp; a width of zero
 * or less draws nothing. A null width defaults to 5. The static render draws a line string segment
 * by segment, using whatever color and stroke the Graphics2D already has.
 */
package de.alrevio.util.geo.swing.renderer;

import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import org.ralsarix.math.projection.Coordinate;

public class SolidLineRenderer<U> extends AbstractLineRenderer<RendererProperties, U> {

	public enum Parameters {
		COLOR, WIDTH;
	}

	private Color fixedColor;
	private double width;

	public SolidLineRenderer(final Color fixedColor) {
		this(fixedColor, null);
	}

	public SolidLineRenderer(final Color fixedColor, final Double width) {
		this.fixedColor = fixedColor;
		this.width = (width == null) ? 5d : width;
	}

	public static void render(final Graphics2D g2d, final ImmutableLineString geom) {
		boolean first = true;
		final Line2D.Double line = new Line2D.Double();
		// One Line2D is reused: each point moves the old end to the start and becomes the new end,
		// and the first point only sets the end. Points A, B, C therefore draw A-B, then B-C. Zero
		// or one point draws nothing.
		for (final ImmutablePoint immutablePoint : geom.getCoordinates()) {
			line.x1 = line.x2;
			line.y1 = line.y2;
			final Coordinate c = immutablePoint.getCoordinate();
			line.x2 = c.getX();
			line.y2 = c.getY();
			if (first) {
				first = false;
			} else {
				g2d.draw(line);
			}
		}
	}

	@Override
	public RendererProperties createRendererProperties(final U u) {
		return new DefaultRendererProperties();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public Dimension getOptimalPreviewDimension() {
		return new Dimension(20, 10);
	}

	@Override
	protected void render(final Graphics2D g2d, final U u, final Path2D[] paths, final RendererProperties rendererProperties) {
		if (this.width > 0d) {
			// Color and stroke are set and not restored, so they remain on g2d after this call.
			g2d.setColor(this.fixedColor);
			final Stroke stroke = new BasicStroke((float) (this.width * rendererProperties.getUpp()));
			g2d.setStroke(stroke);
			for (int i = 0; i < paths.length; i++) {
				g2d.draw(paths[i]);
			}
		}
	}

}
