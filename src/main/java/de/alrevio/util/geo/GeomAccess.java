/*
 * Read access to a geo object of type T.
 */
package de.alrevio.util.geo;

public interface GeomAccess<T extends ImmutableGeoObject> {

  public T getGeom();

}
