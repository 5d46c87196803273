/*
 * Hessian proxy factory that changes only the connection factory. It keeps the module-context
 * supplier given at construction and hands it to a new PeppergisHessianURLConnectionFactory, so
 * connections opened through this factory can carry the module header.
 */
package de.alrevio.peppergis.communication;

import com.caucho.hessian.client.HessianConnectionFactory;

import de.alrevio.peppergis.PeppergisModuleContext;

import java.util.Properties;
import java.util.function.Supplier;

import org.ralsarix.ee.rmi.hessian.HessianProxyFactory;

public class PeppergisHessianProxyFactory extends HessianProxyFactory {

	private Supplier<PeppergisModuleContext> context;

	public PeppergisHessianProxyFactory(Properties properties,
			ClassLoader loader, Supplier<PeppergisModuleContext> context) {
		super(properties, loader);
		this.context = context;
	}

	public PeppergisHessianProxyFactory(Properties properties, 
			Supplier<PeppergisModuleContext> context) {
		super(properties);
		this.context = context;
	}
	
	@Override
	protected HessianConnectionFactory createHessianConnectionFactory() {
		// Each call creates a new connection factory that shares the same supplier; a null
		// supplier is passed on unchanged.
		return new PeppergisHessianURLConnectionFactory(context);
	}

}
