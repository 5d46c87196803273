package org.ralsarix.util.datatypes;

import java.io.Serializable;
import java.util.Map;

/**
 * Datastructure holding a value together with its key and the {@link Map} it is located in.
 *     
 * @param <S> The underlying {@link Map}'s key Datatype;
 */

public class MapAccessor<S> implements Serializable {

  private static final long serialVersionUID = 8261094150057948146L;

  /**
   * The key in the Map where the desired Object is
   */
  private S key;
  
  /**
   * The value which will be returned by this {@link MapAccessor}
   */
  
  private Object value;
  /**
   * The underlying {@link Map} where the value is located in;
   */
  private Map<S,?> map;
  
  /**
   * Construction of this {@link MapAccessor} requires the arguments which are accessible
   * via the Methods {@link #getValue()}, {@link #getKey()} and {@link #getMap()}.
   */
  public MapAccessor(Object value, S key, Map<S,?> map) {
    this.key = key;
    this.value = value;
    this.map = map;
  }

  /**
   * The key of the {@link Map} where this the return-value is located
   */
  public S getKey() {
    return key;
  }

  /**
   * The wrapped {@link Map}
   */
  public Map<S,?> getMap() {
    return map;
  }
  
  /**
   * The wrapped value
   */
  public Object getValue() {
    return value;
  }

  
  @Override
  public String toString() {
    return (value==null ? "null" : value.toString());
  }
}
