/*
 * Creates Hessian client proxies through a HessianProxyFactory built on first use from that call's
 * stub properties. Later calls reuse the factory but pass their own properties to create.
 */
package org.ralsarix.ee.rmi.hessian;

import java.net.MalformedURLException;
import java.util.Properties;

import org.ralsarix.ee.rmi.CommType;
import org.ralsarix.ee.rmi.ServerStub;

/**
 * Comm type that creates Hessian proxies for the server stubs.
 */
public class HessianCommType implements CommType {
	private HessianProxyFactory factory;

	@Override
	public Object createInstance(ServerStub serverStub, Class<?> c, String url) {
		Object result = null;
		Properties properties = serverStub.getProperties();
		// createFactory is a hook so subclasses can supply another factory.
		if (factory == null) {
			factory = createFactory(properties);
		}
		try {
			// A malformed url yields null rather than an exception, so callers must check the
			// result.
			result = factory.create(properties, c, url);
		} catch (MalformedURLException e) {
			// result stays null
		}
		return result;
	}

	protected HessianProxyFactory createFactory(Properties properties) {
		return new HessianProxyFactory(properties);
	}

	@Override
	public boolean needsUrl() {
		return true;
	}
}
