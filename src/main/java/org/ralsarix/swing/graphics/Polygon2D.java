package org.ralsarix.swing.graphics;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A closed polygon given by its vertices: moveTo sets the first, lineTo adds the next ones, and
 * closePath ends it. As a Shape it is always closed, the last vertex joining the first.
 */
public abstract class Polygon2D implements Shape {

	public abstract int getVertexCount();

	public abstract double getX(int index);

	public abstract double getY(int index);

	/**
	 * Starts the polygon anew at this vertex.
	 */
	public abstract void moveTo(double x, double y);

	public abstract void lineTo(double x, double y);

	public void moveTo(Point2D point) {
		moveTo(point.getX(), point.getY());
	}

	public void lineTo(Point2D point) {
		lineTo(point.getX(), point.getY());
	}

	/**
	 * The polygon is closed already; this only marks its end.
	 */
	public void closePath() {
	}

	/**
	 * Whether the vertices run clockwise as drawn on the screen, where y grows downwards.
	 */
	public boolean isClockwise() {
		double sum = 0;
		int n = getVertexCount();
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			sum += getX(i) * getY(j) - getX(j) * getY(i);
		}
		return sum > 0;
	}

	private Path2D toPath() {
		Path2D path = new Path2D.Double();
		for (int i = 0; i < getVertexCount(); i++) {
			if (i == 0) {
				path.moveTo(getX(i), getY(i));
			} else {
				path.lineTo(getX(i), getY(i));
			}
		}
		if (getVertexCount() > 0) {
			path.closePath();
		}
		return path;
	}

	@Override
	public Rectangle getBounds() {
		return toPath().getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return toPath().getBounds2D();
	}

	@Override
	public boolean contains(double x, double y) {
		return toPath().contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) {
		return toPath().contains(p);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return toPath().intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return toPath().intersects(r);
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return toPath().contains(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return toPath().contains(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return toPath().getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return toPath().getPathIterator(at, flatness);
	}

	/**
	 * A polygon with double coordinates.
	 */
	public static class Double extends Polygon2D {

		private double[] coords = new double[16];
		private int count;

		@Override
		public int getVertexCount() {
			return count;
		}

		@Override
		public double getX(int index) {
			return coords[2 * index];
		}

		@Override
		public double getY(int index) {
			return coords[2 * index + 1];
		}

		@Override
		public void moveTo(double x, double y) {
			count = 0;
			lineTo(x, y);
		}

		@Override
		public void lineTo(double x, double y) {
			if (2 * count + 2 > coords.length) {
				coords = java.util.Arrays.copyOf(coords, coords.length * 2);
			}
			coords[2 * count] = x;
			coords[2 * count + 1] = y;
			count++;
		}
	}
}
