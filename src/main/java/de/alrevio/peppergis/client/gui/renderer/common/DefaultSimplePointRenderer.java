/*
 * Draws ImmutablePoint values as dots in one color, using each point's own coordinate.
 */
package de.alrevio.peppergis.client.gui.renderer.common;

import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.ralsarix.math.projection.Coordinate;

public class DefaultSimplePointRenderer extends AbstractStaticSimplePointRenderer<ImmutablePoint> {

	private Color color;

	public DefaultSimplePointRenderer(Color color) {
		this.color = color;
	}

	@Override
	public String getName() {
		return DefaultSimplePointRenderer.class.getSimpleName();
	}

	@Override
	protected void drawPoint(final Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp,
			ImmutablePoint point) {
		drawPoint(g2d, upp, point, color);
	}

	@Override
	protected Coordinate getCoordinateFromPoint(ImmutablePoint point) {
		return point.getCoordinate();
	}

	/**
	 * Takes effect on the next paint; this method does not repaint.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

}
