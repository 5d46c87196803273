/*
 * Runs calls on a server class inside the current JVM instead of over a network. The constructor
 * loads the named class at once, so a bad name fails when the handler is built. On first use,
 * invoke initializes the Spring context from "spring/application-context.xml" and creates the
 * instance with its no-argument constructor. Each call opens a GenericSession under the given
 * uuid, finds the method with the same name and parameter types on the instance, and calls it
 * between the beforeInvoke and afterInvoke hooks.
 */
package org.ralsarix.ee.rmi.localbind;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.ee.transaction.AbstractBeanFactoryUser;
import org.ralsarix.util.session.DefaultGenericSessionAccessor;
import org.ralsarix.util.session.GenericSession;

/**
 * Invocation handler that delegates calls to a locally created server implementation.
 */
public class LocalBindingStub implements InvocationHandler {
	private String className;
	private String uuid;
	private Map<Class<?>, Object> objectMap;
	private Class<?> clazz;

	public LocalBindingStub(String className, String uuid) throws ClassNotFoundException {
		this.className = className;
		this.uuid = uuid;
		objectMap = new HashMap<Class<?>, Object>();
		clazz = Class.forName(this.className);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		Class<?>[] params = method.getParameterTypes();

		GenericSession.generateSession(new DefaultGenericSessionAccessor(uuid));

		Object delegateInstance = objectMap.get(clazz);
		if (delegateInstance == null) {
			AbstractBeanFactoryUser.initializeByClasspathResource("spring/application-context.xml");
			delegateInstance = clazz.getConstructor().newInstance();
			objectMap.put(clazz, delegateInstance);
		}
		Method m = delegateInstance.getClass().getMethod(methodName, params);

		Object result = null;
		beforeInvoke(delegateInstance);
		try {
			if (m.getReturnType() != Void.class) {
				result = m.invoke(delegateInstance, args);
			} else {
				m.invoke(delegateInstance, args);
			}
		} catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper so the caller sees the implementation's own
			// exception.
			throw e.getCause();
		} finally {
			afterInvoke(delegateInstance);
		}
		return result;
	}

	protected void afterInvoke(Object delegateInstance) throws Throwable {
	}

	protected void beforeInvoke(Object delegateInstance) throws Throwable {
	}
}
