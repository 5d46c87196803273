/*
 * Wraps a JTS point as an immutable geo object whose x and y come from a projection Coordinate
 * built lazily by the object's coordinate factory. Every accessor, bounds check, equality test and
 * string form reads through getCoordinate, so the point's bounding box collapses to that one
 * coordinate.
 */
package de.alrevio.util.geo;

import java.util.ArrayList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.Point;

public class ImmutablePoint extends AbstractImmutableValidGeoObject<ImmutablePoint, org.locationtech.jts.geom.Point> {
    /**
     * Transient cache, null until first use and again after deserialization; getCoordinate
     * rebuilds it from the geometry.
     */
    private transient Coordinate coordinate;

    protected ImmutablePoint(Point point, CoordinateFactory coordinateFactory) {
        super(point, coordinateFactory);
    }

    /**
     * Seeds the cache with the given coordinate and takes the factory from it, so getCoordinate
     * never has to compute it.
     */
    public ImmutablePoint(Point point, Coordinate c) {
        super(point, c.getFactory());
        coordinate = c;
    }

    public Coordinate getCoordinate() {
        if (coordinate == null) {
            final Point point = getGeometry();
            coordinate = getCoordinateFactory().createCoordinate(point.getX(), point.getY());
        }
        return coordinate;
    }

    @Override
    public List<ImmutablePoint> getCoordinates() {
        // A new one-element list holding this point, so callers can change the list without
        // touching the point.
        List<ImmutablePoint> result = new ArrayList<ImmutablePoint>(1);
        result.add(this);
        return result;
    }

    @Override
    public ImmutablePoint getAnyPoint() {
        return this;
    }

    /**
     * A point's box has zero size, so the min and max getters on each axis return the same
     * coordinate value.
     */
    @Override
    public double getMinX() {
        Coordinate coordinate = getCoordinate();
        return coordinate.getX();
    }

    @Override
    public double getMaxX() {
        Coordinate coordinate = getCoordinate();
        return coordinate.getX();
    }

    @Override
    public double getMinY() {
        Coordinate coordinate = getCoordinate();
        return coordinate.getY();
    }

    @Override
    public double getMaxY() {
        Coordinate coordinate = getCoordinate();
        return coordinate.getY();
    }

    /**
     * Edges may be passed in either order; each pair is sorted first and the test is inclusive,
     * e.g. left 10, right 0 with x 5 gives the range 0..10 and passes.
     */
    @Override
    public boolean inBounds(double left, double right, double top, double bottom) {
        Coordinate coordinate = getCoordinate();
        double minx = Math.min(left, right);
        double maxx = Math.max(left, right);
        double miny = Math.min(top, bottom);
        double maxy = Math.max(top, bottom);
        double x = coordinate.getX();
        double y = coordinate.getY();
        return (minx <= x && maxx >= x && miny <= y && maxy >= y);
    }

    public String toString() {
        Coordinate coordinate = getCoordinate();
        return "POINT(" + coordinate.getX() + ", " + coordinate.getY() + ")";
    }

    /**
     * Equality and the hash both delegate to Coordinate, which keeps the equals/hashCode contract
     * tied to it.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ImmutablePoint) {
            ImmutablePoint other = (ImmutablePoint) obj;
            Coordinate myCoord = getCoordinate();
            Coordinate otherCoord = other.getCoordinate();
            return myCoord.equals(otherCoord);
        }
        return false;
    }

    public int hashCode() {
        return getCoordinate().hashCode();
    }

    public double getX() {
        return getCoordinate().getX();
    }

    public double getY() {
        return getCoordinate().getY();
    }
}
