/*
 * Draws the objects of a GeoObjectBucketsModel as filled dots of one color, but only up to a zoom
 * limit. On each paint the visible corners become coordinates through the panel's factory, the
 * bucket returns the objects inside them, and each object's point geometry is drawn.
 */
package de.alrevio.peppergis.client.gui.renderer.common;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.Geometries;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.ralsarix.math.projection.Coordinate;

/**
 * point renderer based on a given {@link GeoObjectBucketsModel}
 */
public abstract class AbstractBucketBasedSimplePointRenderer<T extends ValueChangeObservable> extends AbstractSimplePointRenderer<T> {

	private GeoObjectBucketsModel<T, ImmutablePoint> bucket;

	private Color color;

	/**
	 * Largest units per pixel at which points are drawn; with maxUpp 10, a paint at upp 12 returns
	 * no points.
	 */
	private double maxUpp;

	public AbstractBucketBasedSimplePointRenderer(GeoObjectBucketsModel<T, ImmutablePoint> bucket, Color color, double maxUpp) {
		this.bucket = bucket;
		this.color = color;
		this.maxUpp = maxUpp;
	}

	@Override
	protected Geometries<T> getPointsInBoundary(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		if (upp > maxUpp) {
			return new Geometries<T>();
		} else {
			// Needs the navigator panel set through setNavigatorPanel before the first paint.
			Coordinate bottomLeft = getNavigatorPanel().getCoordinateFactory().createCoordinate(realBoundaryBottomLeft);
			Coordinate topRight = getNavigatorPanel().getCoordinateFactory().createCoordinate(realBoundaryTopRight);
			return bucket.findObjects(bottomLeft, topRight);
		}
	}

	@Override
	protected void drawPoint(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp, T point) {
		Coordinate c = getCoordinateFromPoint(point);
		drawPoint(g2d, upp, c, color);
	}

	@Override
	protected Coordinate getCoordinateFromPoint(T point) {
		ImmutablePoint geom = bucket.extractGeom(point);
		return geom.getCoordinate();
	}

}
