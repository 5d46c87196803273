/*
 * Names objects by their toString and returns a configurable placeholder for null, "null" by
 * default. The indexed variant ignores the index.
 */
package org.ralsarix.util;

public class ToStringNameGenerator<T> implements NameGenerator<T>, IndexedNameGenerator<T>
{
	private String nullValue;

	public ToStringNameGenerator()
	{
		this("null");
	}

	public ToStringNameGenerator(String nullValue)
	{
		this.nullValue = nullValue;
	}
	@Override
	public String getName(T t)
	{
		return t == null? nullValue : t.toString();
	}
	@Override
	public String getName(T t, int index)
	{
		return getName(t);
	}

}
