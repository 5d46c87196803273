/*
 * Keeps values sorted by a key and hands them out lowest key first through the Iterator methods. A
 * vector holds key-value pairs sorted by Tupel ordering, while a hashtable maps each value to its
 * pair so lookups avoid a scan. Every mutating method locks the vector so both stay in step.
 */
package org.ralsarix.util.datatypes;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class SimplePriorityQueue<K extends Comparable<K>, V> implements
		Iterator<V> {

	protected Vector<Tupel<K, V>> elements = new Vector<Tupel<K, V>>();

	protected Hashtable<V, Tupel<K, V>> elementsHash = new Hashtable<V, Tupel<K, V>>();

	public boolean hasNext() {
		return !elements.isEmpty();
	}

	public V next() {
		V first;
		synchronized (elements) {
			// On an empty queue firstElement throws NoSuchElementException, so call hasNext first.
			first = elements.firstElement().getElement2();
			elements.removeElementAt(0);
			elementsHash.remove(first);
		}
		return first;
	}

	public void insertElement(V element, K value) {
		synchronized (elements) {
			// A value already present is ignored even with a different key; changeElement moves it
			// instead.
			if (!elementsHash.containsKey(element)) {
				Tupel<K, V> tupel = new Tupel<K, V>(value, element);
				elements.addElement(tupel);
				elementsHash.put(element, tupel);
				// The whole vector is re-sorted after each insert; pairs with equal keys fall back
				// to comparing the values if they are Comparable.
				Collections.sort(elements);
			}
		}
	}

	public void removeElement(V element, K value) {
		synchronized (elements) {
			if (elementsHash.containsKey(element)) {
				// The key argument plays no part; the pair is found through the hash.
				elements.removeElement(elementsHash.get(element));
				elementsHash.remove(element);
			}
		}
	}
	
	public void changeElement(V element, K value) {
		synchronized (elements) {
			if (elementsHash.containsKey(element)) {
				elementsHash.get(element).setElement1(value);
				Collections.sort(elements);
			}
		}
	}

	public void remove() {
	}

	
	public K getValue(V element) {
		K result = null;
		synchronized (elements) {
			if (elementsHash.containsKey(element)) {
				result = elementsHash.get(element).getElement1();
			}
		}
		return result;
	}
}
