package de.alrevio.util.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a primitive boolean array, e.g. answers given in the order of the asked list.
 */
public class BooleanArrayIterator implements Iterator<Boolean> {

	private boolean[] array;
	private int currentIndex = 0;

	public BooleanArrayIterator(boolean[] array) {
		this.array = array;
	}

	@Override
	public boolean hasNext() {
		return currentIndex < array.length;
	}

	@Override
	public Boolean next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return array[currentIndex++];
	}
}
