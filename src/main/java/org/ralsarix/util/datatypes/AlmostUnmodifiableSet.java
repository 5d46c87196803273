/*
 * Read-only Set view that keeps the inherited delegating behaviour unchanged.
 */
package org.ralsarix.util.datatypes;

import java.util.Set;

public class AlmostUnmodifiableSet<T> extends AlmostUnmodifiableCollection<T, Set<T>> implements Set<T> {

  public AlmostUnmodifiableSet(Set<T> delegate) {
    super(delegate);
  }


}
