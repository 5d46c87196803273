package org.ralsarix.math.projection;

/**
 * Represents a GeoDecimal Factory: degrees multiplied by a factor. It is the
 * reference projection all factories transform from and to.
 */
public class GeoDecimalFactory extends CoordinateFactory {

  public GeoDecimalFactory() {
    this(GEODECIMAL_STD_FACTOR);
  }

  /**
   * The factor is units per degree. Instances report Projections.GeoDecimal unless a subclass
   * overrides getProjection, so they compare equal whatever their factor.
   */
  public GeoDecimalFactory(double factor) {
    this.factor = factor;
  }

  private static final long serialVersionUID = 886702556039859591L;

  /**
   * Constant standard factor 100,000.
   */
  public static final double GEODECIMAL_STD_FACTOR = 100000.0;

  private double factor;

  /**
   * The constant Instance of GeodecimalFactory.
   */
  public static final GeoDecimalFactory INSTANCE = new GeoDecimalFactory();

  /**
   * Getter for transformation factor.
   * 
   * @return transformation factor of GeoDecimal
   */
  public double getFactor() {
    return factor;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
    // The standard factor is the reference itself, so the input object is returned unchanged.
    if (factor == GEODECIMAL_STD_FACTOR) {
      return coordinate;
    }

    // For factor 10,000,000, correct = 100, so 13.4° stored as 1,340,000 becomes 134,000,000. z is
    // scaled too.
    double correct = factor / GEODECIMAL_STD_FACTOR;
    double x = coordinate.getX() * correct;
    double y = coordinate.getY() * correct;
    double z = coordinate.getZ() * correct;
    return new Coordinate(this, x, y, z);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
    if (factor == GEODECIMAL_STD_FACTOR) {
      return coordinate;
    }
    double correct = GEODECIMAL_STD_FACTOR / factor;
    double x = coordinate.getX() * correct;
    double y = coordinate.getY() * correct;
    double z = coordinate.getZ() * correct;
    return new Coordinate(INSTANCE, x, y, z);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return "GeoDecimal-" + factor;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getEpsg() {
    return 4326;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getRefScale() {
    return factor / GEODECIMAL_STD_FACTOR;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Projections getProjection() {
    return Projections.GeoDecimal;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isListable() {
    return false;
  }
}
