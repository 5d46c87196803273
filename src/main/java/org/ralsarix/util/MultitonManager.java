/*
 * Lazily creates and caches one instance per key, with subclasses supplying createInstance. If
 * createNullInstance returns a non-null sentinel, keys whose creation returns null are cached
 * under it and not retried, and getInstance turns the sentinel back into null. With the default
 * null sentinel, such keys are retried on every call.
 */
package org.ralsarix.util;

import java.util.concurrent.ConcurrentHashMap;

public abstract class MultitonManager<S, T>
{
	private ConcurrentHashMap<S, T> instances;
	private T nullInstance;

	public MultitonManager()
	{
		// Runs in the constructor before subclass fields are initialized, so overrides must not
		// depend on subclass state.
		nullInstance = createNullInstance();
	}

	public T getInstance(S name)
	{
		T instance = null;
		if (instances == null)
		{
			instances = new ConcurrentHashMap<S, T>();
		}
		else
			instance = instances.get(name);

		if (instance == null)
		{
			instance = createInstance(name);

			if (instance == null)
				instance = nullInstance;
			if (instance != null)
			{
				instances.putIfAbsent(name, instance);
				// another thread may have stored an instance first,
				// so return the one that is in the map
				instance = instances.get(name);
			}
		}

		if (instance == nullInstance)
			instance = null;

		return instance;
	}

	protected abstract T createInstance(S name);

	protected T createNullInstance()
	{
		return null;
	}
}
