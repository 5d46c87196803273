package org.ralsarix.ee.rmi.hessian;

import com.caucho.hessian.client.HessianConnectionFactory;

import java.net.MalformedURLException;
import java.util.Properties;

/**
 * Creates the Hessian proxies of a server stub with the given class loader. Subclasses choose the
 * connection factory, e.g. to add headers to every connection.
 */
public class HessianProxyFactory extends com.caucho.hessian.client.HessianProxyFactory {

	private ClassLoader loader;

	public HessianProxyFactory(Properties properties) {
		this(properties, Thread.currentThread().getContextClassLoader());
	}

	public HessianProxyFactory(Properties properties, ClassLoader loader) {
		super(loader);
		this.loader = loader;
	}

	/**
	 * A proxy of the interface that calls the service at the URL.
	 */
	public Object create(Properties properties, Class<?> api, String url) throws MalformedURLException {
		return create(api, url, loader);
	}

	@Override
	protected HessianConnectionFactory createHessianConnectionFactory() {
		return new HessianURLConnectionFactory();
	}
}
