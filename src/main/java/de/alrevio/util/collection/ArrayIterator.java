/*
 * Walks a caller-supplied array with one cursor, currentIndex, which next advances and set uses to
 * overwrite the element next last returned. The array is held, not copied, so writes reach the
 * caller's array. Adding and removing are unsupported.
 */
package de.alrevio.util.collection;

import java.util.ListIterator;

public class ArrayIterator<T> implements ListIterator<T> {

	private T[] array;
	private int currentIndex = 0;

	public ArrayIterator(T[] array) {
		this.array = array;
	}

	@Override
	public boolean hasNext() {
		return currentIndex < array.length;
	}

	@Override
	public T next() {
		// No bounds check: calling past the end throws ArrayIndexOutOfBoundsException from the
		// array access.
		T v = array[currentIndex];
		currentIndex++;
		return v;
	}

	@Override
	public boolean hasPrevious() {
		return array.length > 0 && currentIndex > 1;
	}

	@Override
	public T previous() {
		int previousIndex = currentIndex - 2;
		T v = array[previousIndex];
		currentIndex--;
		return v;
	}

	@Override
	public int nextIndex() {
		return currentIndex;
	}

	@Override
	public int previousIndex() {
		return Math.max(-1, currentIndex - 2);
	}

	@Override
	public void remove() {
		// Always throws, since a fixed-length array cannot shrink.
		throw new RuntimeException();
	}

	@Override
	public void set(T e) {
		// After next has returned element i, the cursor is i+1, so this writes slot i.
		array[currentIndex - 1] = e;
	}

	@Override
	public void add(T e) {
		throw new RuntimeException();
	}
}
