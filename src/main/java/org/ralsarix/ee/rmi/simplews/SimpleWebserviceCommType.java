/*
 * Builds a dynamic proxy whose calls travel over a socket through SimpleWebserviceStub.
 * createInstance takes host, port and path from the url. It reuses the session uuid stored in the
 * stub's properties, or creates and stores a random one, so every proxy built from the same
 * properties shares one server-side session id.
 */
package org.ralsarix.ee.rmi.simplews;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.UUID;

import org.ralsarix.ee.rmi.CommType;
import org.ralsarix.ee.rmi.ServerStub;

/**
 * The communication module through sockets
 */

public class SimpleWebserviceCommType implements CommType {
	private ClassLoader loader = Thread.currentThread().getContextClassLoader();

	@Override
	public Object createInstance(ServerStub serverStub, Class<?> c, String url) {
		Object result = null;
		try {
			URL urlObj = new URL("http" + url.substring(3));
			String host = urlObj.getHost();
			int port = urlObj.getPort();
			String objectClass = c.getName() + "Impl";
			String path = urlObj.getPath();
			// With no path the server class is c's name plus "Impl"; a path "/com/x/FooImpl"
			// becomes "com.x.FooImpl".
			if (path != null && !path.equals("/") && !path.equals("")) {
				objectClass = path.replace('/', '.');
				if (objectClass.startsWith(".")) {
					objectClass = objectClass.substring(1);
				}
			}
			Properties props = serverStub.getProperties();
			String uuid = (String) props.get("uuid");
			if (uuid == null) {
				uuid = UUID.randomUUID().toString();
				props.put("uuid", uuid);
			}

			SimpleWebserviceStub handler = new SimpleWebserviceStub(host, port, objectClass, uuid);
			result = Proxy.newProxyInstance(loader, new Class[] { c }, handler);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean needsUrl() {
		return true;
	}
}
