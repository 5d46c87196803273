/*
 * MultitonManager variant whose getInstance is synchronized and keeps its own HashMap. The
 * superclass's null sentinel is not used here, so a null from createInstance is not cached and
 * that key is created again on the next call.
 */
package org.ralsarix.util;

import java.util.HashMap;

public abstract class SynchronizedMultitonManager<S, T> extends MultitonManager<S, T>
{
	private HashMap<S, T> instances;
	private T nullInstance;

	@Override
	public synchronized T getInstance(S name)
	{
		T instance = null;
		if (instances == null)
		{
			instances = new HashMap<S, T>();
		}
		else
			instance = instances.get(name);

		if (instance == null)
		{
			instance = createInstance(name);

			if (instance == null)
				instance = nullInstance;
			if (instance != null)
				instances.put(name, instance);
		}

		if (instance == nullInstance)
			instance = null;

		return instance;
	}
}
