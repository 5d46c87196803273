/*
 * Keeps one Cache of id-to-instance entries per parent key, so instances can be looked up, stored
 * and listed by parent. getInstance and setInstance go through getCache, which creates a subcache
 * on demand, while removeInstance and the listing methods only read existing ones. Every public
 * method except clear is synchronized on this object.
 */
package org.ralsarix.util.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.ElementConstraint;

// two-level cache for keeping a cache of children organized by parents

public class TwoLevelCache<C, S, T> {

	/**
	 * Parent key to its subcache; Hashtable rejects null keys, so a null parent throws
	 * NullPointerException.
	 */
	private Hashtable<C, Cache<S, T>> subcaches;

	public TwoLevelCache() {
		subcaches = new Hashtable<C, Cache<S, T>>();
	}

	public synchronized Cache<S, T> getCache(C parent) {
		Cache<S, T> cache = subcaches.get(parent);
		if (cache == null) {
			cache = new Cache<S, T>();
			subcaches.put(parent, cache);
		}
		return cache;
	}
	
	/**
	 * An unknown parent is ignored; no subcache is created for it.
	 */
	public synchronized void removeInstance(C parent, S id) {
		Cache<S, T> cache = subcaches.get(parent);
		if (cache != null) {
			cache.removeInstance(id);
		}
	}
	
	/**
	 * Looking up an unknown parent creates and keeps an empty subcache for it.
	 */
	public synchronized T getInstance(C parent, S id) {
		Cache<S, T> subcache = getCache(parent);
		return subcache.getInstance(id);
	}

	public synchronized void setInstance(C parent, S id, T instance) {
		setInstance(parent, id, instance, true);
	}
	
	public synchronized void setInstance(C parent, S id, T instance, boolean soft) {
		Cache<S, T> subcache = getCache(parent);
		subcache.setInstance(id, instance, soft);
	}

	/**
	 * Returns the map's live key view, so later additions and clear show through it.
	 */
	public synchronized Collection<C> getAllKeys() {
		return subcaches.keySet();
	}

	public synchronized Map<C, Collection<? extends T>> getAllInstances() {
		return getAllInstances((ElementConstraint<T>) null);
	}

	/**
	 * Parents whose subcache yields nothing matching are left out of the result; Cache adds its
	 * own non-null check to the constraint.
	 */
	public synchronized Map<C, Collection<? extends T>> getAllInstances(ElementConstraint<T> constraint) {
		Map<C, Collection<? extends T>> map = new HashMap<C, Collection<? extends T>>();
		for (C c : subcaches.keySet()) {
			Collection<? extends T> allInstances = getAllInstances(c, constraint);
			if (!allInstances.isEmpty()) {
				map.put(c, allInstances);
			}
		}
		return map;
	}

	public synchronized Collection<? extends T> getAllInstances(C c) {
		return getAllInstances(c, null);
	}

	public synchronized Collection<? extends T> getAllInstances(C c, ElementConstraint<T> constraint) {
		Cache<S, T> cache = subcaches.get(c);
		// An unknown parent yields an immutable empty set instead of creating a subcache.
		Set<? extends T> emptySet = Collections.emptySet();
		return cache == null ? emptySet : cache.getAllInstances(constraint);
	}

	/**
	 * Unlike the other methods it does not lock this object; only the Hashtable's own lock is
	 * taken.
	 */
	public void clear() {
		subcaches.clear();
	}
}
