/*
 * Rectangle read by the route height calculator; a null height makes it skip the rectangle.
 */
package de.alrevio.util.algorithm.geoheight;

import org.ralsarix.math.projection.Coordinate;

public interface GeoHeightRouteCalculatorRectangle {
	Coordinate getTopLeft();
	Coordinate getBottomRight();
	Double getHeight();
}
