/*
 * Builds text such as 'pkg.Foo [a: 1, b: null]' from the target object's class name and the
 * name/value pairs added through chained append calls, in the order they were added.
 */
package org.ralsarix.util;

import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

/**
 * {@link Object#toString()} helper class, to quickly build string representation
 * of eclipse auto generated toString()
 *
 */
public class ToStringBuilder
{
	private List<Tupel<String, Object>> elements = new LinkedList<Tupel<String,Object>>();
	private Object o;

	public ToStringBuilder(Object o)
	{
		// Only the class name of o is printed, and a null o gives an empty class name.
		this.o = o;
	}

	public ToStringBuilder append(String s, Object o)
	{
		elements.add(new Tupel<String, Object>(s, o));
		return this;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(o==null?"":o.getClass().getName()).append(" [");
		// start is the length just after ' [', so ', ' is added only before the second and later
		// pairs.
		int start = sb.length();
		elements.forEach((t)->{
			Object o = t.getElement2();
			if (sb.length() > start) sb.append(", ");
			sb.append(t.getElement1()).append(": ").append(o==null?"null":o.toString());
		});
		sb.append("]");
		return sb.toString();
	}
}
