/*
 * An iterator that is exhausted from the start: hasNext is always false and next always throws
 * NoSuchElementException.
 */
package de.alrevio.util.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator without elements.
 */
public class EmptyIterator<T> implements Iterator<T> {

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public T next() {
		throw new NoSuchElementException();
	}
}
