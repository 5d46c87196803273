/*
 * Repeats the elements of an Iterable endlessly: when one pass of its iterator runs out, next asks
 * the Iterable for a fresh iterator and starts over, so [a, b] yields a, b, a, b, and so on.
 */
package de.alrevio.util.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CyclingIterator<E> implements Iterator<E> {

	private Iterable<E> iterable;
	private Iterator<E> currentIterator;
	
	public CyclingIterator(Iterable<E> iterable) {
		this.iterable = iterable;
	}

	@Override
	public boolean hasNext() {
		// Only an unstarted, empty source can give false here; after the first nonempty check this
		// returns true on every later call.
		if (currentIterator == null) {
			currentIterator = iterable.iterator();
			if (!currentIterator.hasNext()) {
				currentIterator = null;
				return false;
			}
		}
		return true;
	}

	@Override
	public E next() {
		if (currentIterator == null) {
			currentIterator = iterable.iterator();
			if (!currentIterator.hasNext()) {
				currentIterator = null;
				throw new NoSuchElementException();
			}
		}
		// A used-up pass is replaced by a new iterator from the same Iterable, which is what
		// produces the cycle.
		if (!currentIterator.hasNext()) {
			currentIterator = iterable.iterator();
		}
		return currentIterator.next();
	}

	@Override
	public void remove() {
		throw new RuntimeException();
	}

}
