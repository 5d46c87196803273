/*
 * Local-binding communication type that pushes the current module context into the bound delegate
 * before each call and removes it afterwards. Both steps use reflection, so a delegate must expose
 * public methods setModuleToThreadLocal(PeppergisModuleContext) and removeModuleToThreadLocal();
 * otherwise getMethod throws NoSuchMethodException during the call.
 */
package de.alrevio.peppergis.communication;

import de.alrevio.peppergis.PeppergisModuleContext;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import org.ralsarix.ee.rmi.localbind.LocalBindingCommType;
import org.ralsarix.ee.rmi.localbind.LocalBindingStub;

public class PeppergisLocalBindingCommType extends LocalBindingCommType implements PeppergisCommType {

	private Supplier<PeppergisModuleContext> context;
	
	@Override
	protected LocalBindingStub createHandler(String interfaceClassStr, String instanceId) throws ClassNotFoundException {
		LocalBindingStub localBindingStub = new LocalBindingStub(interfaceClassStr, instanceId) {

			@Override
			protected void beforeInvoke(Object delegateInstance) throws Throwable {
				super.beforeInvoke(delegateInstance);
				Method setModules = delegateInstance.getClass().getMethod("setModuleToThreadLocal", PeppergisModuleContext.class);
				// Unlike the Hessian path, a missing supplier does not skip this step: null is
				// passed to the delegate as the context.
				setModules.invoke(
					delegateInstance, 
					PeppergisLocalBindingCommType.this.context == null ? null : PeppergisLocalBindingCommType.this.context.get());
			}

			@Override
			protected void afterInvoke(Object delegateInstance) throws Throwable {
				super.afterInvoke(delegateInstance);
				// Runs after the superclass step and undoes what beforeInvoke set, so the context
				// passed in does not outlast the call.
				Method removeModules = delegateInstance.getClass().getMethod("removeModuleToThreadLocal");
				removeModules.invoke(delegateInstance);
			}
			
		};
		
		return localBindingStub;

	}
	
	@Override
	public void setContext(Supplier<PeppergisModuleContext> context) {
		this.context = context;		
	}

}
