package org.ralsarix.util.datatypes;

import java.util.ArrayList;
import java.util.List;

/**
 * List implementation built by flattening a list of lists.
 * 
 * @param <E> element type
 */
public class FlatableArrayList<E> extends ArrayList<E> {
	
	private static final long serialVersionUID = -8645878774589139422L;

	/**
	 * Constructor that adds all elements of the given lists to itself
	 *  
	 * @param listList all list containing elements of this list 
	 */
	public FlatableArrayList(List<List<E>> listList) {
		// Elements keep the order of the lists and of each list's contents.
		for (List<E> list: listList) {
			this.addAll(list);
		}		
	}

}
