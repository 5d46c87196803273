/*
 * Axis-aligned bounding box held both as a JTS envelope geometry and as four cached bounds. The
 * bound getters and the overlap test answer from those bounds without calling JTS. The public
 * constructors lead into the protected one: corner coordinates or raw bounds become a two-point
 * line string, whose coordinates yield the min and max values. Corner points and the closed
 * coordinate ring are built fresh from the bounds in this object's coordinate factory.
 */
package de.alrevio.util.geo;

import java.util.Arrays;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;

public class ImmutableEnvelope extends AbstractImmutableValidGeoObject<ImmutableEnvelope, Geometry> {

  private double maxy;
  private double maxx;
  private double miny;
  private double minx;

  /**
   * Bounds come from the input geometry's coordinates, not from its envelope. At least one
   * coordinate is needed, since coords[0] is read without a check. Example: coordinates (2,5) and
   * (7,1) give minx 2, miny 1, maxx 7, maxy 5.
   */
  protected ImmutableEnvelope(Geometry geometry, CoordinateFactory coordinateFactory) {
    super(geometry.getEnvelope(), coordinateFactory);
    Coordinate[] coords = geometry.getCoordinates();
    this.minx = coords[0].x;
    this.miny = coords[0].y;
    this.maxx = coords[0].x;
    this.maxy = coords[0].y;
    for (int i = 1, n = coords.length; i < n; i++) {
      this.minx = Math.min(this.minx, coords[i].x);
      this.miny = Math.min(this.miny, coords[i].y);
      this.maxx = Math.max(this.maxx, coords[i].x);
      this.maxy = Math.max(this.maxy, coords[i].y);
    }
  }

  /**
   * build a new envelope from the given top left and bottom right coordinates.
   * 
   * @param topLeft the top left corner of this envelope (minx and maxy)
   * @param bottomRight the bottom right corner of this envelope (maxx and miny)
   */
  public ImmutableEnvelope(org.ralsarix.math.projection.Coordinate topLeft, org.ralsarix.math.projection.Coordinate bottomRight) {
    // topLeft supplies minx and maxy and bottomRight supplies maxx and miny; they are reordered
    // into the minx, maxx, miny, maxy parameters.
    this(topLeft.getX(), bottomRight.getX(), bottomRight.getY(), topLeft.getY(), getCoordinateFactory(topLeft, bottomRight));
  }

  /**
   * Static because it runs inside this(...) before the object exists. Both corners must use equal
   * factories, otherwise a RuntimeException is thrown.
   */
  private static CoordinateFactory getCoordinateFactory(org.ralsarix.math.projection.Coordinate topLeft, org.ralsarix.math.projection.Coordinate bottomRight) {
    CoordinateFactory topLeftFactory = topLeft.getFactory();
    CoordinateFactory bottomRightFactory = bottomRight.getFactory();
    if (topLeftFactory.equals(bottomRightFactory)) {
      return topLeftFactory;
    }
    throw new RuntimeException("CoordinateFactory must be equal");
  }

  public ImmutableEnvelope(double minx, double maxx, double miny, double maxy, CoordinateFactory coordinateFactory) {
    // Swapped arguments still give ordered bounds, because the protected constructor takes the min
    // and max of the two points: minx 7 with maxx 2 yields minx 2, maxx 7.
    this(ImmutableGeoObjectFactory.createImmutableLineString(coordinateFactory.createCoordinate(minx, miny),
            coordinateFactory.createCoordinate(maxx, maxy)).getGeometry(), coordinateFactory);
  }

  @Override
  public ImmutableEnvelope snapToGrid(double gridsize) {
    // dummy, does nothing!
    return this;
  }

  @Override
  public ImmutableGeoObject getTranslated(double x, double y) {
    // Unlike the base class, translation is rejected for envelopes.
    throw new UnsupportedOperationException("cannot transform envelope");
  }

  @Override
  public List<ImmutablePoint> getCoordinates() {
    // Five points closed at the bottom-left corner, running clockwise when y grows upward.
    return Arrays.asList(getBottomLeft(), getTopLeft(), getTopRight(), getBottomRight(), getBottomLeft());
  }

  @Override
  public ImmutablePoint getAnyPoint() {
    return ImmutableGeoObjectFactory.createImmutablePoint(getCoordinateFactory().createCoordinate(minx, miny));
  }

  @Override
  public double getMinX() {
    return minx;
  }

  @Override
  public double getMaxX() {
    return maxx;
  }

  @Override
  public double getMinY() {
    return miny;
  }

  @Override
  public double getMaxY() {
    return maxy;
  }

  @Override
  public boolean inBounds(double minx, double maxx, double miny, double maxy) {
    // Either order is accepted on each axis, and edges are inclusive, so touching boxes count.
    // Example: for a box spanning 0 to 10 on both axes, x 10 to 20 with y 0 to 5 gives true, while
    // x 12 to 15 gives false.
    double minx1 = Math.min(minx, maxx);
    double maxx1 = Math.max(minx, maxx);
    double miny1 = Math.min(miny, maxy);
    double maxy1 = Math.max(miny, maxy);
    return minx1 <= this.maxx && maxx1 >= this.minx && miny1 <= this.maxy && maxy1 >= this.miny;
  }

  @Override
  public ImmutableEnvelope getGeom() {
    return this;
  }

  public ImmutablePoint getBottomLeft() {
    return ImmutableGeoObjectFactory.createImmutablePoint(getCoordinateFactory().createCoordinate(minx, miny));
  }

  public ImmutablePoint getTopRight() {
    return ImmutableGeoObjectFactory.createImmutablePoint(getCoordinateFactory().createCoordinate(maxx, maxy));
  }

  public ImmutablePoint getBottomRight() {
    return ImmutableGeoObjectFactory.createImmutablePoint(getCoordinateFactory().createCoordinate(maxx, miny));
  }

  public ImmutablePoint getTopLeft() {
    return ImmutableGeoObjectFactory.createImmutablePoint(getCoordinateFactory().createCoordinate(minx, maxy));
  }

  @Override
  public final ImmutableEnvelope getTransformed(CoordinateFactory targetFactory) {
    // Checks identity by reference. Otherwise the envelope geometry is converted into the target
    // factory and rewrapped, and the new object's own envelope is returned.
    if (getCoordinateFactory() == targetFactory) {
      return this;
    }
    AbstractImmutableGeoObject transformed = ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometryClone(targetFactory), targetFactory);
    return transformed.getEnvelope();
  }

}
