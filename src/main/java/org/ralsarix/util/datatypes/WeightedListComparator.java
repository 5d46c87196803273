/*
 * Orders integer indexes by the list elements they point to, e.g. weights [5, 2] makes compare(0,
 * 1) compare 5 with 2 and return a positive value.
 */
package org.ralsarix.util.datatypes;

import java.util.Comparator;
import java.util.List;

public class WeightedListComparator<T> implements Comparator<Integer> {

	private List<T> weights;
	private Comparator<T> comparator;

	public WeightedListComparator(List<T> weights) {
		this.weights = weights;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Integer o1, Integer o2) {
		int comp = 0;
		if (comparator != null) {
			comp = comparator.compare(weights.get(o1), weights.get(o2));
		} else {
			// Without a comparator the elements must be Comparable, or this cast throws a
			// ClassCastException.
			Comparable<T> comparable = (Comparable<T>) weights.get(o1);
			comp = comparable.compareTo(weights.get(o2));
		}
		return comp;
	}

}
