package org.ralsarix.math.projection;

/**
 * Represents a GeoDecimal Factory with a factor of "10" higher than the GeoDecimal "1" Factory and a factor of "10"
 * smaller than the GeoDecimal "100" Factory.
 * 
 * @see GeoDecimalFactory
 * @see GeoDecimal100Factory
 */
public class GeoDecimal10Factory extends GeoDecimalFactory {
  
  /**
   * The factor 1,000,000 is ten times the standard 100,000, so one unit is 1e-6 degree and
   * getRefScale returns 10.
   */
  public GeoDecimal10Factory() {
    super(1000000);
  }

  private static final long serialVersionUID = -7597076687781085887L;
  
  /**
   * The constant Instance of Geodecimal10Factory.
   */
  public static final GeoDecimal10Factory INSTANCE = new GeoDecimal10Factory();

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
    return Projections.GeoDecimal10;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isListable() {
    return false;
  }
}
