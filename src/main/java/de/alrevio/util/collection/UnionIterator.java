/*
 * Chains several iterators into one. Elements come from each iterator of the given collection in
 * the collection's order, and an iterator is left for the next one as soon as it reports no more
 * elements, so empty iterators are skipped.
 */
package de.alrevio.util.collection;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class UnionIterator<E> implements Iterator<E> {

	private Iterator<Iterator<E>> mainIterator;
	private Iterator<E> currentIterator;

	public UnionIterator(Collection<Iterator<E>> iters) {
		mainIterator = iters.iterator();
	}

	@Override
	public boolean hasNext() {
		if (currentIterator == null) {
			currentIterator = getNextIterator();
			if (currentIterator != null) {
				return hasNext();
			} else {
				return false;
			}
		} else {
			if (currentIterator.hasNext()) {
				return true;
			} else {
				// Dropping the spent iterator and recursing moves on to the next one; each
				// consecutive empty iterator adds one level of recursion.
				currentIterator = null;
				return hasNext();
			}
		}
	}

	private Iterator<E> getNextIterator() {
		// Null signals that the collection is used up, which makes hasNext return false and next
		// throw NoSuchElementException.
		return mainIterator.hasNext() ? mainIterator.next() : null;
	}

	@Override
	public E next() {
		if (currentIterator == null) {
			currentIterator = getNextIterator();
			if (currentIterator != null) {
				return next();
			} else {
				throw new NoSuchElementException();
			}
		} else {
			if (currentIterator.hasNext()) {
				return currentIterator.next();
			} else {
				currentIterator = null;
				return next();
			}
		}
	}



}
