/*
 * Converts GeoDecimal longitude and latitude to and from spherical Mercator meters on the
 * factory's spherical radius. Whatever the local variable names, the returned x is the easting
 * from longitude and y the northing from latitude.
 */
package org.ralsarix.math.projection;

/**
 * Represents a MercatorFactory.
 */
public class MercatorFactory extends CoordinateFactory {
  
  private static final long serialVersionUID = -6636746897825862910L;
  
  /**
   * The constant Instance of MercatorFactory.
   */
  public static final MercatorFactory INSTANCE = new MercatorFactory();
  
  /**
   * The attribute CLASS_NAME has got the value
   * "org.ralsarix.math.projection.MercatorFactory".
   */
  public static final String CLASS_NAME =
      "org.ralsarix.math.projection.MercatorFactory";

  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
    // Dividing by 18000000 combines the GeoDecimal factor with degrees-to-radians, so 100000 (1°)
    // becomes about 111195 m on the 6371000 m radius.
    double YS = getSphericalRadius() * coordinate.getX() * Math.PI / 18000000;
    // The angle is pi/4 plus half the latitude; latitude 0 gives tan(pi/4) = 1 and a northing of
    // 0.
    double XS = getSphericalRadius()
        * Math.log(Math.tan(Math.PI * (9000000d + coordinate.getY()) / 36000000));
    double ZS = coordinate.getZ();
    return new Coordinate(this, YS, XS, ZS);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
    double xLongitude =
        100000d * (coordinate.getX() * 180d / Math.PI) / getSphericalRadius();
    // Inverts the northing as twice the arctangent of exp(y / R) minus 90°, both in GeoDecimal
    // units.
    double yLatitude =
        Math.atan(Math.exp(coordinate.getY() / getSphericalRadius())) * 36000000d / Math.PI
            - 9000000d;
    double zDimension = coordinate.getZ();
    
    return new Coordinate(GeoDecimalFactory.INSTANCE, xLongitude, yLatitude, zDimension);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return "Mercator";
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int getEpsg() {
    return 505456;
  }

  @Override
  public String getStringX(Coordinate c) {
    // The int cast drops the fraction, rounding toward zero.
    return "" + (int) c.getX();
  }

  @Override
  public String getStringY(Coordinate c) {
    return "" + (int) c.getY();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getRefScale() {
    return 1.0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Projections getProjection() {
    return Projections.Mercator;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isListable() {
    return true;
  }
}
