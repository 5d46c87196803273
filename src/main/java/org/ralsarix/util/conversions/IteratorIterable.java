/*
 * Adapts one iterator to Iterable so it can feed a for-each loop.
 */
package org.ralsarix.util.conversions;

import java.util.Iterator;

public class IteratorIterable<E> implements Iterable<E> {

  private Iterator<E> iterator;

  public IteratorIterable(Iterator<? extends E> iterator) {
    @SuppressWarnings("unchecked")
    Iterator<E> convIterator = (Iterator<E>)iterator;    
    this.iterator = convIterator;
  }

  @Override
  public Iterator<E> iterator() {
    // The same shared iterator is returned on every call, so a second traversal finds it already
    // used up.
    return iterator;
  }  
  
}
