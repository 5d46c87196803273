/*
 * Read and write access to a geo object of type T.
 */
package de.alrevio.util.geo;

public interface GeomObject<T extends ImmutableGeoObject> extends GeomAccess<T> {

  public T getGeom();

  public void setGeom(T obj);

}
