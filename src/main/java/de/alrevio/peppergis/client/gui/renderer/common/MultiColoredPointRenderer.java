/*
 * Renders points that each carry their own color. The pair's first element gives the coordinate
 * used for placement, and both the point and its color go to the inherited drawing routine.
 */
package de.alrevio.peppergis.client.gui.renderer.common;

import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

public class MultiColoredPointRenderer extends
		AbstractStaticSimplePointRenderer<Tupel<ImmutablePoint, Color>> {

	@Override
	public String getName() {
		return MultiColoredPointRenderer.class.getSimpleName();
	}

	@Override
	protected void drawPoint(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
			Point2D.Double realBoundaryTopRight, double upp,
			Tupel<ImmutablePoint, Color> point) {
		// The boundary arguments are not used. Only upp, the point and its paired color are passed
		// on.
		super.drawPoint(g2d, upp, point.getElement1(), point.getElement2());
	}

	@Override
	protected Coordinate getCoordinateFromPoint(
			Tupel<ImmutablePoint, Color> point) {
		return point.getElement1().getCoordinate();
	}

}
