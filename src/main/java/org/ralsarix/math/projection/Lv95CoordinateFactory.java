/*
 * Converts Swiss LV95 easting and northing to and from the GeoDecimal reference using two separate
 * polynomial approximations. Angles are handled in units of 10000 arc seconds around a fixed
 * origin, so a round trip is only approximate.
 */
package org.ralsarix.math.projection;

/**
 * Represents a Lv95 Coordinate used in Switzerland. Attention: The
 * transformation between WGS84 and LV95 is calculated from approximation
 * formulas and results in approximate values.
 * 
 */
public class Lv95CoordinateFactory extends CoordinateFactory {

  private static final long serialVersionUID = 8292646967890720734L;
  public static final Lv95CoordinateFactory INSTANCE = new Lv95CoordinateFactory();

  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
    double x = coordinate.getX();
    double y = coordinate.getY();

    // The input x is the easting and y the northing, so y1 and x1 are offsets in millions of
    // meters from 2600000/1200000. At that origin both are 0, giving lambda = 2.6779094 and phi =
    // 16.9023892.
    double y1 = (x - 2600000) / 1000000;
    double x1 = (y - 1200000) / 1000000;
    double lambda = 2.6779094 + 4.728982 * y1 + 0.791484 * y1 * x1 + 0.1306
        * y1 * x1 * x1 - 0.0436 * y1 * y1 * y1;
    double phi = 16.9023892 + 3.238272 * x1 - 0.270978 * y1 * y1 - 0.002528
        * x1 * x1 - 0.0447 * y1 * y1 * x1 - 0.0140 * x1 * x1 * x1;
    // Multiplying by 100/36 turns units of 10000 arc seconds into degrees before scaling to
    // GeoDecimal; for example, 16.9023892 becomes about 46.95108.
    lambda = lambda * 100.0 / 36.0;
    phi = phi * 100.0 / 36.0;
    lambda *= 100000.0;
    phi *= 100000.0;

    return new Coordinate(GeoDecimalFactory.INSTANCE, lambda, phi);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
    double lambda = coordinate.getX() / 100000.0;
    double phi = coordinate.getY() / 100000.0;

    phi = toSeconds(phi);
    lambda = toSeconds(lambda);

    phi = (phi - 169028.66) / 10000.0;
    lambda = (lambda - 26782.5) / 10000.0;

    double x = 2600072.37 + 211455.93 * lambda - 10938.51 * lambda * phi
        - 0.36 * lambda * phi * phi - 44.54 * lambda * lambda * lambda;

    double y = 1200147.07 + 308807.95 * phi + 3745.25 * lambda * lambda + 76.63
        * phi * phi - 194.56 * lambda * lambda * phi + 119.79 * phi * phi * phi;

    return new Coordinate(this, x, y);
  }

  /**
   * Adding the parts back yields the value times 3600, the angle in arc seconds.
   */
  private double toSeconds(double value) {
    double degrees = Math.floor(value);
    double minutes = Math.floor(60.0 * (value - degrees));
    double seconds = 3600.0 * (value - degrees) - 60.0 * minutes;
    return seconds + minutes * 60.0 + degrees * 3600.0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getEpsg() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getRefScale() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Projections getProjection() {
    return Projections.Lv95;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isListable() {
    return true;
  }

  /**
   * The inherited name cuts the last seven characters of the class name, which would leave
   * Lv95Coordinate here.
   */
  @Override
  public String getName() {
    return Projections.Lv95.name();
  }
}
