/*
 * Base mapper with default behaviour: it keeps the injected MappingFactory and returns itself as
 * the mapper for any object.
 */
package org.ralsarix.ee.layer;

import java.util.Collection;

public abstract class AbstractMapper<T, U> implements Mapper<T, U> {

  protected MappingFactory mappingFactory;

  @Override
  public void setMappingFactory(MappingFactory mappingFactory) {
    this.mappingFactory = mappingFactory;
  }

  @Override
  public Mapper<T, U> getCorrectMapper(T object) {
    return this;
  }

  @Override
  public Collection<Class<? extends Object>> getParentClasses(T object) {
    // Returns null rather than an empty collection, so callers must check for null.
    return null;
  }
}
