/*
 * Read-only view over a delegate collection. Every mutating Collection method is final and throws
 * UnsupportedOperationException, while queries, size, array conversion, equality and hashing pass
 * straight through to the delegate. Iteration is wrapped in the Commons Collections
 * UnmodifiableIterator, so Iterator.remove cannot change the delegate either. The delegate itself
 * stays reachable through the protected field and getDelegate, so changes made there show through
 * this view. Subclasses add the read methods of more specific collection types.
 */
package org.ralsarix.util.datatypes;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.iterators.UnmodifiableIterator;

public abstract class AlmostUnmodifiableCollection<T, C extends Collection<T>> implements Collection<T> {

  protected C delegate;
  
  public AlmostUnmodifiableCollection(C delegate) {
    this.delegate = delegate;
  }
  
  
  @Override
  public final boolean add(T element) {
    throw new UnsupportedOperationException("cannot change collection");
  }

  
  @Override
  public final boolean addAll(Collection<? extends T> collection) {
    throw new UnsupportedOperationException("cannot change collection");
  }

  
  @Override
  public final void clear() {
    throw new UnsupportedOperationException("cannot change collection");
  }

  
  @Override
  public final boolean contains(Object element) {
    return delegate.contains(element);
  }

  
  @Override
  public final boolean containsAll(Collection<?> collection) {
    return delegate.containsAll(collection);
  }

  
  @Override
  public final boolean equals(Object other) {
    // Equality is the delegate's own, and hashCode also comes from the delegate, so the two stay
    // consistent with each other.
    return delegate.equals(other);
  }

  
  @Override
  public final int hashCode() {
    return delegate.hashCode();
  }

  
  @Override
  public final boolean isEmpty() {
    return delegate.isEmpty();
  }

  
  @Override
  public final Iterator<T> iterator() {
    return UnmodifiableIterator.decorate(delegate.iterator());
  }

  
  @Override
  public final boolean remove(Object element) {
    throw new UnsupportedOperationException("cannot change collection");
  }

  
  @Override
  public final boolean removeAll(Collection<?> collection) {
    throw new UnsupportedOperationException("cannot change collection");
  }

  
  @Override
  public final boolean retainAll(Collection<?> collection) {
    throw new UnsupportedOperationException("cannot change collection"); 
  }

  
  @Override
  public final int size() {
    return delegate.size();
  }

  
  @Override
  public final Object[] toArray() {
    return delegate.toArray();
  }

  
  @Override
  public final <O> O[] toArray(O[] array) {
    return delegate.toArray(array);
  }
  
  
  /**
   * Hands out the wrapped collection itself, and callers can modify it through this reference.
   */
  public C getDelegate() {
    return delegate;
  }

}
