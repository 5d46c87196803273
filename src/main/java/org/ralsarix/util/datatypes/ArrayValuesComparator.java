package org.ralsarix.util.datatypes;

import java.util.Comparator;
import java.util.Hashtable;

/**
 * Helper class to compare Objects according to their position in an array.
 * The values in the array have to be unique.
 * 
 * @param <T> Datatype of the values
 */
public class ArrayValuesComparator<T> implements Comparator<T> {

	/**
	 * Maps each value to its index. compare throws NullPointerException for a value that is not in
	 * the map.
	 */
	private Hashtable<T, Integer> hash;
	
  public ArrayValuesComparator(Hashtable<T, Integer> hash) {
		this.hash = hash;
	}

  public ArrayValuesComparator(T[] values) {
    hash = new Hashtable<T, Integer>();
    // With duplicate values, the later index overwrites the earlier one.
    for (int i = 0; i < values.length; i++) {
      T element = values[i];
      hash.put(element, i);
    } 
  }	
  
	/**
	 * Comparing the objects by their positions.
	 */
	@Override
	public int compare(T o1, T o2) {
		return hash.get(o1).compareTo(hash.get(o2));
	}


}
