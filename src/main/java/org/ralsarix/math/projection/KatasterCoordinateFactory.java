/*
 * Converts between UTM coordinates whose easting carries a zone prefix in whole millions and the
 * GeoDecimal reference. The projection itself is left to the inherited conversion; this class only
 * removes or adds that prefix around it.
 */
package org.ralsarix.math.projection;

import org.ralsarix.math.projection.generic.Etrs89Utm32NFactory;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;

/**
 * Represents a KatasterCoordinate. Kataster Coordinates are a shifted Version of ETRS89 UTM32N.
 * 
 */
public class KatasterCoordinateFactory extends Etrs89Utm32NFactory {

  private static final long serialVersionUID = 8025025111424032613L;

  public static KatasterCoordinateFactory INSTANCE;

  static {
    // A static initializer cannot throw checked exceptions, so they are rethrown unchecked and
    // loading the class then fails.
    try {
      INSTANCE = new KatasterCoordinateFactory();
    } catch (NoSuchAuthorityCodeException e) {
      throw new RuntimeException(e);
    } catch (FactoryException e) {
      throw new RuntimeException(e);
    }
  }
  
  
  
  public KatasterCoordinateFactory() throws NoSuchAuthorityCodeException, FactoryException {
    super();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
    // strip the zone prefix (whole millions) from x
    double x = coordinate.getX();
    // Example: 32500000 gives floor(32.5) = 32, a prefix of 32000000 and an easting of 500000.
    double zone = Math.floor(x / 1000000.0);
    zone *= 1000000.0;
    x -= zone;

    return super.transformToGeoDecimal(INSTANCE.createCoordinate(x, coordinate.getY()));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
    Coordinate c = super.transformFromGeoDecimal(coordinate);

    double x = c.getX();
    // The prefix added back is always 32 million, while the inverse removes whatever million count
    // is present.
    x += 32000000;// zone prefix

    c = createCoordinate(x, c.getY());

    return c;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Projections getProjection() {
    return Projections.Kataster;
  }
}
