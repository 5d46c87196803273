package org.ralsarix.util.datatypes;

import java.util.ArrayList;

/**
 * A bag kept in an array list.
 */
public class ArrayListBag<T> extends ArrayList<T> implements Bag<T> {

	private static final long serialVersionUID = 1L;

}
