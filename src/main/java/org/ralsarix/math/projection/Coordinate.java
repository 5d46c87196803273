package org.ralsarix.math.projection;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Class to handle up to three dimensional Coordinates. The Coordinates are bound
 * to the reference Factory {@link CoordinateFactory} used to create the
 * Coordinate.
 * 
 * <p>
 * Coordinates are able to be transformed by using
 * {@link CoordinateFactory#createCoordinate(Coordinate)}.
 * </p>
 * 
 */
public class Coordinate implements Serializable {
  
  private static final long serialVersionUID = -1509906176578307943L;
  /**
   * The factory defines the projection and units of x, y and z. Conversions go through
   * CoordinateFactory.createCoordinate(Coordinate).
   */
  private CoordinateFactory factory;
  private double x;
  private double y;
  private double z;
  
  /**
   * Create a 2D Coordinate (z = 0).
   * 
   * @param x
   *            The x value.
   * @param y
   *            The y value.
   */
  public Coordinate(CoordinateFactory factory, double x, double y) {
    this(factory, x, y, 0.0);
  }
  
  /**
   * Create a 3D Coordinate.
   * 
   * @param x
   *            The x Value
   * @param y
   *            The y Value
   * @param z
   *            The z Value
   */
  public Coordinate(CoordinateFactory factory, double x, double y, double z) {
    this.factory = factory;
    this.x = x;
    this.y = y;
    this.z = z;
  }
  
  /**
   * Getter for x.
   * 
   * @return x Value.
   */
  public double getX() {
    return x;
  }
  
  /**
   * Getter for y.
   * 
   * @return y Value.
   */
  public double getY() {
    return y;
  }
  
  /**
   * Getter for z.
   * 
   * @return z Value.
   */
  public double getZ() {
    return z;
  }
  
  /**
   * Getter for reference factory.
   * 
   * @return {@link CoordinateFactory} used for this Coordinate-Values.
   */
  public CoordinateFactory getFactory() {
    return factory;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return factory.toString() + " Coordinate(" + x + "/" + y + "/" + z + ")";
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    // Factories compare by projection only, and the values compare with ==, so no tolerance is
    // applied.
    if (obj instanceof Coordinate) {
      Coordinate other = (Coordinate) obj;
      return factory.equals(other.factory) && x == other.x && y == other.y
          && z == other.z;
    }
    return false;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // The factory is left out of the hash, so equal values in different projections collide but
    // stay unequal.
    return new HashCodeBuilder().append(x).append(y).append(z).toHashCode();
  }
  
  /**
   * Create a new coordinate with the {@link AffineTransform} transformation.
   * 
   * @param transform
   *          the transform-rules in which the value is transformed.
   * 
   * @return a newly created Coordinate from supplied transformation.
   */
  public Coordinate transformed(AffineTransform transform) {
    // Only x and y pass through the affine transform; z and the factory are kept.
    Point2D in = new Point2D.Double(x, y);
    Point2D out = new Point2D.Double();
    transform.transform(in, out);
    return new Coordinate(factory, out.getX(), out.getY(), z);
  }

  /**
   * Compares only the location of two Coordinates in the
   * {@link GeoDecimal100Factory} projection.
   * 
   * @param c1
   *          Coordinate A
   * @param c2
   *          Coordinate B
   * @return true, if the location is the same (or both are null), otherwise false.
   */
  public static boolean equalsCoordinateLocation(Coordinate c1, Coordinate c2) {
    // Requires an exact match in GeoDecimal100 units, i.e. 1e-7 degree.
    return equalsCoordinateLocation(c1, c2, GeoDecimal100Factory.INSTANCE);
  }
  
  /**
   * Compares only the location of two Coordinates. Not only
   * {@link Coordinate}-Equality, but also a measure via tolerance-value and
   * supplied {@link CoordinateFactory}.
   * 
   * @param c1
   *          Coordinate A
   * @param c2
   *          Coordinate B
   * @param comparing
   *          {@link CoordinateFactory} which is used as reference factory.
   * @param toleranceX
   *          Tolerance for X-component.
   * @param toleranceY
   *          Tolerance for Y-component.
   * @return true, if the location is the same (or both are null), otherwise
   *         false.
   */
  public static boolean equalsCoordinateLocation(Coordinate c1, Coordinate c2,
    CoordinateFactory comparing, double toleranceX, double toleranceY) {
    // same object
    if (c1 == c2) {
      // This is also reached when both are null.
      return true;
    }
    // one is null
    if (c1 == null || c2 == null) {
      return false;
    }
    
    // Both sides are first converted into the comparing factory, so the tolerances are in its
    // units.
    Coordinate t1 = comparing.createCoordinate(c1);
    Coordinate t2 = comparing.createCoordinate(c2);
    double x1 = t1.getX();
    double x2 = t2.getX();
    double m = Math.abs(x1 - x2);
    // A difference exactly equal to the tolerance still counts as the same location, and a zero
    // tolerance needs an exact match.
    if (m > toleranceX) {
      return false;
    }
    
    double y1 = t1.getY();
    double y2 = t2.getY();
    m = Math.abs(y1 - y2);
    if (m > toleranceY) {
      return false;
    }
    return true;
  }
  
  /**
   * Compares only the location of two Coordinates in the supplied
   * {@link CoordinateFactory} without tolerance.
   * 
   * @param c1
   *          Coordinate A
   * @param c2
   *          Coordinate B
   * @param comparing
   *          {@link CoordinateFactory} which is used as reference factory.
   * 
   * @return true, if the location is the same (or both are null), otherwise
   *         false.
   */
  public static boolean equalsCoordinateLocation(Coordinate c1, Coordinate c2,
    CoordinateFactory comparing) {
    return equalsCoordinateLocation(c1, c2, comparing, 0.0, 0.0);
  }
  
  /**
   * Corrects 180°+-Coordinates to spherically correct values. The values are
   * normalized in WGS84 and returned in this Coordinate's factory.
   * 
   * @return the corrected result.
   */
  public Coordinate correctToEarth() {
    // Wrapping is done in WGS84 degrees, then the result is converted back to this coordinate's
    // factory with z set to 0.
    Coordinate coordinate =
        Wgs84Factory.INSTANCE.createCoordinate(this);
    double x = coordinate.getX();
    // Brings x into (-180, 180]: 190 becomes -170 and -180 becomes 180.
    while (x > 180.0) {
      x -= 360.0;
    }
    while (x <= -180.0) {
      x += 360.0;
    }
    double y = coordinate.getY();
    // y is wrapped into the same (-180, 180] range as x.
    while (y > 180.0) {
      y -= 360.0;
    }
    while (y <= -180.0) {
      y += 360.0;
    }
    coordinate = Wgs84Factory.INSTANCE.createCoordinate(x, y);
    return getFactory().createCoordinate(coordinate);
  }
  
  /**
   * Returns the String representation of the x-Part of this Coordinate.
   * 
   * @return String-Representation of the x-part of this Coordinate.
   */
  public String getXString() {
    return factory.getStringX(this);
  }
  
  /**
   * Returns the String representation of the y-Part of this Coordinate.
   * 
   * @return String-Representation of the y-part of this Coordinate.
   */
  public String getYString() {
    return factory.getStringY(this);
  }
  
}
