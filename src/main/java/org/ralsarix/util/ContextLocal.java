/*
 * Per-context value store. A thread binds to a context object via setContextObject, and get, set
 * and remove then work on a Holder shared by every thread bound to that same context. A thread
 * that never bound a context is bound to its own Thread object on first access.
 */
package org.ralsarix.util;

import java.util.concurrent.ConcurrentHashMap;

public class ContextLocal<T>
{
	private ThreadLocal<Holder<T>> threadLocal = new ThreadLocal<Holder<T>>();
	/**
	 * Maps each context object to the single Holder that all threads bound to it share.
	 */
	private ConcurrentHashMap<Object, Holder<T>> contexts = new ConcurrentHashMap<Object, Holder<T>>();

	public void setContextObject(Object context)
	{
		Holder<T> current = contexts.get(context);
		if (current == null)
		{
			current = new Holder<T>();
			contexts.putIfAbsent(context, current);
			// another thread may have stored its holder first, so use the one in the map
			current = contexts.get(context);
		}
		threadLocal.set(current);
	}

	public void removeContextObject(Object context)
	{
		// Only the map entry is dropped. Threads already bound keep using the old Holder through
		// their ThreadLocal.
		contexts.remove(context);
	}

	private void assertContextExists()
	{
		if (threadLocal.get() == null)
			setContextObject(Thread.currentThread());
	}

	public T get()
	{
		assertContextExists();
		return threadLocal.get().value;
	}

	public void set(T value)
	{
		assertContextExists();
		threadLocal.get().value = value;
	}

	public void remove()
	{
		assertContextExists();
		threadLocal.get().value = null;
	}


	private static class Holder<S>
	{
		private S value;
	}
}
