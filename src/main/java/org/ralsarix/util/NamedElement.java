/*
 * A Tupel whose first element is a name; toString returns that name, so the element shows by its
 * name.
 */
package org.ralsarix.util;

import org.ralsarix.util.datatypes.Tupel;

public class NamedElement<T>
	extends Tupel<String, T>
{
	public NamedElement(String name, T element)
	{
		super(name, element);
	}

	private static final long serialVersionUID = -7183992732285589619L;

	@Override
	public String toString()
	{
		return element1;
	}
}
