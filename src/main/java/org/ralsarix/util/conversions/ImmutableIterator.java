package org.ralsarix.util.conversions;

import java.util.Iterator;

/**
 * Iterates over a collection without letting the caller change it: remove() throws. The
 * collection is read live, so changes made through its owner show up in later iterators.
 */
public class ImmutableIterator<E> implements Iterator<E> {

  private Iterator<? extends E> iterator;

  public ImmutableIterator(Iterable<? extends E> iterable) {
    this.iterator = iterable.iterator();
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }

  @Override
  public E next() {
    return iterator.next();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("immutable iterator");
  }

}
