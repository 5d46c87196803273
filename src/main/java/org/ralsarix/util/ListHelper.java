/*
 * Makes shallow copies. cloneList copies element references into a new ArrayList, and cloneSubList
 * does the same one level deeper, so the outer and inner lists are new but the elements are
 * shared.
 */
package org.ralsarix.util;

import java.util.ArrayList;
import java.util.List;

public class ListHelper
{
	public static <T>List<T> cloneList(List<T> list)
	{
		ArrayList<T> result = new ArrayList<T>();
		for (T child : list)
		{
			result.add(child);
		}
		return result;
	}

	public static <T> List<List<T>> cloneSubList(List<List<T>> list)
	{
		ArrayList<List<T>> result = new ArrayList<List<T>>();
		for (List<T> child : list)
		{
			result.add(ListHelper.cloneList(child));
		}
		return result;
	}
}
