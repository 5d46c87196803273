package org.ralsarix.util;

/**
 * Gives the text of an item at a position of a list.
 */
public interface IndexedNameGenerator<T>
{
	String getName(T t, int index);
}
