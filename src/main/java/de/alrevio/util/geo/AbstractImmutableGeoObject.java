/*
 * Keeps the coordinate factory for every geo object and stores its name, so the factory can be
 * looked up again when the transient reference is null.
 */
package de.alrevio.util.geo;

import org.ralsarix.math.projection.CoordinateFactory;

public abstract class AbstractImmutableGeoObject implements ImmutableGeoObject {

  private transient CoordinateFactory coordinateFactory;
  private String coordinateFactoryName;

  protected AbstractImmutableGeoObject(CoordinateFactory coordinateFactory) {
    this.coordinateFactory = coordinateFactory;
    this.coordinateFactoryName = this.coordinateFactory.getName();
  }

  @Override
  public final CoordinateFactory getCoordinateFactory() {
    // The field is transient, so it is null after Java deserialization; the stored name restores
    // it.
    if(coordinateFactory == null) {
      coordinateFactory = CoordinateFactory.getInstance(coordinateFactoryName);
    }
    return coordinateFactory;
  }

}
