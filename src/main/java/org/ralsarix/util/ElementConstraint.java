package org.ralsarix.util;

/**
 * Decides whether an element is taken, e.g. into the result of a cache query.
 */
public interface ElementConstraint<T>
{
	boolean checkConstraint(T t);
}
