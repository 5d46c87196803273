/*
 * Orders bounds by their natural compareTo, and creates empty chains of the same class for
 * extraction.
 */
package de.alrevio.util.time;

public class ComparableIntervalChain<T extends Comparable<T>> extends AbstractIntervalChain<T>
{
	@Override
	protected int compare(T t1, T t2)
	{
		return t1.compareTo(t2);
	}

	@Override
	protected AbstractIntervalChain<T> createEmptyIntervalChain()
	{
		return new ComparableIntervalChain<T>();
	}
}
