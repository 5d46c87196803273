package org.ralsarix.util;

/**
 * Gives the text under which an item is shown or joined.
 */
public interface NameGenerator<T>
{
	String getName(T t);
}
