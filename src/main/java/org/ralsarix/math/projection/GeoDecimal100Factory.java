package org.ralsarix.math.projection;

/**
 * Represents a GeoDecimal Factory with a factor of "100" higher than the GeoDecimal "1" Factory.
 * 
 * @see GeoDecimalFactory
 * @see GeoDecimal10Factory
 */
public class GeoDecimal100Factory extends GeoDecimalFactory {
  
  /**
   * The factor 10,000,000 is 100 times the standard 100,000, so one unit is 1e-7 degree and
   * getRefScale returns 100.
   */
  public GeoDecimal100Factory() {
    super(10000000);
  }

  private static final long serialVersionUID = 3304061399428940444L;
  
  /**
   * The constant Instance of Geodecimal100Factory.
   */
  public static final GeoDecimal100Factory INSTANCE = new GeoDecimal100Factory();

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
  public Projections getProjection() {
    return Projections.GeoDecimal100;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isListable() {
    return false;
  }
}
