/*
 * Wraps a JTS geometry and implements the immutable geo-object operations by delegating to it.
 * Each geometry result is wrapped through the shared factory in this object's coordinate factory.
 * The other object in a binary operation is first converted into this object's coordinate factory
 * through getGeometryClone, so both sides share one coordinate system. Transforms work on clones,
 * and the envelope is computed once and cached until clearEnvelope drops it.
 */
package de.alrevio.util.geo;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.IntersectionMatrix;
import org.locationtech.jts.geom.TopologyException;
import org.locationtech.jts.io.WKBWriter;
import org.locationtech.jts.io.WKTWriter;

@SuppressWarnings("unchecked")
public abstract class AbstractImmutableValidGeoObject<S extends AbstractImmutableValidGeoObject<S, T>, T extends Geometry> extends
        AbstractImmutableGeoObject implements GeomAccess<S> {

  /**
   * Stored as given, not copied; getGeometry returns this same instance, so subclasses reading it
   * share it.
   */
  private T geometry;
  /**
   * Envelope cache, filled lazily by getEnvelope and reset by clearEnvelope; it is transient, so
   * it is recomputed after deserialization.
   */
  private transient ImmutableEnvelope e;

  @SuppressWarnings("unchecked")
  protected AbstractImmutableValidGeoObject(T geometry, CoordinateFactory coordinateFactory) {
    super(coordinateFactory);
    this.geometry = geometry;
  }

  protected final T getGeometry() {
    return geometry;
  }

  @Override
  public ImmutableGeoObject snapToGrid(double gridsize) {
    // Dummy
    return this;
  }

  @Override
  public ImmutableGeoObject buffer(double distance, int quadrantSegments, int endCapStyle) {
    return ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometry().buffer(distance, quadrantSegments, endCapStyle), getCoordinateFactory());
  }

  @Override
  public ImmutableGeoObject buffer(double distance, int quadrantSegments) {
    return ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometry().buffer(distance, quadrantSegments), getCoordinateFactory());
  }

  @Override
  public ImmutableGeoObject buffer(double distance) {
    return ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometry().buffer(distance), getCoordinateFactory());
  }

  @Override
  public boolean contains(ImmutableGeoObject g) {
    // A TopologyException from JTS is reported as not containing rather than rethrown.
    try {
      return getGeometry().contains(g.getGeometryClone(getCoordinateFactory()));
    }
    catch (TopologyException e) {
      return false;
    }
  }

  @Override
  public ImmutableGeoObject convexHull() {
    return ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometry().convexHull(), getCoordinateFactory());
  }

  @Override
  public boolean coveredBy(ImmutableGeoObject g) {
    return getGeometry().coveredBy(g.getGeometryClone(getCoordinateFactory()));
  }

  @Override
  public boolean covers(ImmutableGeoObject g) {
    return getGeometry().covers(g.getGeometryClone(getCoordinateFactory()));
  }

  @Override
  public boolean crosses(ImmutableGeoObject g) {
    return getGeometry().crosses(g.getGeometryClone(getCoordinateFactory()));
  }

  @Override
  public ImmutableGeoObject difference(ImmutableGeoObject other) {
    final Geometry difference = getGeometry().difference(other.getGeometryClone(getCoordinateFactory()));
    return ImmutableGeoObjectFactory.createImmutableGeoObject(difference, getCoordinateFactory());
  }

  @Override
  public boolean disjoint(ImmutableGeoObject g) {
    return getGeometry().disjoint(g.getGeometryClone(getCoordinateFactory()));
  }

  @Override
  public double distance(ImmutableGeoObject g) {
    return getGeometry().distance(g.getGeometryClone(getCoordinateFactory()));
  }

  @Override
  public double getArea() {
    return getGeometry().getArea();
  }

  @Override
  public double getLength() {
    return getGeometry().getLength();
  }

  @Override
  public ImmutablePoint getCentroid() {
    // The cast to ImmutablePoint requires the factory to return that type for a point geometry;
    // otherwise a ClassCastException follows.
    return (ImmutablePoint) ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometry().getCentroid(), getCoordinateFactory());
  }

  @Override
  public ImmutableGeoObject getTranslated(double x, double y) {
    // Goes through the affine path, so the result stays in this coordinate factory.
    return getTransformed(AffineTransform.getTranslateInstance(x, y));
  }

  @Override
  public synchronized ImmutableEnvelope getEnvelope() {
    if (e == null) {
      e = new ImmutableEnvelope(getGeometry().getEnvelope(), getCoordinateFactory());
    }
    return e;
  }

  @Override
  public ImmutablePoint getInteriorPoint() {
    // If JTS cannot compute an interior point and throws a TopologyException, the subclass's
    // getAnyPoint supplies the fallback point.
    try {
      return (ImmutablePoint) ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometry().getInteriorPoint(), getCoordinateFactory());
    }
    catch (TopologyException toe) {
      return getAnyPoint();
    }
  }

  public abstract ImmutablePoint getAnyPoint();

  @Override
  public ImmutableGeoObject intersection(ImmutableGeoObject other) {
    return ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometry().intersection(other.getGeometryClone(getCoordinateFactory())), getCoordinateFactory());
  }

  @Override
  public boolean intersects(ImmutableGeoObject g) {
    return getGeometry().intersects(g.getGeometryClone(getCoordinateFactory()));
  }

  @Override
  public boolean isSimple() {
    return getGeometry().isSimple();
  }

  @Override
  public boolean isValid() {
    return getGeometry().isValid();
  }

  @Override
  public boolean overlaps(ImmutableGeoObject g) {
    return getGeometry().overlaps(g.getGeometryClone(getCoordinateFactory()));
  }

  @Override
  public boolean touches(ImmutableGeoObject g) {
    return getGeometry().touches(g.getGeometryClone(getCoordinateFactory()));
  }

  @Override
  public ImmutableGeoObject union(ImmutableGeoObject other) {
    final Geometry union = getGeometry().union(other.getGeometryClone(getCoordinateFactory()));
    return ImmutableGeoObjectFactory.createImmutableGeoObject(union, getCoordinateFactory());
  }

  @Override
  public boolean within(ImmutableGeoObject g) {
    return getGeometry().within(g.getGeometryClone(getCoordinateFactory()));
  }

  @Override
  public final Geometry getGeometryClone(CoordinateFactory targetFactory) {
    // Cloned first, so the coordinate rewrite below leaves the wrapped geometry alone.
    Geometry clone = (Geometry) getGeometry().clone();
    // Factories are compared with equals; an equal factory returns the clone unchanged.
    if (getCoordinateFactory().equals(targetFactory)) {
      return clone;
    }
    final Coordinate[] ca = clone.getCoordinates();
    for (Coordinate c : ca) {
      // Each coordinate of the clone is handed to the target factory together with the source
      // factory, which rewrites it in place.
      targetFactory.transformCoordinate(c, getCoordinateFactory());
    }
    // geometryChanged clears the cached JTS envelope after the coordinates were edited in place.
    clone.geometryChanged();
    return clone;
  }

  @Override
  public double getMinX() {
    // All four bound getters read the cached envelope, so the first call computes it.
    ImmutableGeoObject e = getEnvelope();
    return e.getMinX();
  }

  @Override
  public double getMaxX() {
    ImmutableGeoObject e = getEnvelope();
    return e.getMaxX();
  }

  @Override
  public double getMinY() {
    ImmutableGeoObject e = getEnvelope();
    return e.getMinY();
  }

  @Override
  public double getMaxY() {
    ImmutableGeoObject e = getEnvelope();
    return e.getMaxY();
  }

  @Override
  public boolean inBounds(double left, double right, double top, double bottom) {
    // Arguments pass by position to the envelope's inBounds, whose parameters are minx, maxx,
    // miny, maxy; that method accepts either order on each axis.
    ImmutableGeoObject e = getEnvelope();
    return e.inBounds(left, right, top, bottom);
  }

  @Override
  public S getGeom() {
    // The unchecked self cast is valid when S is the concrete subclass, as the recursive type
    // bound intends.
    return (S) this;
  }

  @Override
  public byte[] getWkb() {
    return new WKBWriter().write(getGeometry());
  }

  @Override
  public String getWkt() {
    return new WKTWriter().write(getGeometry());
  }

  @SuppressWarnings("unchecked")
  @Override
  public S getTransformed(CoordinateFactory targetFactory) {
    // Compares by reference, unlike the equals check in getGeometryClone. An equal but distinct
    // factory therefore takes the clone path, gets an unconverted clone and is rewrapped in
    // targetFactory.
    if (getCoordinateFactory() == targetFactory) {
      return (S) this;
    }
    return (S) ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometryClone(targetFactory), targetFactory);
  }

  @Override
  public final ImmutableGeoObject getTransformed(AffineTransform affineTransform) {
    // Works on a clone so the wrapped geometry is untouched; only x and y are mapped, while z
    // keeps its value.
    final Geometry transformed = (Geometry) getGeometry().clone();

    final Coordinate[] coords = transformed.getCoordinates();
    // Reused points: transform writes into loc2 and returns it, so no point is allocated per
    // coordinate. Example: a translation by (3,4) maps (1,1) to (4,5).
    Point2D loc = new Point2D.Double();
    Point2D loc2 = new Point2D.Double();
    for (Coordinate coord : coords) {
      loc.setLocation(coord.x, coord.y);
      loc2 = affineTransform.transform(loc, loc2);
      coord.x = loc2.getX();
      coord.y = loc2.getY();
    }

    transformed.geometryChanged();
    // The affine map changes raw coordinates only, so the result keeps this coordinate factory.
    return ImmutableGeoObjectFactory.createImmutableGeoObject(transformed, getCoordinateFactory());
  }

  @Override
  public IntersectionMatrix relate(ImmutableGeoObject other) {
    return getGeometry().relate(other.getGeometryClone(getCoordinateFactory()));
  }

  /**
   * The next getEnvelope call rebuilds the envelope from the geometry.
   */
  public synchronized void clearEnvelope() {
    e = null;
  }
}
