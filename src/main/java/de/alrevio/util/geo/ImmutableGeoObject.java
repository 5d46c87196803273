package de.alrevio.util.geo;

import java.awt.geom.AffineTransform;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.IntersectionMatrix;

/**
 * Geometry value tied to a coordinate factory. Operations return new objects rather than changing
 * this one, and binary operations work in this object's factory after converting the argument.
 */
public interface ImmutableGeoObject {

  /**
   * The implementations shown here return the object unchanged.
   */
  ImmutableGeoObject snapToGrid(double gridSize);

  /**
   * Returns an object whose coordinates are in targetFactory; this may be the same object when it
   * already uses that factory.
   */
  ImmutableGeoObject getTransformed(CoordinateFactory targetFactory);

  /**
   * The transform acts on raw x/y values, and the factory stays the same.
   */
  ImmutableGeoObject getTransformed(AffineTransform trafo);

  ImmutableGeoObject getTranslated(double dx, double dy);

  /**
   * Returns a geometry that represents all points whose distance from this <code>Geometry</code> is
   * less than or equal to distance. Calculations are in the Spatial Reference System of this
   * <code>Geometry</code>.
   * <p>
   * The optional <code>quadrantSegments</code> argument allows adjusting the granularity of the
   * offset curve arcs (the number of linear segments used to approximate a 90 degree arc).
   * </p>
   * <p>
   * The end cap style specifies the buffer geometry that will be created at the ends of LineStrings.
   * The styles provided are round (BufferParameters::CAP_ROUND), flat (BufferParameters::CAP_FLAT),
   * and square (BufferParameters::CAP_SQUARE).
   * </p>
   * <p>
   * The buffer operation always returns a polygonal result. The negative or zero-distance buffers of
   * lines and points are always empty.
   * </p>
   * 
   * @param fDistance the distance to buffer
   * @param nQuadrantSegments the number of segments to use to approximate a quarter circle
   * @param nEndCapStyle the end cap style to use
   * @return a Geometry representing the buffered region
   */
  ImmutableGeoObject buffer(double fDistance, int nQuadrantSegments, int nEndCapStyle);

  /**
   * Returns a geometry that represents all points whose distance from this <code>Geometry</code> is
   * less than or equal to distance. Calculations are in the Spatial Reference System of this
   * <code>Geometry</code>.
   * <p>
   * The optional <code>quadrantSegments</code> argument allows adjusting the granularity of the
   * offset curve arcs (the number of linear segments used to approximate a 90 degree arc).
   * </p>
   * <p>
   * The buffer operation always returns a polygonal result. The negative or zero-distance buffers of
   * lines and points are always empty.
   * </p>
   * 
   * @param fDistance the distance to buffer
   * @param nQuadrantSegments the number of segments to use to approximate a quarter circle
   * @return a Geometry representing the buffered region
   */
  ImmutableGeoObject buffer(double fDistance, int nQuadrantSegments);

  /**
   * Returns a geometry that represents all points whose distance from this <code>Geometry</code> is
   * less than or equal to distance. Calculations are in the Spatial Reference System of this
   * <code>Geometry</code>.
   * <p>
   * The buffer operation always returns a polygonal result. The negative or zero-distance buffers of
   * lines and points are always empty.
   * </p>
   * 
   * @param fDistance the distance to buffer
   * @return a Geometry representing the buffered region
   */
  ImmutableGeoObject buffer(double fDistance);

  boolean contains(ImmutableGeoObject g);

  ImmutableGeoObject convexHull();

  boolean coveredBy(ImmutableGeoObject g);

  boolean covers(ImmutableGeoObject g);

  boolean crosses(ImmutableGeoObject g);

  ImmutableGeoObject difference(ImmutableGeoObject other);

  boolean disjoint(ImmutableGeoObject g);

  double distance(ImmutableGeoObject g);

  double getArea();

  double getLength();

  ImmutablePoint getCentroid();

  ImmutableEnvelope getEnvelope();

  ImmutablePoint getInteriorPoint();

  ImmutableGeoObject intersection(ImmutableGeoObject other);

  boolean intersects(ImmutableGeoObject g);

  boolean isSimple();

  boolean isValid();

  boolean overlaps(ImmutableGeoObject g);

  boolean touches(ImmutableGeoObject g);

  ImmutableGeoObject union(ImmutableGeoObject other);

  boolean within(ImmutableGeoObject g);

  /**
   * Returns a copy the caller may modify, with coordinates converted into targetFactory.
   */
  Geometry getGeometryClone(CoordinateFactory targetFactory);

  double getMinX();

  double getMaxX();

  double getMinY();

  double getMaxY();

  /**
   * Bounds may be given in either order, and an edge that only touches still counts as in bounds.
   */
  boolean inBounds(double minx, double maxx, double miny, double maxy);

  CoordinateFactory getCoordinateFactory();

  /**
   * For an envelope this is a closed ring of five points.
   */
  List<ImmutablePoint> getCoordinates();

  /**
   * Encodes the coordinates in this object's own factory, without conversion.
   */
  byte[] getWkb();

  IntersectionMatrix relate(ImmutableGeoObject other);

  String getWkt();

}
