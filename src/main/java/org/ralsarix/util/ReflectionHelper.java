package org.ralsarix.util;

public class ReflectionHelper
{
	
	/**
	 * @param source an object of a sub class of class c
	 * @param c the fully qualified name of a super class of source
	 * @return true if source is an instance of the superclass c
	 */
	public static boolean instanceOf(Object source, String c)
	{
		boolean result = false;
		if (source != null)
		{
			Class<?> classC = null;
			try
			{
				classC = Class.forName(c);
				result = classC.isAssignableFrom(source.getClass());
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
}
