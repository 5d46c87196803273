/*
 * Extends the read-only collection view with List's indexed operations. Indexed add, addAll,
 * remove and set throw UnsupportedOperationException, while get, indexOf and lastIndexOf read from
 * the delegate list.
 */
package org.ralsarix.util.datatypes;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections.iterators.UnmodifiableListIterator;

public class AlmostUnmodifiableList<T> extends AlmostUnmodifiableCollection<T, List<T>> implements List<T> {

  public AlmostUnmodifiableList(List<T> delegate) {
    super(delegate);
  }

  
  @Override
  public final void add(int index, T element) {
    throw new UnsupportedOperationException("cannot change collection");
  }

  
  @Override
  public final boolean addAll(int index, Collection<? extends T> collection) {
    throw new UnsupportedOperationException("cannot change collection");
  }

  
  /**
   * Indices follow the delegate, so an out-of-range index fails the same way the delegate's get
   * does.
   */
  @Override
  public final T get(int index) {
    return delegate.get(index);
  }

  
  @Override
  public final int indexOf(Object element) {
    return delegate.indexOf(element);
  }

  
  @Override
  public final int lastIndexOf(Object element) {
    return delegate.lastIndexOf(element);
  }

  
  /**
   * Wrapping with UnmodifiableListIterator blocks add, set and remove through the iterator while
   * still allowing movement in both directions.
   */
  @Override
  public final ListIterator<T> listIterator() {
    return UnmodifiableListIterator.decorate(delegate.listIterator());
  }

  
  @Override
  public final ListIterator<T> listIterator(int index) {
    // index is the position of the first element returned by next(), and the delegate checks that
    // it is in range.
    return UnmodifiableListIterator.decorate(delegate.listIterator(index));
  }

  
  @Override
  public final T remove(int index) {
    throw new UnsupportedOperationException("cannot change collection");
  }

  
  @Override
  public final T set(int index, T element) {
    throw new UnsupportedOperationException("cannot change collection");
  }

  
  @Override
  public final List<T> subList(int fromIndex, int toIndex) {
    return delegate.subList(fromIndex, toIndex);
  }

}
