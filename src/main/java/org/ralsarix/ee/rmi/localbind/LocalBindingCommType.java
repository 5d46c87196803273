package org.ralsarix.ee.rmi.localbind;

import java.lang.reflect.Proxy;

import org.ralsarix.ee.rmi.CommType;
import org.ralsarix.ee.rmi.ServerStub;

/**
 * Comm type that binds to server implementations available in the local JVM; the url is the implementation class name.
 */
public class LocalBindingCommType implements CommType {

	private ClassLoader loader = Thread.currentThread().getContextClassLoader();

	@Override
	public Object createInstance(ServerStub serverStub, Class<?> c, String url) {
		Object result = null;

		String objectClass = url;
		String uuid = "123";

		try {
			LocalBindingStub handler = createHandler(objectClass, uuid);
			result = Proxy.newProxyInstance(loader, new Class[] { c }, handler);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected LocalBindingStub createHandler(String objectClass, String uuid) throws ClassNotFoundException {
		return new LocalBindingStub(objectClass, uuid);
	}

	@Override
	public boolean needsUrl() {
		return false;
	}
}
