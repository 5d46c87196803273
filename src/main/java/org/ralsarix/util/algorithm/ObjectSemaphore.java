/*
 * Gives each key its own one-permit semaphore, created in a concurrent map on the first acquire or
 * tryAcquire, so callers can lock per object and unlock with release. release on a key with no
 * semaphore does nothing, and remove drops the key's entry.
 */
package org.ralsarix.util.algorithm;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public class ObjectSemaphore<T> {

	private final ConcurrentHashMap<T, Semaphore> semaphoreMap = new ConcurrentHashMap<T, Semaphore>();

	public void acquire(T object) throws InterruptedException {
		Semaphore s = this.getSemaphore(object);
		s.acquire();
	}

	protected Semaphore getSemaphore(T object) {
		Semaphore s = this.semaphoreMap.get(object);
		if (s == null) {
			s = new Semaphore(1);
			// putIfAbsent returns null when this thread's semaphore went in, otherwise the one
			// another thread stored first, so all callers share one instance.
			s = this.semaphoreMap.putIfAbsent(object, s);
			if (s == null) {
				s = this.semaphoreMap.get(object);
			}
		}
		return s;
	}

	public void release(T object) {
		Semaphore s = this.semaphoreMap.get(object);
		if (s != null) {
			s.release();
		}
	}

	public void remove(T object) {
		this.semaphoreMap.remove(object);
	}

	public boolean tryAcquire(T object) {
		Semaphore s = this.getSemaphore(object);
		return s.tryAcquire();
	}

}
