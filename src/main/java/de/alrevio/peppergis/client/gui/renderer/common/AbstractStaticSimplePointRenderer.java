/*
 * Keeps a fixed collection of points and hands all of them to painting whatever the visible area
 * is, optionally centering the map on them when they are set.
 */
package de.alrevio.peppergis.client.gui.renderer.common;

import de.alrevio.util.geo.model.Geometries;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;

public abstract class AbstractStaticSimplePointRenderer<T> extends AbstractSimplePointRenderer<T> {

	/**
	 * Stored as given, not copied; null means no points.
	 */
	private Collection<T> points;

	@Override
	protected Geometries<T> getPointsInBoundary(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		return new Geometries<>(points == null ? Collections.<T> emptyList() : points);
	}

	public void setPoint(T point) {
		setPoint(point, false);
	}

	public void setPoints(Collection<T> points) {
		setPoints(points, false);
	}

	public void setPoint(T point, boolean center) {
		setPoints(point == null ? null : Collections.singletonList(point), center);
	}

	/**
	 * Centering uses only points whose coordinate is not null: none leaves the view as it is, one
	 * centers on that point, and more center on all of them with the value 20.
	 */
	public void setPoints(Collection<T> points, boolean center) {
		this.points = points;
		if (center && this.points != null) {
			List<Coordinate> coords = new LinkedList<Coordinate>();
			for (T point : this.points) {
				Coordinate coord = getCoordinateFromPoint(point);
				if (coord != null) {
					coords.add(coord);
				}
			}
			switch (coords.size()) {
			case 0:
				// nothing
				break;
			case 1:
				getNavigatorPanel().center(coords.get(0));
				break;
			default:
				getNavigatorPanel().center(coords, 20);
				break;
			}
		}
	}

	public Collection<T> getPoint() {
		return points == null ? Collections.<T> emptySet() : points;
	}
}
