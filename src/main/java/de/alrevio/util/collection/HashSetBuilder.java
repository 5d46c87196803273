/*
 * Collects elements into a HashSet through its constructors and chained append calls; the set
 * drops duplicates, and getSet returns that same set rather than a copy.
 */
package de.alrevio.util.collection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class HashSetBuilder<T> {
	
	private Set<T> set;

	public HashSetBuilder() {
		set = new HashSet<T>();
	}
	public HashSetBuilder(T t) {
		set = new HashSet<T>();
		set.add(t);
	}
	public HashSetBuilder(Collection<T> col) {
		set = new HashSet<T>(col);
	}
	
	public HashSetBuilder<T> append(T value) {
		set.add(value);
		return this;
	}
	
	public HashSetBuilder<T> append(Collection<T> col) {
		set.addAll(col);
		return this;
	}
	
	public Set<T> getSet() {
		return set;
	}

}
