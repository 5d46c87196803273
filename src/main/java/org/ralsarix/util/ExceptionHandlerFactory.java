/*
 * Maps exception classes to handler instances, building and caching one handler per exception
 * class through MultitonManager. A lookup walks from the requested class up its superclass chain
 * until a configured handler class name is found, then instantiates that class reflectively with
 * its no-arg constructor. A class without a usable handler is cached under the null instance, and
 * getInstance returns null for it.
 */
package org.ralsarix.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ExceptionHandlerFactory
	extends MultitonManager<Class<? extends Throwable>, ExceptionHandler>
{
	private Map<String, String> knownHandler;

	public ExceptionHandlerFactory(Map<String, String> knownHandler)
	{
		this.knownHandler = knownHandler;
	}

	public ExceptionHandlerFactory(Properties props)
	{
		Enumeration<String> names = (Enumeration<String>) props.propertyNames();
		knownHandler = new HashMap<String, String>();

		while (names.hasMoreElements())
		{
			String name = names.nextElement();
			if (name.startsWith("exceptionhandler_"))
			{
				// Each matching value must have the form exceptionClassName/handlerClassName; the
				// key is used only for its prefix.
				String[] def = props.getProperty(name).split("/");
				knownHandler.put(def[0], def[1]);
			}
		}

	}

	@Override
	protected ExceptionHandler createInstance(Class<? extends Throwable> key)
	{
		String handlername = knownHandler.get(key.getName());
		// With only IOException configured, FileNotFoundException resolves through its superclass
		// to the IOException handler. The walk stops at Throwable, leaving handlername null if
		// nothing matched. Class.forName then fails, and the catch leaves handler null.
		while (handlername == null && key != Throwable.class)
		{
			Class<? extends Throwable> superkey = (Class<? extends Throwable>) key.getSuperclass();
			key = superkey;
			handlername = knownHandler.get(key.getName());
		}
		ExceptionHandler handler = null;
		try
		{
			Class<ExceptionHandler> handlerclass = (Class<ExceptionHandler>) Class.forName(handlername);
			handler = handlerclass.newInstance();
		}
		catch (Exception e)
		{
		}

		return handler;
	}

	@Override
	protected ExceptionHandler createNullInstance()
	{
		// This handler only serves as a marker for failed lookups; getInstance maps it back to
		// null.
		return new ExceptionHandler()
		{
			@Override
			public boolean handle(Throwable ex, Object source) throws Exception
			{
				return false;
			}
		};
	}
}
