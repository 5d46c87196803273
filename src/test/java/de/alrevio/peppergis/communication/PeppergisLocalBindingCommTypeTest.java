/*
 * Checks that the local binding comm type builds a proxy for an interface from a delegate class
 * given by name. Around each call, it hands the delegate the module context from its configured
 * supplier. The delegate keeps that context in a static ThreadLocal, so a test can see the context
 * during a call and confirm it is gone afterwards. The tests also cover running without a supplier
 * and passing on a declared checked exception unchanged.
 */
package de.alrevio.peppergis.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.EnumSet;

import org.junit.Test;
import org.ralsarix.ee.rmi.AuthenticationException;

public class PeppergisLocalBindingCommTypeTest {

	/**
	 * refuse declares a checked exception, so a test can tell whether the proxy passes it on or
	 * wraps it.
	 */
	public interface ModulesBi {
		String currentModules();

		void refuse() throws AuthenticationException;
	}

	/**
	 * An in-process delegate as the local binding creates it: it reports the context it holds
	 * during the call.
	 */
	public static class ModulesBinding implements ModulesBi {
		static final ThreadLocal<PeppergisModuleContext> CONTEXT = new ThreadLocal<>();

		/**
		 * Neither method is part of ModulesBi. The tests rely on the comm type calling the set
		 * method before each delegated call and the remove method after it.
		 */
		public void setModuleToThreadLocal(PeppergisModuleContext context) {
			CONTEXT.set(context);
		}

		public void removeModuleToThreadLocal() {
			CONTEXT.remove();
		}

		@Override
		public String currentModules() {
			PeppergisModuleContext context = CONTEXT.get();
			// Returns "none" when no context was set during the call.
			return context == null ? "none" : context.toJson();
		}

		@Override
		public void refuse() throws AuthenticationException {
			throw new AuthenticationException();
		}
	}

	private static ModulesBi bind(PeppergisLocalBindingCommType commType) {
		// The delegate class is passed by name and the first argument is null. The result is cast
		// to the interface.
		return (ModulesBi) commType.createInstance(null, ModulesBi.class, ModulesBinding.class.getName());
	}

	@Test
	public void eachCallCarriesTheModuleContextOfTheCaller() {
		PeppergisLocalBindingCommType commType = new PeppergisLocalBindingCommType();
		// The supplier is a lambda, so the tests can swap it after the proxy already exists.
		commType.setContext(() -> PeppergisModuleContext.create(PeppergisModule.STAFF, EnumSet.of(PeppergisModuleContext.Flag.DASHBOARD)));
		ModulesBi bi = bind(commType);

		assertEquals("{\"modules\":[\"STAFF\"],\"allAllowed\":false,\"flags\":[\"DASHBOARD\"]}", bi.currentModules());
		// The ThreadLocal is empty once the call has returned, so the remove method ran.
		assertNull("removed after the call", ModulesBinding.CONTEXT.get());

		// The proxy was built earlier, yet the next call reports the new context, so the supplier
		// is read on every call and not once at binding time.
		commType.setContext(() -> PeppergisModuleContext.ALL_ALLOWED);
		assertEquals("{\"modules\":[],\"allAllowed\":true,\"flags\":[]}", bi.currentModules());
	}

	@Test
	public void withoutASupplierTheDelegateGetsNoContext() {
		assertEquals("none", bind(new PeppergisLocalBindingCommType()).currentModules());
	}

	@Test(expected = AuthenticationException.class)
	public void aDeclaredExceptionOfTheDelegateReachesTheCallerAsItself() throws AuthenticationException {
		bind(new PeppergisLocalBindingCommType()).refuse();
	}
}
