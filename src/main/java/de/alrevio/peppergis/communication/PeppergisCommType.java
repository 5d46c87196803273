/*
 * Common contract for the Peppergis communication types: each one accepts a supplier of the module
 * context. COMMTYPES is an unmodifiable list of both implementations, and its order decides the
 * default.
 */
package de.alrevio.peppergis.communication;

import de.alrevio.peppergis.PeppergisModuleContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.ralsarix.ee.rmi.CommType;

public interface PeppergisCommType extends CommType {

	public final static List<Class<? extends PeppergisCommType>> COMMTYPES = Collections.unmodifiableList(
			Arrays.asList(DefaultPeppergisCommType.class, PeppergisLocalBindingCommType.class));
	
	/**
	 * Takes index 0, which is DefaultPeppergisCommType, so reordering COMMTYPES changes the
	 * default.
	 */
	public final static Class<? extends PeppergisCommType> DEFAULT_COMMTYPE = COMMTYPES.get(0);
	
	void setContext(Supplier<PeppergisModuleContext> context);
	
}
