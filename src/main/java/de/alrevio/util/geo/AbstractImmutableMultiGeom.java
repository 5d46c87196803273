/*
 * Base for collection geometries that wraps each member of the JTS geometry as its own immutable
 * object. Each member is created through the shared factory in this object's coordinate factory.
 * The list of wrapped parts is transient and is rebuilt lazily by getParts. Point queries and
 * coordinate listing read through that list rather than the raw geometry.
 */
package de.alrevio.util.geo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.Geometry;

public abstract class AbstractImmutableMultiGeom<V extends AbstractImmutableMultiGeom<V, S, T, U>, S extends AbstractImmutableValidGeoObject<S, T>, T extends Geometry, U extends Geometry> extends
        AbstractImmutableValidGeoObject<V,U> {

  private transient List<S> parts;

  protected AbstractImmutableMultiGeom(U geometry, CoordinateFactory coordinateFactory) {
    super(geometry, coordinateFactory);
    init();
  }

  protected void init() {
    int length = getGeometry().getNumGeometries();
    parts = new ArrayList<>(length);
    for (int i = 0; i < length; i++) {
      AbstractImmutableValidGeoObject<?,?> obj = (S) ImmutableGeoObjectFactory.createImmutableGeoObject(getGeometry().getGeometryN(i), getCoordinateFactory());
      parts.add((S)obj);
    }
  }

  @SuppressWarnings("unchecked")
  protected abstract AbstractImmutableMultiGeom<V,S,T,U> getInstance(CoordinateFactory coordinateFactory, List<S> parts);

  public List<S> getParts() {
    // The list is transient, so after deserialization it is null and is rebuilt here.
    if (parts == null) {
      init();
    }
    return parts;
  }

  @Override
  public ImmutablePoint getAnyPoint() {
    // Uses the first part's point; with no parts, get(0) throws IndexOutOfBoundsException.
    return getParts().get(0).getAnyPoint();
  }

  @Override
  public List<ImmutablePoint> getCoordinates() {
    List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();
    for(S part : getParts()) {
      points.addAll(part.getCoordinates());
    }
    return points;
  }

}
