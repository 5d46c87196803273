package org.ralsarix.math.projection;

/**
 * A Factory that transforms {@link Coordinate}s to Degrees and Minute format.
 */
public class DegreeMinuteCoordinateFactory extends CoordinateFactory {

  private static final long serialVersionUID = -4249581272952936818L;
  
  /**
   * The constant Instance of DegreeMinuteCoordinateFactory.
   */
  public static final CoordinateFactory INSTANCE = new DegreeMinuteCoordinateFactory();

  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
    double x = degreeMinuteToDez(coordinate.getX());
    double y = degreeMinuteToDez(coordinate.getY());
    double z = degreeMinuteToDez(coordinate.getZ());
    // Degrees are scaled by 100,000 into GeoDecimal; z goes through the D.MM conversion but is not
    // scaled.
    return new Coordinate(GeoDecimalFactory.INSTANCE, x * 100000, y * 100000, z);
  }
  
  private double degreeMinuteToDez(double d) {
    // Input is D.MM with the fraction holding minutes, so 13.30 → 13 + 30/60 = 13.5. Negatives
    // are truncated toward zero, so the minutes keep the sign: -13.30 → -13 - 30/60.
    double g = d < 0 ? Math.ceil(d) : Math.floor(d);
    double dez = (d - g) * 100.0;
    return g + dez / 60.0;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
    double x = dezToDegreeMinute(coordinate.getX() / 100000);
    double y = dezToDegreeMinute(coordinate.getY() / 100000);
    double z = dezToDegreeMinute(coordinate.getZ());
    return new Coordinate(this, x, y, z);
  }
  
  private double dezToDegreeMinute(double d) {
    // This is the inverse of degreeMinuteToDez: 13.5 → 13 + 30/100 = 13.30.
    double g = d < 0 ? Math.ceil(d) : Math.floor(d);
    double m = (d - g) * 60.0;
    return g + m / 100.0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getEpsg() {
    return -1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getRefScale() {
    return 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Projections getProjection() {
    return Projections.DegreeMinute;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isListable() {
    return true;
  }
}
