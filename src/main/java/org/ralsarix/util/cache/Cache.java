package org.ralsarix.util.cache;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Set;

import org.ralsarix.util.ElementConstraint;

// different types of references: strong, soft, and weak

// Strong Reference: normal reference, e.g. StringBuffer sb = new StringBuffer();
// Soft Reference: object is kept in memory as long as enough memory is available
// Weak Reference: object is garbage collected next time garbage collector is run

// Advantage of References: allow object to be garbage collected yet
// retain access to the object while it exists in memory

// Cache maintains its contents as long as a lot of memory is available
public class Cache<S, T> {

	/**
	 * Reverse map from each reference to its id, keyed by identity, so cleanup can find the id of
	 * a reference the queue hands back.
	 */
	private IdentityHashMap<Reference<T>, S> ids;
	private Hashtable<S, Reference<T>> instances;
	/**
	 * Every reference is registered with this queue, so the collector enqueues it once its
	 * referent has been cleared.
	 */
	private ReferenceQueue<T> referenceQueue;

	public Cache() {
		ids = new IdentityHashMap<Reference<T>, S>();
		instances = new Hashtable<S, Reference<T>>();
		referenceQueue = new ReferenceQueue<T>();
	}

	public Cache(int initialCapacity) {
		ids = new IdentityHashMap<Reference<T>, S>(initialCapacity);
		instances = new Hashtable<S, Reference<T>>(initialCapacity);
		referenceQueue = new ReferenceQueue<T>();
	}

	public synchronized T getInstance(S id) {
		if (instances == null) {
			return null;
		}
		// Stale entries are purged first, but a found reference can still return null if its
		// referent is collected after cleanup.
		cleanup();
		Reference<T> ref = instances.get(id);
		return ref == null ? null : ref.get();
	}

	public synchronized void setInstance(S id, T instance) {
		setInstance(id, instance, true);
	}

	public synchronized void removeInstance(S id) {
		if (instances == null) {
			return;
		}
		Reference<T> ref = instances.get(id);
		if (ref != null) {
			ids.remove(ref);
			instances.remove(id);
		}
	}
	
	/**
	 * With soft true the instance survives until memory runs short; otherwise a weak reference
	 * lets it go at the next collection once nothing else holds it.
	 */
	public synchronized void setInstance(S id, T instance, boolean soft) {
		cleanup();

		Reference<T> ref = instances.get(id);
		if (ref != null) {
			// The replaced reference leaves ids, so if it is enqueued later cleanup finds no id
			// and does not remove the new entry stored under the same id.
			ids.remove(ref);
		}
		if (soft) {
			ref = new SoftReference<T>(instance, referenceQueue);
		} else {
			ref = new WeakReference<T>(instance, referenceQueue);
		}
		instances.put(id, ref);
		ids.put(ref, id);
	}

	public synchronized void cleanup() {
		Reference<T> ref;

		// Drains every reference cleared since the last call.
		while ((ref = (Reference<T>) referenceQueue.poll()) != null) {
			// remove both the reference and the id so the id can be garbage
			// collected
			S id = ids.get(ref);
			if (id != null) {
				instances.remove(id);
			}
			ids.remove(ref);
		}
	}

	public int size() {
		return instances.size();
	}

	public Collection<T> getAllInstances() {
		return getAllInstances(null);
	}

	public Collection<T> getAllInstances(final ElementConstraint<T> additionalConstraint) {
		ElementConstraint<T> constraint;
		if (additionalConstraint != null) {
			constraint = new ElementConstraint<T>() {
				@Override
				public boolean checkConstraint(T t) {
					return t != null && additionalConstraint.checkConstraint(t);
				}
			};
		} else {
			constraint = new ElementConstraint<T>() {
				@Override
				public boolean checkConstraint(T t) {
					return t != null;
				}

			};
		}
		// Null referents are filtered out because a reference may be cleared after cleanup has
		// run.
		cleanup();
		Collection<Reference<T>> values = new ArrayList<Reference<T>>(instances.values());

		// The result is a new set, so equal instances collapse into one and later cache changes do
		// not show through.
		Set<T> set = new HashSet<T>();
		for (Reference<T> ref : values) {
			if (ref == null) {
				continue;
			}
			T t = ref.get();
			if (constraint.checkConstraint(t)) {
				set.add(t);
			}
		}
		return set;
	}
}
