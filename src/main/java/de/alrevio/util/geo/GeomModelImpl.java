/*
 * Scalar model holding one geo object. getGeom and setGeom forward to the model's getValue and
 * setValue, so both views read and write the same stored value.
 */
package de.alrevio.util.geo;

import org.ralsarix.model.AbstractScalarModel;
import org.ralsarix.model.ScalarModel;

/**
 * Model, containing a geometry.
 * 
 * The given geometry has to be <b>immutable</b>!
 * 
 * @param <T> Type of the contained geometry
 * 
 */
public class GeomModelImpl<T extends ImmutableGeoObject> extends AbstractScalarModel<T> implements GeomModel<T> {

  public GeomModelImpl() {
    super();
  }

  public GeomModelImpl(T val) {
    super(val);
  }

  @Override
  protected T getEmpty() {
    // Null serves as the empty value of this model.
    return null;
  }

  @Override
  public T getGeom() {
    return getValue();
  }

  @Override
  public void setGeom(T geom) {
    setValue(geom);
  }

  @Override
  public ScalarModel<T> createInstance() {
    return new GeomModelImpl<>();
  }

  @Override
  public ScalarModel<T> createInstance(T val) {
    return new GeomModelImpl<>(val);
  }

  @Override
  public T parseValueFromString(String string) {
    // Geometries have no string form here, so every call throws UnsupportedOperationException.
    throw new UnsupportedOperationException("cannot parse geom from string");
  }

}
