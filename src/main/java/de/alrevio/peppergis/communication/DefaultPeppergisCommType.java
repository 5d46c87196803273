/*
 * Hessian-based communication type that passes its module-context supplier to each proxy factory
 * it creates, and passes every created proxy through CommTypeMeasuringUtil before returning it. A
 * factory receives the supplier only if setContext was called before that factory was created;
 * otherwise null is passed on.
 */
package de.alrevio.peppergis.communication;

import de.alrevio.peppergis.PeppergisModuleContext;

import java.util.Properties;
import java.util.function.Supplier;

import org.ralsarix.ee.rmi.ServerStub;
import org.ralsarix.ee.rmi.hessian.CommTypeMeasuringUtil;
import org.ralsarix.ee.rmi.hessian.HessianCommType;
import org.ralsarix.ee.rmi.hessian.HessianProxyFactory;

public class DefaultPeppergisCommType extends HessianCommType implements PeppergisCommType {

	private Supplier<PeppergisModuleContext> context;
	
	@Override
	protected HessianProxyFactory createFactory(Properties properties) {
		return new PeppergisHessianProxyFactory(properties, context);
	}
	
	@Override
	public Object createInstance(ServerStub serverStub, Class<?> clz, String interfaceClassStr) {
		Object proxy = super.createInstance(serverStub, clz, interfaceClassStr);
		// The caller receives whatever createMeasuringProxyFactory returns for the proxy and the
		// requested class, not the superclass proxy itself.
		proxy = CommTypeMeasuringUtil.createMeasuringProxyFactory(proxy, clz);
		return proxy;
	}

	@Override
	public void setContext(Supplier<PeppergisModuleContext> context) {
		this.context = context;		
	}

}
