/*
 * Builds an outline that draws a shape with a BasicStroke of the given width and, for a Line2D,
 * adds two arrowhead barbs at its end point, drawn at half that width. The body and the barbs are
 * merged through Area union into one shape. Any other shape comes back as the plain stroked
 * outline.
 */
package de.alrevio.util.geo.swing;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Line2D;

/**
 * Make end point an arrow.
 *
 */
public class ArrowStroke implements Stroke {
	private BasicStroke delegate;
	private BasicStroke delegate2;
	private double margin;

	public ArrowStroke(final float margin) {
		super();
		delegate = new BasicStroke(margin);
		delegate2 = new BasicStroke(margin / 2);
		this.margin = margin;
	}

	@Override
	public Shape createStrokedShape(final Shape shape) {
		Shape strokeShape = delegate.createStrokedShape(shape);
		if (shape instanceof Line2D) {
			// single shape with more points... not supported yet
			final Line2D line = (Line2D) shape;
			final double x2 = line.getX2();
			final double y2 = line.getY2();
			final double angle = Math.atan2(y2 - line.getY1(), x2 - line.getX1());
			final double w = Math.PI / 8;
			final double l = 5 * margin;

			// Subtracting pi turns the barbs back along the line. For a line pointing right (angle
			// 0), angleA is (2pi - pi/8) mod 2pi - pi = 7pi/8 and angleB is -7pi/8, so the two
			// barbs leave the tip 22.5 degrees to either side of the reversed direction, each 5 *
			// margin long.
			final double angleA = ((angle + 2 * Math.PI) - w) % (2 * Math.PI) - Math.PI;
			final double angleB = ((angle + 2 * Math.PI) + w) % (2 * Math.PI) - Math.PI;

			final Line2D lineA = new Line2D.Double(x2, y2, x2 + Math.cos(angleA) * l, y2 + Math.sin(angleA) * l);
			final Line2D lineB = new Line2D.Double(x2, y2, x2 + Math.cos(angleB) * l, y2 + Math.sin(angleB) * l);
			final Shape sA = delegate2.createStrokedShape(lineA);
			final Shape sB = delegate2.createStrokedShape(lineB);

			// The outline is converted to an Area so the barb outlines can be added as a union
			// instead of as overlapping separate shapes.
			strokeShape = new Area(strokeShape);
			((Area) strokeShape).add(new Area(sA));
			((Area) strokeShape).add(new Area(sB));
		}
		return strokeShape;
	}
}
