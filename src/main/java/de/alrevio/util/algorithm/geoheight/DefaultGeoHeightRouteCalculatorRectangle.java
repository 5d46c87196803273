/*
 * Holds a rectangle's top-left and bottom-right corners and its height, all set once in the
 * constructor with no setters; the route height calculator builds these to keep its own converted
 * copies of the input rectangles.
 */
package de.alrevio.util.algorithm.geoheight;

import org.ralsarix.math.projection.Coordinate;

public class DefaultGeoHeightRouteCalculatorRectangle implements GeoHeightRouteCalculatorRectangle {
	private Coordinate topLeft;
	private Coordinate bottomRight;
	/**
	 * May be null; the calculator then skips this rectangle when summing height steps.
	 */
	private Double height;
	
	public DefaultGeoHeightRouteCalculatorRectangle(Coordinate topLeft,
			Coordinate bottomRight, Double height) {
		super();
		this.topLeft = topLeft;
		this.bottomRight = bottomRight;
		this.height = height;
	}
	
	@Override
	public Coordinate getTopLeft() {
		return topLeft;
	}
	
	@Override
	public Coordinate getBottomRight() {
		return bottomRight;
	}
	
	@Override
	public Double getHeight() {
		return height;
	}
}
